/*
 * Sends one request through each of the app's network clients and checks the parsed results:
 * routing, what3words, and venue explore, lookup and search. Before each test, every setting
 * returned by StubServers.start() is written into preferences with PrefsUtils.putString, as
 * AppStart does. The clients then run on the test thread. blockingFirst waits for the first item
 * of each Observable and rethrows its error, so a failed request fails the test.
 */
package pl.com.tt.seeingasistantmove.logic.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.logic.network.foursquare.FoursquareClient;
import pl.com.tt.seeingasistantmove.logic.network.tbt.TurnByTurnClient;
import pl.com.tt.seeingasistantmove.logic.network.tbt.yours.YoursClient;
import pl.com.tt.seeingasistantmove.logic.network.w3w.W3WClient;
import pl.com.tt.seeingasistantmove.models.TBTInstruction;
import pl.com.tt.seeingasistantmove.models.foursquare.FSExploreResult;
import pl.com.tt.seeingasistantmove.models.foursquare.FSVenueResult;
import pl.com.tt.seeingasistantmove.models.w3w.W3WResponse;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import stubs.StubServers;

/** One request per routing, what3words and venue service through the app's clients. */
@RunWith(RobolectricTestRunner.class)
public class NetworkServicesTest {

    /**
     * FROM and TO are about 600 m apart: 0.004° of latitude is about 445 m, and 0.006° of
     * longitude at this latitude is about 410 m.
     */
    private static final Point FROM = new Point(52.2320, 21.0070);
    private static final Point TO = new Point(52.2280, 21.0130);

    @Before
    public void pointAtStandIns() throws Exception {
        StubServers.start().settings().forEach(PrefsUtils::putString);
    }

    @Test
    public void routingProvidersGiveTurnInstructions() {
        ArrayList<TBTInstruction> valhalla = YoursClient.downloadTBTInstructions(FROM, TO, 0, 0, false).getInstructions();
        assertTrue(valhalla.size() >= 2);
        // The first instruction's point name must start with "1." followed by more text, and that
        // name is the failure message.
        assertTrue(valhalla.get(0).getFirstPoint().getName(), valhalla.get(0).getFirstPoint().getName().matches("1\\..+"));
        // The other two providers are reached through TurnByTurnClient.getRoute, which returns the
        // instruction list directly.
        for (int provider : new int[] {TurnByTurnClient.MAP_QUEST_PROVIDER, TurnByTurnClient.OSR_PROVIDER}) {
            ArrayList<TBTInstruction> route = TurnByTurnClient.getRoute(provider, FROM, TO);
            assertTrue(route.size() >= 2);
            assertFalse(route.get(0).getInstruction().isEmpty());
        }
    }

    @Test
    public void what3wordsRoundTrips() {
        W3WResponse words = W3WClient.locationToName(52.2302, 21.0090).blockingFirst();
        // The words come back dot-separated, and there must be exactly three.
        assertEquals(3, words.getWords().split("\\.").length);
        W3WResponse place = W3WClient.translateWords(words.getWords()).blockingFirst();
        // Translating the words back must land within 0.0001° of the asked position, which is
        // about 11 m of latitude.
        assertEquals(52.2302, place.getGeometry().getLat(), 0.0001);
        assertEquals(21.0090, place.getGeometry().getLng(), 0.0001);
    }

    @Test
    public void venuesAreExploredAndOneIsRead() {
        FSExploreResult explored = FoursquareClient.explore(52.2300, 21.0100).blockingFirst();
        ArrayList<Point> venues = explored.getVenuesAsPoints();
        assertTrue(venues.size() >= 2);
        // The first explored venue's ID is fed to the single-venue lookup, so the two requests are
        // chained.
        FSVenueResult venue = FoursquareClient.getSingleVenue(explored.getVenuesAsFSAppPoints().get(0).getVenue().getID()).blockingFirst();
        // The first explored point's name must begin with the name the single lookup returns.
        assertTrue(venues.get(0).getName().startsWith(venue.getFSVenueResponse().getFSVenue().getName()));
        assertFalse(FoursquareClient.search("Bank", 52.2300, 21.0100).blockingFirst().getVenuesAsPoints().isEmpty());
    }
}
