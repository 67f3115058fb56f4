/*
 * Builds a routing request from a start point, an end point and travel options, sends it
 * synchronously with OkHttp and hands the JSON body to YoursParser. buildRequest reads shared
 * state at the moment of the call: the pending avoid points from MainActivity, and the blind-user
 * flag and base URL from preferences. downloadTBTInstructions catches every Exception, so a
 * non-success HTTP status or a failure while building, sending or parsing yields an empty
 * YoursInstructionsResponse instead of an error.
 */
package pl.com.tt.seeingasistantmove.logic.network.tbt.yours;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.logic.network.BaseClient;
import pl.com.tt.seeingasistantmove.models.YoursInstructionsResponse;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

import analytics.Analytics;

public class YoursClient extends BaseClient {
    private static final String VALHALLA_URL = "https://routing.example/valhalla2Move/?";

    @NonNull
    private static Request buildRequest(@NonNull Point fp, @NonNull Point lp, int transportMode,
                                        int shortest, boolean isPremium) {
        // Read at call time, so points added to MainActivity's pending list after this call do not
        // affect this request.
        final List<Point> avoidPoints = MainActivity.getPendingPoints();
        final boolean isBlindUserMode = PrefsUtils.getBoolean("BLIND_USER_MODE");
        final int blindUserMode = (isBlindUserMode ? 1 : 0);
        String type = "pedestrian";

        // Modes 1, 2 and 3 select bicycle, auto and taxi; any other value, including 0 or a
        // negative number, keeps pedestrian.
        switch (transportMode) {
            case 1:
                type = "bicycle";
                break;
            case 2:
                type = "auto";
                break;
            case 3:
                type = "taxi";
                break;
        }

        final StringBuilder b = new StringBuilder();
        //starting point
        b.append(buildGETParam("startLat", String.valueOf(fp.getLatitude())));
        b.append("&");
        b.append(buildGETParam("startLon", String.valueOf(fp.getLongitude())));
        //ending point
        b.append("&");
        b.append(buildGETParam("endLat", String.valueOf(lp.getLatitude())));
        b.append("&");
        b.append(buildGETParam("endLon", String.valueOf(lp.getLongitude())));
        //type
        b.append("&");
        b.append(buildGETParam("type", type));
        //blindUserMode
        b.append("&");
        b.append(buildGETParam("blindUserMode", String.valueOf(blindUserMode)));
        //filterPoints
        final int filterPoints = 0;
        b.append("&");
        b.append(buildGETParam("filterPoints", String.valueOf(filterPoints)));
        //shortest
        b.append("&");
        // Any non-zero value is normalised to 1, e.g. shortest 2 sends shortest=1, while 0 sends
        // shortest=0.
        b.append(buildGETParam("shortest", ((shortest == 0) ? "0" : "1")));
        //language
        b.append("&");
        // The language comes from the device's default locale, e.g. a Polish locale sends lang=pl.
        b.append(buildGETParam("lang", Locale.getDefault().getLanguage()));

        // Each avoid point adds an avoidLon[] then avoidLat[] parameter, so two points give four
        // repeated parameters; an empty list adds none.
        if (!avoidPoints.isEmpty()) {
            for (Point p : avoidPoints) {
                //avoid points lon lat
                b.append("&");
                b.append(buildGETParam("avoidLon[]", String.valueOf(p.getLongitude())));
                b.append("&");
                b.append(buildGETParam("avoidLat[]", String.valueOf(p.getLatitude())));
            }
        }
        Analytics.e("YoursClient, request", b.toString());
        // The query is appended straight to the base URL, so a value stored under valhalla_url
        // must end with its own '?' as the default does.
        return new Request.Builder()
                .url(PrefsUtils.getString("valhalla_url", VALHALLA_URL) + b)
                .header("X-Yours-client", " http://app.example/pl/move/  (android)")
                .get()
                .build();
    }


    public static YoursInstructionsResponse downloadTBTInstructions(Point fp, Point lp,
                                                                    int transportMode, int shortest,
                                                                    boolean isPremium){
        YoursInstructionsResponse parsedResponse;
        try {
            Request r = buildRequest(fp, lp, transportMode, shortest, isPremium);

            // A new client is built per call and execute() blocks; on Android's main thread the
            // network call is refused with an exception, which the catch below turns into an empty
            // response.
            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(r).execute();
            if (response.isSuccessful()) {
                // Parsing happens inside the try, so a body without a route array, which makes the
                // parser's loop throw, also ends in an empty response.
                parsedResponse = YoursParser.parseResponse(response.body().string());
                return parsedResponse;
            } else {
                // The no-argument response carries an empty instruction list and both add-point
                // flags false.
                return new YoursInstructionsResponse();
            }
        } catch (Exception e){
            return new YoursInstructionsResponse();
        }
    }
}
