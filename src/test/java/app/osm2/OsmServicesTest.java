/*
 * Sends one request through each OSM client the app has and checks that a known name appears in
 * the answer: the cafe from Overpass and from a vector tile, the pharmacy from Nominatim text
 * search with and without a distance, and a street from reverse lookup. Every test reads its
 * server addresses from the preferences, which @Before fills from the StubServers settings. Only
 * the tile test also accepts the terms, grants permissions and launches the screen before
 * downloading.
 */
package app.osm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import br.zuq.osm.parser.model.OSM;
import br.zuq.osm.parser.model.OSMNode;
import no.ecc.vectortile.VectorTileDecoder;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import stubs.StubServers;
import testutil.Screen;

/** One request per OSM service (Overpass, Nominatim search and reverse, vector tiles) through the app's clients. */
@RunWith(RobolectricTestRunner.class)
public class OsmServicesTest {

    @Before
    public void pointAtStandIns() throws Exception {
        StubServers.start().settings().forEach(PrefsUtils::putString);
    }

    @Test
    public void overpassGivesTheTownsNodesAndWays() {
        OSM osm = OverpassClient.getOsm(new double[] {21.0060, 52.2325, 21.0140, 52.2280});
        List<String> names = new ArrayList<>();
        // Nodes without tags are recorded as null, so the anyMatch check skips them instead of
        // throwing.
        for (OSMNode n : osm.getNodes()) names.add(n.tags == null ? null : n.tags.get("name"));
        assertTrue(names.toString(), names.stream().anyMatch(n -> n != null && n.contains("Blue Cup Cafe")));
    }

    @Test
    public void nominatimSearchesByTextAndReverses() throws Exception {
        // Distance 0 is passed with no last known position set; the next test stores a position
        // first and passes 1000.
        ArrayList<Point> found = NominatimClient.search("Pharmacy", false, 0);
        assertTrue(found.get(0).getName(), found.get(0).getName().contains("Green Cross Pharmacy"));

        ArrayList<Point> address = NominatimClient.reverseSearch(52.2302, 21.0090, false, 100);
        // The reverse lookup near the cafe must give exactly one result, whose name contains
        // Street.
        assertEquals(1, address.size());
        assertTrue(address.get(0).getName(), address.get(0).getName().contains("Street"));
    }

    @Test
    public void nominatimSearchWithADistanceLooksAroundTheLastKnownPosition() throws Exception {
        // Stored before the search because a non-zero distance makes the search look around this
        // position, here 52.2302, 21.0090.
        PrefsUtils.putLastKnownPosition(52.2302, 21.0090, 0, 0);
        ArrayList<Point> found = NominatimClient.search("Pharmacy", false, 1000);
        assertTrue(found.toString(), !found.isEmpty() && found.get(0).getName().contains("Green Cross Pharmacy"));
    }

    @Test
    public void tileIsUnzippedAndDecoded() throws Exception {
        // This test launches the screen, so it first accepts the terms and grants permissions, as
        // the other test files do before launching.
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Screen.launch();
        // A fresh OkHttpClient is handed to TileDownloader; the tile must come back unzipped and
        // decoded into features whose name attributes include the cafe.
        List<VectorTileDecoder.Feature> features = new TileDownloader(new OkHttpClient()).getTileFeatures(9148, 5394, 14);
        List<Object> names = new ArrayList<>();
        for (VectorTileDecoder.Feature f : features) names.add(f.getAttributes().get("name"));
        assertTrue(names.toString(), names.contains("Blue Cup Cafe"));
    }
}
