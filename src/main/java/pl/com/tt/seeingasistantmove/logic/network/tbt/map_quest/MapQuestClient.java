/*
 * Requests a pedestrian route from the directions web service over HTTP and hands the body to
 * MapQuestResponseParser. buildRequest assembles the query from the two points and fixed options,
 * logs it to analytics, and appends it to a base address read from preferences. getTBTInstructions
 * executes that request on the calling thread and returns the parsed instructions.
 */
package pl.com.tt.seeingasistantmove.logic.network.tbt.map_quest;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.logic.network.BaseClient;
import pl.com.tt.seeingasistantmove.models.TBTInstruction;

import analytics.Analytics;

public class MapQuestClient extends BaseClient {
    /**
     * Default base address. It ends with '&' so the query built below can be appended directly.
     */
    private static final String MAP_QUEST_LINK = "https://www.mapquestapi.com/directions/v2/route?key=YOUR_MAPQUEST_API_KEY&";


    private static Request buildRequest(Point startPoint, Point targetPoint) {
        StringBuilder str = new StringBuilder();
        // Coordinates are sent as "latitude,longitude", and the avoids key is repeated once per
        // avoided road type.
        str.append(buildGETParam("from", startPoint.getLatitude() + "," + startPoint.getLongitude()))
                .append("&")
                .append(buildGETParam("to", targetPoint.getLatitude() + "," + targetPoint.getLongitude()))
                .append("&")
                .append(buildGETParam("locale", "en_US"))
                .append("&")
                .append(buildGETParam("unit", "M"))
                .append("&")
                .append(buildGETParam("routeType", "Pedestrian"))
                .append("&")
                .append(buildGETParam("narrativeType", "text"))
                .append("&")
                .append(buildGETParam("fullShape", "true"))
                .append("&")
                .append(buildGETParam("avoids", "Limited Access"))
                .append("&")
                .append(buildGETParam("avoids", "Toll Road"))
                .append("&")
                .append(buildGETParam("avoids", "Unpaved"))
                .append("&")
                .append(buildGETParam("avoids", "Approximate Seasonal Closure"));


        Analytics.logEvent("MapQuestClient, request", str.toString());

        // A stored "mapquest_url" preference overrides the default base address.
        return new Request.Builder()
                .url(pl.com.tt.seeingasistantmove.utils.PrefsUtils.getString("mapquest_url", MAP_QUEST_LINK) + str.toString())
                .get()
                .build();

    }

    /**
     * Blocks the calling thread until the response arrives. A non-successful status yields an
     * empty list rather than null, and network failures throw IOException to the caller.
     */
    public static ArrayList<TBTInstruction> getTBTInstructions(Point startPoint, Point targetPoint) throws IOException {
        final Request requestGoogle = buildRequest(startPoint, targetPoint);
        OkHttpClient client = new OkHttpClient();

        final Response response = client.newCall(requestGoogle).execute();
        if (response.isSuccessful()) {
            return MapQuestResponseParser.parseResponse(response.body().string());
        }

        return new ArrayList<>();
    }
}
