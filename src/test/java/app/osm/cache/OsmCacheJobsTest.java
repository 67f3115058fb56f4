/*
 * Checks that OverpassClient.getOsmForPoint answers a query for the food category at one point, in
 * two ways. In the first test, the first query must store a tile for the point's GeoGrid cell, so
 * an identical query still finds the cafe after StubServers.stop(). In the second test, the query
 * runs with cache_osm_enabled set to false. Before every test, the StubServers settings are
 * written into the preferences, the terms are accepted and permissions are granted; each test then
 * calls Screen.launch() before querying.
 */
package app.osm.cache;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.zuq.osm.parser.model.OSM;
import br.zuq.osm.parser.model.OSMNode;

import app.osm2.OverpassClient;
import app.storage.TileCacheHelper;
import app.util3.GeoGrid;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.osm.MonitorOSMCategory;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import stubs.StubServers;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class OsmCacheJobsTest {

    /**
     * Runs before each test so every client request reads its server settings from the
     * preferences, and the accepted flags and permissions are in place before Screen.launch().
     */
    @Before
    public void pointAtStandIns() throws Exception {
        StubServers.start().settings().forEach(PrefsUtils::putString);
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
    }

    @Test
    public void secondQueryOfTheCellIsAnsweredFromTheCacheWithOverpassGone() throws Exception {
        Screen.launch();
        ArrayList<MonitorOSMCategory> food = new ArrayList<>();
        MonitorOSMCategory category = new MonitorOSMCategory();
        category.setId(MonitorOSMCategory.FOOD);
        food.add(category);
        Point cafe = new Point(52.2302, 21.0091);

        String first = names(OverpassClient.getOsmForPoint(cafe, food));
        // The cell is computed from the same coordinates as cafe, so the tile checked is the one
        // the first query had to store.
        android.graphics.Point cell = GeoGrid.getCellPoint(52.2302, 21.0091);
        assertTrue("cell not stored", TileCacheHelper.getTile(cell.x, cell.y) != null);
        // With the servers stopped, the second, identical query can find the cafe only through the
        // stored tile.
        StubServers.stop();
        String second = names(OverpassClient.getOsmForPoint(cafe, food));

        assertTrue(first + " | " + second, first.contains("Blue Cup Cafe") && second.contains("Blue Cup Cafe"));
    }

    @Test
    public void withTheCacheSwitchedOffTheCellIsStillAnswered() throws Exception {
        Screen.launch();
        // With caching off the answer must come from the server, which is still running in this
        // test.
        PrefsUtils.putBoolean("cache_osm_enabled", false);
        ArrayList<MonitorOSMCategory> food = new ArrayList<>();
        MonitorOSMCategory category = new MonitorOSMCategory();
        category.setId(MonitorOSMCategory.FOOD);
        food.add(category);

        assertTrue(names(OverpassClient.getOsmForPoint(new Point(52.2302, 21.0091), food)).contains("Blue Cup Cafe"));
    }

    /**
     * Joins each node's name tag followed by a semicolon; a null OSM gives an empty string, and a
     * node without a name adds "null;", so the contains checks fail rather than throw.
     */
    private static String names(OSM osm) {
        String names = "";
        if (osm != null) for (OSMNode n : osm.getNodes()) names += n.getAllTags().get("name") + ";";
        return names;
    }
}
