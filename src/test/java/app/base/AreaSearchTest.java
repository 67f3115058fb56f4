/*
 * Checks that the start page's show-area search, run at a simulated position against stub servers,
 * lists results from both enabled sources. The @Before method turns on the two sources and writes
 * the stubs' settings before launching; the test then types a query and polls the screen texts
 * with waitFor.
 */
package app.base;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

/** Area search from the start page's show-area button, over the sources, to the result tabs. */
@RunWith(RobolectricTestRunner.class)
public class AreaSearchTest {

    private Activity activity;

    @Before
    public void startInTown() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true)
                .putBoolean("SIMULATE_MODE", true).putFloat("SIMULATE_LATITUDE", 52.2300f).putFloat("SIMULATE_LONGITUDE", 21.0100f)
                .putBoolean("FIND_SEARCH_OSM", true).putBoolean("FIND_SEARCH_FOURSQUARE", true).commit();
        // Writes each setting of the started stub servers into the preferences, so the searches
        // reach the stubs.
        StubServers.start().settings().forEach(PrefsUtils::putString);
        Screen.grantPermissions();
        activity = Screen.launch().get();
    }

    @Test
    public void showAreaFindsPointsOfEverySourceInTabs() throws Exception {
        activity.findViewById(R.id.main_find_points_or_show_area_btn).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        ((EditText) activity.findViewById(R.id.dialog_search_editText)).setText("Bank");
        activity.findViewById(R.id.dialog_search_button).performClick();

        List<String> texts = waitFor("Town Bank");
        // Each source's results sit under a tab whose text starts with the source's name and an
        // opening bracket.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("OSM(")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Foursquare(")));
    }

    private List<String> waitFor(String text) throws InterruptedException {
        List<String> texts = Screen.texts(activity);
        // Polls up to 40 times, 250 ms apart, about ten seconds in all. It returns the last texts
        // whether or not the text appeared, so a failing assertion shows what was on screen.
        for (int i = 0; i < 40 && texts.stream().noneMatch(t -> t.contains(text)); i++) {
            Thread.sleep(250);
            texts = Screen.texts(activity);
        }
        return texts;
    }
}
