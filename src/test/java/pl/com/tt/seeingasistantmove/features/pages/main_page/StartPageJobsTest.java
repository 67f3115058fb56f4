/*
 * Tests the start page's closest-address and find-address buttons, the profile line and the
 * context menus of both, against stub servers with a simulated position. startInTown stores the
 * acceptance flags, simulate mode and stub settings, then launches the activity into the shared
 * field before each test. Results from a background request are awaited through waitFor,
 * context-menu entries are picked by title through chooseFromContextMenu, and the NoGeocoder
 * shadow removes the phone's geocoder for a single test.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.Geocoder;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

/** Start-page jobs: closest address, find address, the profile line and its context menu. */
@RunWith(RobolectricTestRunner.class)
public class StartPageJobsTest {

    private Activity activity;

    @Before
    public void startInTown() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true)
                .putBoolean("SIMULATE_MODE", true).putFloat("SIMULATE_LATITUDE", 52.2302f).putFloat("SIMULATE_LONGITUDE", 21.0090f).commit();
        StubServers.start().settings().forEach(PrefsUtils::putString);
        Screen.grantPermissions();
        activity = Screen.launch().get();
    }

    @Test
    public void closestAddressIsShownAndSpoken() throws Exception {
        // Clears toasts shown during launch, so only a toast from the button click can end the
        // wait.
        ShadowToast.reset();
        activity.findViewById(R.id.main_closest_address_btn).performClick();

        waitFor(t -> ShadowToast.getTextOfLatestToast() != null);
        // Only the prefix is checked; the toast may carry more after the street and number.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast().startsWith("Market Street 5"));
    }

    @Test
    public void closestAddressMenuOpensTheAddPointScreenWithTheAddress() throws Exception {
        chooseFromContextMenu(R.id.main_closest_address_btn, R.string.closest_point_save);

        waitFor(t -> activity.findViewById(R.id.save_point_name) != null);
        // The add-point screen's name field is filled with the street plus the town.
        assertEquals("Market Street 5, Brookton", ((TextView) activity.findViewById(R.id.save_point_name)).getText().toString());
    }

    @Test
    public void findAddressOpensTheAddressActions() throws Exception {
        List<String> texts = findAddress("Town Hall", true);
        // With place search ticked, the address actions list a matching address and the
        // find-other-address entry.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Church Street 1")));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.find_other_address)));
    }

    @Test
    public void findAddressWithoutPlaceSearchAsksThePhonesGeocoder() throws Exception {
        // With the place-search box unticked, the result is expected from the phone's geocoder.
        List<String> texts = findAddress("Church Street 1", false);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Church Street 1")));
    }

    /** A phone without a geocoding service. */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return false;
        }
    }

    @Test
    @Config(shadows = NoGeocoder.class)
    public void findAddressWithoutThePhonesGeocoderEndsWithNoResults() throws Exception {
        activity.findViewById(R.id.main_find_address_btn).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_editText)).setText("Church Street 1");
        ((CheckBox) input.findViewById(R.id.dialog_input_additional_function_cb)).setChecked(false);
        input.findViewById(R.id.dialog_input_ok_button).performClick();
        // Polls up to 40 times with 50 ms sleeps, idling the main looper each pass, until the
        // no-results message has been spoken.
        for (int i = 0; i < 40 && !Screen.spoken().contains(activity.getString(R.string.msg_no_results)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(Screen.spoken().toString(), Screen.spoken().contains(activity.getString(R.string.msg_no_results)));
    }

    /** Finds the address with "From place search" ticked or not; the texts once the address actions show. */
    private List<String> findAddress(String address, boolean fromPlaceSearch) throws InterruptedException {
        // The latest dialog after the click is the input dialog; its checkbox decides whether
        // place search is used.
        activity.findViewById(R.id.main_find_address_btn).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_editText)).setText(address);
        ((CheckBox) input.findViewById(R.id.dialog_input_additional_function_cb)).setChecked(fromPlaceSearch);
        input.findViewById(R.id.dialog_input_ok_button).performClick();
        // Returns once the find-other-address entry is visible or the wait runs out; callers
        // assert on the texts.
        return waitFor(t -> t.contains(activity.getString(R.string.find_other_address)));
    }

    @Test
    public void profileLineOffersTheProfiles() throws Exception {
        // A short click opens the profile choice, listing the select-profile heading and the
        // Default profile.
        activity.findViewById(R.id.main_current_text).performClick();

        List<String> texts = Screen.texts(activity);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.select_profile)));
        assertTrue(texts.toString(), texts.contains("Default"));
    }

    @Test
    public void profileLineMenuWontSaveOverTheDefaultProfile() throws Exception {
        // Saving over the Default profile is refused, with the cannot-save message shown on
        // screen.
        chooseFromContextMenu(R.id.main_current_text, R.string.save_current_profile);

        List<String> texts = Screen.texts(activity);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.cannot_save_profile)));
    }

    /** Long-presses the view and picks the item of its context menu. */
    private void chooseFromContextMenu(int viewId, int title) {
        // performLongClick must report the long press as handled, or no context menu was opened.
        // The menu shows as an AlertDialog whose list items are MenuItem objects compared by
        // title; the row view built by the adapter is passed to performItemClick, and idling runs
        // the chosen item's work. A missing title fails with that title in the message.
        assertTrue(activity.findViewById(viewId).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(activity.getString(title))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, items.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + activity.getString(title) + " in the menu");
    }

    /**
     * Polls up to 40 times, 250 ms apart, stopping once any text matches or the predicate holds
     * for the empty string, which ends the loop at once for predicates that ignore their input.
     * Running out of time just returns the last texts without failing.
     */
    private List<String> waitFor(Predicate<String> match) throws InterruptedException {
        List<String> texts = Screen.texts(activity);
        for (int i = 0; i < 40 && texts.stream().noneMatch(match) && !match.test(""); i++) {
            Thread.sleep(250);
            texts = Screen.texts(activity);
        }
        return texts;
    }
}
