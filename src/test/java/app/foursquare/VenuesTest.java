package app.foursquare;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

/** Nearby venues from the Points page's venues button. */
@RunWith(RobolectricTestRunner.class)
public class VenuesTest {

    @Test
    public void pointsPageListsNearbyVenues() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true)
                .putBoolean("SIMULATE_MODE", true).putFloat("SIMULATE_LATITUDE", 52.2300f).putFloat("SIMULATE_LONGITUDE", 21.0100f).commit();
        StubServers.start().settings().forEach(PrefsUtils::putString);
        Screen.grantPermissions();
        Activity activity = Screen.launch().get();
        ((NavigationView) activity.findViewById(R.id.navigation_left_menu_view)).getMenu().performIdentifierAction(R.id.drawer_points, 0);
        Screen.settle(activity.getWindow().getDecorView());

        activity.findViewById(R.id.main_foursquare_btn).performClick();

        // the rows are not laid out by the host (the list has no height), so the list's content is read
        RecyclerView list = null;
        for (int i = 0; i < 40 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(250);
            Screen.settle(activity.getWindow().getDecorView());
            Fragment venues = venuesFragment(((FragmentActivity) activity).getSupportFragmentManager());
            list = venues == null ? null : venueList(venues.requireView());
        }
        assertTrue(list.getAdapter().getItemCount() >= 2);
    }

    private static Fragment venuesFragment(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof FoursquareFragment) return f;
            Fragment found = venuesFragment(f.getChildFragmentManager());
            if (found != null) return found;
        }
        return null;
    }

    private static RecyclerView venueList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) return (RecyclerView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = venueList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
