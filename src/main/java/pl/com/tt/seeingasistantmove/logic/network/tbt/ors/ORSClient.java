/*
 * Requests a walking route from openrouteservice between two points and turns the first route
 * feature into turn-by-turn instructions. Each step becomes one instruction with its text, its
 * distance in metres and the coordinate at its first way point index. The call runs synchronously
 * on the caller's thread.
 */
package pl.com.tt.seeingasistantmove.logic.network.tbt.ors;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.logic.network.BaseClient;
import pl.com.tt.seeingasistantmove.models.TBTInstruction;

import analytics.Analytics;

/**
 * Walking directions from openrouteservice: one instruction per step, placed at the step's first
 * way point.
 */
public class ORSClient extends BaseClient {
    /**
     * Used when the "ors_url" preference is unset. The query is appended directly to whichever
     * base is used, so a base must end ready for the next parameter, as this one does with '&'.
     */
    private static final String ORS_LINK = "https://api.openrouteservice.org/v2/directions/foot-walking?api_key=YOUR_ORS_API_KEY&";

    private static Request buildRequest(Point startPoint, Point targetPoint) {
        // Coordinates are sent as "lon,lat".
        String query = buildGETParam("start", startPoint.getLongitude() + "," + startPoint.getLatitude())
                + "&"
                + buildGETParam("end", targetPoint.getLongitude() + "," + targetPoint.getLatitude());

        // Only the query is logged, not the base URL.
        Analytics.logEvent("ORSClient, request", query);

        return new Request.Builder()
                .url(pl.com.tt.seeingasistantmove.utils.PrefsUtils.getString("ors_url", ORS_LINK) + query)
                .get()
                .build();
    }

    static ArrayList<TBTInstruction> parseResponse(String body) {
        ArrayList<TBTInstruction> instructions = new ArrayList<>();
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        JsonArray features = root.getAsJsonArray("features");
        // A missing or empty features array gives an empty list rather than an error.
        if (features == null || features.size() == 0) {
            return instructions;
        }
        // Only the first feature is used. Its geometry holds the whole route's coordinates, which
        // every step indexes into.
        JsonObject feature = features.get(0).getAsJsonObject();
        JsonArray coordinates = feature.getAsJsonObject("geometry").getAsJsonArray("coordinates");
        JsonArray segments = feature.getAsJsonObject("properties").getAsJsonArray("segments");

        for (JsonElement segment : segments) {
            for (JsonElement stepElement : segment.getAsJsonObject().getAsJsonArray("steps")) {
                JsonObject step = stepElement.getAsJsonObject();
                TBTInstruction instruction = new TBTInstruction();

                // 0 matches TurnByTurnClient.OSR_PROVIDER.
                instruction.setProvider(0);
                instruction.setInstruction(step.get("instruction").getAsString());
                instruction.setDistance(step.get("distance").getAsDouble());
                instruction.setDistanceUnit("m");

                // way_points[0] is an index into coordinates, whose entries are [lon, lat]. The
                // two are swapped because Point takes latitude first; for example, an entry
                // [21.01, 52.23] becomes Point(52.23, 21.01).
                JsonArray lonLat = coordinates.get(step.getAsJsonArray("way_points").get(0).getAsInt()).getAsJsonArray();
                instruction.addPoint(new Point(lonLat.get(1).getAsDouble(), lonLat.get(0).getAsDouble()));

                instructions.add(instruction);
            }
        }
        return instructions;
    }

    public static ArrayList<TBTInstruction> getTBTInstructions(Point startPoint, Point targetPoint) throws IOException {
        final Request request = buildRequest(startPoint, targetPoint);

        // An IOException from execute passes to the caller, and the response is closed either way.
        try (Response response = mOkHttpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                return parseResponse(response.body().string());
            }
        }

        // When the request fails, callers get an empty list rather than null.
        return new ArrayList<>();
    }
}
