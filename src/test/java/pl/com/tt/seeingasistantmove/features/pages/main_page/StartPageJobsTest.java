package pl.com.tt.seeingasistantmove.features.pages.main_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.location.Address;
import android.location.Geocoder;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.json.JSONObject;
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
    @Config(shadows = TownGeocoder.class)
    public void closestAddressIsShownAndSpoken() throws Exception {
        ShadowToast.reset();
        activity.findViewById(R.id.main_closest_address_btn).performClick();

        waitFor(t -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast().startsWith("Market Street 5"));
    }

    @Test
    @Config(shadows = TownGeocoder.class)
    public void closestAddressMenuOpensTheAddPointScreenWithTheAddress() throws Exception {
        chooseFromContextMenu(R.id.main_closest_address_btn, R.string.closest_point_save);

        waitFor(t -> activity.findViewById(R.id.save_point_name) != null);
        assertEquals("Market Street 5, Brookton", ((TextView) activity.findViewById(R.id.save_point_name)).getText().toString());
    }

    @Test
    public void findAddressOpensTheAddressActions() throws Exception {
        activity.findViewById(R.id.main_find_address_btn).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_editText)).setText("Town Hall");
        ((CheckBox) input.findViewById(R.id.dialog_input_additional_function_cb)).setChecked(true);
        input.findViewById(R.id.dialog_input_ok_button).performClick();

        List<String> texts = waitFor(t -> t.contains(activity.getString(R.string.find_other_address)));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Church Street 1")));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.find_other_address)));
    }

    @Test
    public void profileLineOffersTheProfiles() throws Exception {
        activity.findViewById(R.id.main_current_text).performClick();

        List<String> texts = Screen.texts(activity);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.select_profile)));
        assertTrue(texts.toString(), texts.contains("Default"));
    }

    @Test
    public void profileLineMenuWontSaveOverTheDefaultProfile() throws Exception {
        chooseFromContextMenu(R.id.main_current_text, R.string.save_current_profile);

        List<String> texts = Screen.texts(activity);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.cannot_save_profile)));
    }

    /** Long-presses the view and picks the item of its context menu. */
    private void chooseFromContextMenu(int viewId, int title) {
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

    private List<String> waitFor(Predicate<String> match) throws InterruptedException {
        List<String> texts = Screen.texts(activity);
        for (int i = 0; i < 40 && texts.stream().noneMatch(match) && !match.test(""); i++) {
            Thread.sleep(250);
            texts = Screen.texts(activity);
        }
        return texts;
    }

    /** The device's geocoder, answered by the Nominatim stand-in (the host has no geocoder backend). */
    @Implements(Geocoder.class)
    public static class TownGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws java.io.IOException {
            URL url = new URL(PrefsUtils.getString("nominatim_reverse_url") + "format=json&lat=" + latitude + "&lon=" + longitude);
            try (InputStream in = url.openStream()) {
                JSONObject place = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                JSONObject parts = place.getJSONObject("address");
                Address address = new Address(Locale.ENGLISH);
                address.setThoroughfare(parts.optString("road", null));
                address.setSubThoroughfare(parts.optString("house_number", null));
                address.setLocality(parts.optString("city", null));
                address.setAddressLine(0, place.getString("display_name"));
                address.setLatitude(place.getDouble("lat"));
                address.setLongitude(place.getDouble("lon"));
                return Collections.singletonList(address);
            } catch (org.json.JSONException e) {
                throw new java.io.IOException(e);
            }
        }
    }
}
