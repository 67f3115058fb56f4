/*
 * Robolectric tests that drive MainActivity's turn-by-turn screen from start to end. setUp marks
 * the terms and location policy as accepted, grants permissions and loads the StubServers settings
 * before each test. Each test places the simulated walker with PointHelper.startSimulation. It
 * then opens the screen, either through a geo: VIEW intent (launchWith) or from the main button,
 * and clicks through it. Finally it polls with await until the tracking structure, the spoken
 * output or the screen text shows the outcome. row and rowText find a RecyclerView row by its
 * joined text, so that a search result can be tapped.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import app.tracking2.PointHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import stubs.StubServers;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class TurnByTurnTest {

    @Before
    public void setUp() throws Exception {
        // commit writes the flags synchronously, so they are already stored when any activity
        // launches.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        // forEach hands each key and value pair to PrefsUtils.putString, so every setting
        // StubServers returns is stored under its own key.
        StubServers.start().settings().forEach(PrefsUtils::putString);
    }

    @Test
    public void geoLinkDesignatesARouteThroughTheRoutingService() throws Exception {
        // standing at the west end of the middle street, the link names the north-east corner
        PointHelper.startSimulation(new Point(52.2300, 21.0070, "here"));
        // The link's coordinates are the destination. Its q= label "Corner" must show as text on
        // the screen.
        Activity activity = launchWith("geo:52.2320,21.0130?q=Corner");
        assertTrue(Screen.texts(activity).contains("Corner"));

        activity.findViewById(R.id.tbt_designate_btn).performClick();

        // The route arrives asynchronously, so the test polls until the tracking structure holds
        // at least three points.
        await(() -> SAMove.getTrackingStructure().getSize() >= 3);
        assertTrue(SAMove.getTrackingStructure().isTBTRoute());
        // The message argument prints everything spoken if the check fails. A prefix match accepts
        // any text that follows the route_length_f string.
        assertTrue(String.valueOf(Screen.spoken()),
                Screen.spoken().stream().anyMatch(s -> s.startsWith(SAMove.getString2(R.string.route_length_f))));
        // Once a route is designated, the button's label switches to redesignate_and_track_route.
        assertEquals(SAMove.getString2(R.string.redesignate_and_track_route),
                ((Button) activity.findViewById(R.id.tbt_designate_btn)).getText().toString());
    }

    @Test
    public void aRouteToWhereTheWalkerStandsGetsNoPoints() throws Exception {
        // The walker stands exactly on the link's point (52.2320, 21.0130), so the route comes
        // back with no points.
        PointHelper.startSimulation(new Point(52.2320, 21.0130, "here"));
        Activity activity = launchWith("geo:52.2320,21.0130?q=Corner");

        activity.findViewById(R.id.tbt_designate_btn).performClick();

        await(() -> Screen.spoken().contains(SAMove.getString2(R.string.no_yours_points_received)));
    }

    @Test
    public void theTappedSearchResultBecomesTheEndPoint() throws Exception {
        // Only the OSM end-point source stays on, so the "Bank" results come from that source
        // alone.
        SAMove.getPreferences().edit().putBoolean("END_SEARCH_OSM", true).putBoolean("END_SEARCH_FOURSQUARE", false).commit();
        PointHelper.startSimulation(new Point(52.2300, 21.0100, "here"));
        Activity activity = Screen.launch().get();
        activity.findViewById(R.id.main_tbt_btn).performClick();
        // Each click is followed by settle, so the views it opens exist before the next
        // findViewById.
        Screen.settle(activity.getWindow().getDecorView());
        activity.findViewById(R.id.tbt_end_point_name_tv).performClick();
        Screen.settle(activity.getWindow().getDecorView());
        ((EditText) activity.findViewById(R.id.dialog_search_editText)).setText("Bank");
        activity.findViewById(R.id.dialog_search_button).performClick();
        await(() -> Screen.texts(activity).stream().anyMatch(t -> t.contains("Savings Bank")));

        row(activity.getWindow().getDecorView(), "Savings Bank").performClick();
        Screen.settle(activity.getWindow().getDecorView());

        assertTrue(((TextView) activity.findViewById(R.id.tbt_end_point_name_tv)).getText().toString().contains("Savings Bank"));
    }

    /** The first list row that shows the text. */
    private static android.view.View row(android.view.View view, String text) {
        // A view counts as a row only when its direct parent is a RecyclerView. The search runs
        // depth first in child order, returns the first match and returns null when nothing
        // matches.
        if (view.getParent() instanceof RecyclerView && rowText(view).contains(text)) return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = row(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static String rowText(android.view.View row) {
        // A TextView gives its own text. A group joins its children's texts with no separator, so
        // children "Savings " and "Bank" give "Savings Bank". Any other view gives "".
        if (row instanceof TextView) return ((TextView) row).getText().toString();
        StringBuilder text = new StringBuilder();
        if (row instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) text.append(rowText(((android.view.ViewGroup) row).getChildAt(i)));
        return text.toString();
    }

    private static Activity launchWith(String uri) {
        Context context = RuntimeEnvironment.getApplication();
        // The accelerometer is registered with the shadow SensorManager before the activity is
        // built, so it is present while the activity is created.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // setup() takes the activity through create, start and resume with the VIEW intent
        // carrying the parsed geo URI. idleMainLooper then runs the tasks posted during startup.
        Activity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop idles the main looper and sleeps 50 ms for up to 100 rounds, so about 5 s at
        // most. It stops early once the condition holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // On timeout, the failure message lists everything spoken so far.
        assertTrue(String.valueOf(Screen.spoken()), condition.getAsBoolean());
    }
}
