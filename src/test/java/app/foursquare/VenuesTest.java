/*
 * Robolectric tests of the nearby-venues list opened from the points page. openVenues puts the app
 * in simulate mode at a fixed position with stub-server settings, opens the list, polls until it
 * has rows and lays it out at a fixed size. It also stores the activity in a field that the tests
 * read afterwards. Two recursive helpers find a fragment by type through nested fragment managers,
 * and the first RecyclerView with an adapter in a view tree.
 */
package app.foursquare;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.com.tt.seeingasistantmove.features.pages.points_page.foursquare.details.FoursquareDetailsFragment;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

/** Nearby venues from the Points page's venues button. */
@RunWith(RobolectricTestRunner.class)
public class VenuesTest {

    /**
     * Set by openVenues, so it is only valid after that call.
     */
    private Activity activity;

    @Test
    public void pointsPageListsNearbyVenues() throws Exception {
        RecyclerView list = openVenues();
        // At least two rows must have loaded by the time openVenues stops polling.
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // each name ends in its category, as the app's category translations name it
        assertFalse(Screen.texts(activity).toString(), Screen.texts(activity).stream().anyMatch(t -> t.contains(", null")));
    }

    @Test
    public void detailsOfAVenueOpenTheVenueDetails() throws Exception {
        RecyclerView list = openVenues();
        list.getChildAt(0).performClick();
        // The long click opens the options dialog whose ListView is searched below.
        list.getChildAt(0).performLongClick();
        ListView options = Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Clicks each item whose id is 72; if none matches, no details fragment opens and
        // assertNotNull fails.
        for (int i = 0; i < options.getAdapter().getCount(); i++)
            if (options.getAdapter().getItemId(i) == 72) options.performItemClick(null, i, 72);
        Screen.settle(activity.getWindow().getDecorView());

        Fragment details = find(((FragmentActivity) activity).getSupportFragmentManager(), FoursquareDetailsFragment.class);
        assertNotNull(details);
        // the venue is loaded in the background and shown on the main thread, its category translated
        String category = "";
        // Polls up to 40 times at 250 ms, about 10 seconds, re-reading the category view until its
        // text has the expected prefix.
        for (int i = 0; i < 40 && !category.startsWith("Category: "); i++) {
            Thread.sleep(250);
            Screen.settle(details.requireView());
            category = ((TextView) details.requireView().findViewById(R.id.foursquare_details_category)).getText().toString();
        }
        assertTrue(category, category.startsWith("Category: ") && !category.contains("null"));
    }

    /** The venues list from the Points page's venues button, its rows laid out on a phone-sized area. */
    private RecyclerView openVenues() throws Exception {
        // Committed before launch, so simulate mode and its coordinates are already set when the
        // app starts.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true)
                .putBoolean("SIMULATE_MODE", true).putFloat("SIMULATE_LATITUDE", 52.2300f).putFloat("SIMULATE_LONGITUDE", 21.0100f).commit();
        StubServers.start().settings().forEach(PrefsUtils::putString);
        Screen.grantPermissions();
        activity = Screen.launch().get();
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());

        activity.findViewById(R.id.main_foursquare_btn).performClick();

        // the host gives the list no height, so its rows are laid out below
        RecyclerView list = null;
        // Up to 40 rounds of 250 ms. The fragment may not exist yet, so list stays null until it
        // does, and the loop continues while the adapter is empty. If time runs out with list
        // still null, measure below throws NullPointerException.
        for (int i = 0; i < 40 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(250);
            Screen.settle(activity.getWindow().getDecorView());
            Fragment venues = find(((FragmentActivity) activity).getSupportFragmentManager(), FoursquareFragment.class);
            list = venues == null ? null : venueList(venues.requireView());
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(891, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 411, 891);
        return list;
    }

    /**
     * Depth-first: a fragment's own type is checked before its children, and siblings are searched
     * in the manager's order. Returns null when nothing matches.
     */
    private static Fragment find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return f;
            Fragment found = find(f.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }

    private static RecyclerView venueList(View view) {
        // A RecyclerView without an adapter is passed over, and its children are searched like any
        // other group.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) return (RecyclerView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = venueList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
