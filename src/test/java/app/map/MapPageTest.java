/*
 * Robolectric tests that start the app with the map page enabled and check its MapView. They check
 * that tiles come from the StubServers tile URL, that the position, route and map-event overlays
 * are present, that a simulated location puts a marker at the given latitude, and that night mode
 * saved from the settings dialog sets an inverting colour filter on the tiles overlay. Both tests
 * go through startWithMap first. They then use find, overlay and waitFor to reach the fragment,
 * its overlays and any state that arrives later on the main looper.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.location.LocationBroadcaster;
import app.mapview.PositionOverlay;
import app.mapview.RoutePolyline;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import stubs.StubServers;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class MapPageTest {

    /**
     * Runs one full launch-pause-stop-destroy cycle before storing map_enabled and the StubServers
     * settings. The values are written after the first start has written its defaults, so the
     * second launch reads them and not the defaults. The pager is then moved to page 0 so the map
     * page is the one shown.
     */
    private static Activity startWithMap() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Screen.launch().pause().stop().destroy();   // the first start writes the defaults
        PrefsUtils.putBoolean("map_enabled", true);  // what Settings' map toggle stores before the restart
        // Each key/value pair from the StubServers settings map is stored as a string preference.
        StubServers.start().settings().forEach(PrefsUtils::putString);
        Activity activity = Screen.launch().get();
        Screen.texts(activity);
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(pl.com.tt.seeingassistantmove.R.id.viewpager);
        pager.setCurrentItem(0);   // swipe to the first page
        return activity;
    }

    /**
     * Depth-first search through each fragment and then its child fragments. It returns the first
     * MapFragment in list order, or null when no level holds one.
     */
    private static MapFragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof MapFragment) return (MapFragment) f;
            MapFragment inner = find(f.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Gives the main looper up to 200 rounds. Each round runs posted work before checking the
     * condition, then sleeps 50 ms, so a condition that never holds returns false after about 10
     * seconds of sleeping.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Returns the first overlay in the map's overlay order that is an instance of the type, or
     * null when none is.
     */
    private static <T> T overlay(MapView map, Class<T> type) {
        for (Overlay o : map.getOverlays()) if (type.isInstance(o)) return type.cast(o);
        return null;
    }

    @Test
    public void mapPageShowsStandInTilesOverlaysAndMovingPosition() throws Exception {
        Activity activity = startWithMap();
        List<String> texts = Screen.texts(activity);
        assertTrue(texts.toString(), texts.contains("Map"));
        MapFragment page = find(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        assertNotNull(page);
        MapView map = page.requireView().findViewById(pl.com.tt.seeingassistantmove.R.id.map_page_map);
        assertNotNull(map);

        // Casting to OnlineTileSourceBase assumes the tile source is an online one; any other
        // source type throws ClassCastException here.
        String tileUrl = ((OnlineTileSourceBase) map.getTileProvider().getTileSource()).getBaseUrl();
        assertEquals(StubServers.start().mapTilesUrl(), tileUrl);
        assertNotNull(overlay(map, PositionOverlay.class));
        assertNotNull(overlay(map, RoutePolyline.class));
        assertNotNull(overlay(map, MapEventsOverlay.class));

        PrefsUtils.putBoolean("SIMULATE_MODE", true);
        PrefsUtils.putFloat("SIMULATE_LATITUDE", 52.2302f);
        PrefsUtils.putFloat("SIMULATE_LONGITUDE", 21.0092f);
        // The broadcaster is called with a null location while simulate mode and the coordinates
        // are stored. The check below then waits for a marker at the simulated latitude.
        LocationBroadcaster.getInstance().onLocationChanged(null);
        assertTrue(waitFor(() -> {
            for (Overlay o : map.getOverlays()) {
                if (o instanceof org.osmdroid.views.overlay.Marker) {
                    GeoPoint p = ((org.osmdroid.views.overlay.Marker) o).getPosition();
                    // The latitude was stored as the float 52.2302f, whose double value is not
                    // exactly 52.2302, so a 1e-4 degree tolerance is used instead of equality.
                    if (p != null && Math.abs(p.getLatitude() - 52.2302) < 1e-4) return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void mapSettingsNightModeOkInvertsTheTiles() throws Exception {
        Activity activity = startWithMap();
        Screen.texts(activity);
        MapFragment page = find(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        MapView map = page.requireView().findViewById(pl.com.tt.seeingassistantmove.R.id.map_page_map);
        page.requireView().findViewById(pl.com.tt.seeingassistantmove.R.id.map_page_settings_btn).performClick();
        // Idling lets the dialog fragment be committed before it is looked up by its
        // "MapSettingsDialog" tag.
        ShadowLooper.idleMainLooper();
        android.view.View dialog = ((androidx.fragment.app.DialogFragment) page.getChildFragmentManager()
                .findFragmentByTag("MapSettingsDialog")).requireDialog().getWindow().getDecorView();
        dialog.findViewById(pl.com.tt.seeingassistantmove.R.id.map_settings_night_mode_switch).performClick();
        dialog.findViewById(pl.com.tt.seeingassistantmove.R.id.map_settings_dialog_ok_btn).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(PrefsUtils.getBoolean("NIGHT_MODE"));
        // The tiles overlay's private currentColorFilter field is read by reflection and compared
        // with the INVERT_COLORS filter instance.
        assertEquals(org.osmdroid.views.overlay.TilesOverlay.INVERT_COLORS,
                org.robolectric.util.ReflectionHelpers.getField(map.getOverlayManager().getTilesOverlay(), "currentColorFilter"));
    }
}
