/*
 * Builds a Valhalla route request as URL-encoded JSON, sends it with the shared OkHttp client and
 * turns the answer into turn-by-turn instructions. Each leg's shape is decoded into points, and
 * every maneuver takes the point at its begin_shape_index as its position and its text as that
 * point's name. Nothing is sent until the Observable is subscribed.
 */
package pl.com.tt.seeingasistantmove.logic.network.tbt.mapzen;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import io.reactivex.Observable;
import okhttp3.Request;
import okhttp3.Response;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.logic.network.BaseClient;
import pl.com.tt.seeingasistantmove.models.TBTInstruction;
import pl.com.tt.seeingasistantmove.models.YoursInstructionsResponse;
import pl.com.tt.seeingasistantmove.models.mapzen.Legs;
import pl.com.tt.seeingasistantmove.models.mapzen.Maneuvers;
import pl.com.tt.seeingasistantmove.models.mapzen.Trip;

import analytics.Analytics;

/**
 * Turn-by-turn route from Mapzen's Valhalla service: one instruction per maneuver, placed at the
 * maneuver's first shape point.
 */
public class MapzenClient extends BaseClient {
    /**
     * Ends with '&' so the encoded json parameter can be appended directly.
     */
    private static final String MAPZEN_URL = "https://valhalla.mapzen.com/route?api_key=YOUR_MAPZEN_API_KEY&";

    /**
     * Transport mode 1 is bicycle, 2 auto and 3 taxi; anything else is pedestrian. A non-zero
     * shortest asks for the shortest route.
     */
    private static Request buildRequest(Point startPoint, Point targetPoint, int transportMode, int shortest) throws IOException {
        // Pedestrian is the default, used for mode 0 and for any value without a case, such as 4
        // or -1.
        String costing = "pedestrian";
        switch (transportMode) {
            case 1:
                costing = "bicycle";
                break;
            case 2:
                costing = "auto";
                break;
            case 3:
                costing = "taxi";
                break;
        }

        // For transportMode 2 and shortest 1, the body is
        // {"locations":[start,target],"costing":"auto","costing_options":{"auto":{"shortest":true}}},
        // where each location has lat and lon; the options object is keyed by the same costing
        // name.
        JsonObject json = new JsonObject();
        JsonArray locations = new JsonArray();
        for (Point p : new Point[]{startPoint, targetPoint}) {
            JsonObject location = new JsonObject();
            location.addProperty("lat", p.getLatitude());
            location.addProperty("lon", p.getLongitude());
            locations.add(location);
        }
        json.add("locations", locations);
        json.addProperty("costing", costing);
        JsonObject costingOptions = new JsonObject();
        JsonObject options = new JsonObject();
        options.addProperty("shortest", shortest != 0);
        costingOptions.add(costing, options);
        json.add("costing_options", costingOptions);

        // The body is logged before the network call, so it is recorded even when the request
        // later fails.
        Analytics.logEvent("MapzenClient, request", json.toString());

        return new Request.Builder()
                .url(MAPZEN_URL + buildGETParam("json", URLEncoder.encode(json.toString(), "UTF-8")))
                .get()
                .build();
    }

    /**
     * Decodes a Valhalla shape, a polyline with six decimal places.
     */
    private static ArrayList<Point> decodeShape(String shape) {
        // Each point takes two values, the latitude delta then the longitude delta. The deltas add
        // up in lat and lon, and the sums are divided by one million to give degrees.
        ArrayList<Point> points = new ArrayList<>();
        int index = 0;
        long lat = 0;
        long lon = 0;
        while (index < shape.length()) {
            long[] delta = new long[2];
            for (int k = 0; k < 2; k++) {
                long result = 0;
                int shift = 0;
                int b;
                do {
                    // Each character minus 63 carries five data bits plus a continuation bit 0x20,
                    // and reading stops at the first chunk below 0x20. Example: 'I' is 73, which
                    // gives 10, a single chunk with result 10.
                    b = shape.charAt(index++) - 63;
                    result |= (long) (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit marks the sign. Result 10 gives 10 >> 1 = 5, while result 9 has
                // that bit set and gives ~(9 >> 1) = ~4 = -5.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lon += delta[1];
            // Example: sums of 52229676 and 21012229 become the point 52.229676, 21.012229.
            points.add(new Point(lat / 1e6, lon / 1e6));
        }
        return points;
    }

    static YoursInstructionsResponse parseResponse(String body) {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        // Only the "trip" object is read, and Gson maps it onto Trip. A missing trip leaves this
        // null, and the response then holds an empty list.
        Trip trip = new Gson().fromJson(root.get("trip"), Trip.class);

        ArrayList<TBTInstruction> instructions = new ArrayList<>();
        if (trip != null && trip.getLegs() != null) {
            for (Legs leg : trip.getLegs()) {
                ArrayList<Point> shape = decodeShape(leg.getShape());
                for (Maneuvers maneuver : leg.getManeuvers()) {
                    TBTInstruction instruction = new TBTInstruction();
                    // 3 matches TurnByTurnClient.MAPZEN_PROVIDER.
                    instruction.setProvider(3);
                    instruction.setInstruction(maneuver.getInstruction());
                    if (maneuver.getLength() != null) {
                        // The length arrives as text and is parsed here. A missing length leaves
                        // the instruction's distance unset, and every instruction takes the trip's
                        // units.
                        instruction.setDistance(Double.parseDouble(maneuver.getLength()));
                    }
                    instruction.setDistanceUnit(trip.getUnits());

                    // The position is the shape point at the maneuver's begin index. The new Point
                    // built from it carries the id and name set below.
                    Point point = new Point(shape.get(maneuver.getBegin_shape_index()));
                    point.setId(-1L);
                    point.setName(maneuver.getInstruction());
                    instruction.addPoint(point);

                    instructions.add(instruction);
                }
            }
        }
        return new YoursInstructionsResponse(instructions, true, true);
    }

    /**
     * Emits one response per subscription; a failed request gives an empty response.
     */
    public static Observable<YoursInstructionsResponse> getTBTInstructions(
            Point startPoint, Point targetPoint, int transportMode, int shortest) {
        // defer builds and sends the request anew on each subscription, on the subscribing thread.
        // An IOException thrown there reaches the subscriber as onError, and a non-success HTTP
        // status gives an empty response.
        return Observable.defer(() -> {
            Request request = buildRequest(startPoint, targetPoint, transportMode, shortest);
            try (Response response = mOkHttpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    return Observable.just(parseResponse(response.body().string()));
                }
            }
            return Observable.just(new YoursInstructionsResponse());
        });
    }
}
