/*
 * Wraps the what3words HTTP API in both directions: coordinates to a three-word name (reverse) and
 * words to a location (forward). Each make...Call method builds a GET query, runs it synchronously
 * on the shared client from BaseClient and lets Gson map the body to W3WResponse. The Observable
 * wrappers defer that call until subscription, retry once after storing en as W3W_LANG when the
 * status code is 103, and turn an IOException into an empty stream.
 */
package pl.com.tt.seeingasistantmove.logic.network.w3w;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import pl.com.tt.seeingasistantmove.logic.network.BaseClient;
import pl.com.tt.seeingasistantmove.models.w3w.W3WResponse;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

import analytics.Analytics;

public class W3WClient extends BaseClient {
    /**
     * Both base URLs are read from preferences once, when the class is initialised, so a later
     * change to w3w_url does not reach them in the same process.
     */
    private static final String FORWARD_URL = PrefsUtils.getString("w3w_url", "https://api.what3words.com/v2/") + "forward?";
    private static final String REVERSE_URL = PrefsUtils.getString("w3w_url", "https://api.what3words.com/v2/") + "reverse?";

    public static W3WResponse makeLocationToNameCall(double lat, double lng) throws IOException {
        StringBuilder sB = new StringBuilder();

        //coords
        sB.append(buildGETParam("coords", String.valueOf(lat) + "%2C" + String.valueOf(lng)));
        sB.append("&");
        //key
        final String keyParam = buildGETParam("key", "YOUR_W3W_API_KEY");
        sB.append(keyParam);
        sB.append("&");
        //lang
        sB.append(buildGETParam("lang", "en"));
        sB.append("&");
        //format
        sB.append(buildGETParam("format", "json"));
        sB.append("&");
        //lang
        sB.append(buildGETParam("lang", PrefsUtils.getString("W3W_LANG")));
        sB.append("&");
        //display
        sB.append(buildGETParam("display", "full"));
        sB.append("&");

        // the API key is masked in the logged request
        Analytics.e("W3WClient, request", sB.toString().replace(keyParam, buildGETParam("key", "***")));

        Request r = new Request.Builder()
                .url(REVERSE_URL + sB.toString())
                .get()
                .build();
            // The body is parsed whatever the HTTP status; Gson parse errors are unchecked and are
            // not caught by the IOException handler in locationToName.
            Response response = mOkHttpClient.newCall(r).execute();
            return new Gson().fromJson(response.body().string(), W3WResponse.class);
    }

    public static Observable<W3WResponse> locationToName(double lat, double lng) {
        // defer runs the blocking call when subscribed, on the subscriber's scheduler, and again
        // for each new subscription.
        return Observable.defer(() -> {
            try {
                W3WResponse w3WResponse = makeLocationToNameCall(lat, lng);
                // On status 103 the stored language becomes en and the call repeats once; a second
                // 103 response is emitted as it is.
                if(w3WResponse.getStatus().getCode() == 103){
                    PrefsUtils.putString("W3W_LANG", "en");
                    w3WResponse = makeLocationToNameCall(lat, lng);

                }
                return Observable.just(w3WResponse);
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException completes the stream without an item instead of signalling an
                // error.
                return Observable.empty();
            }
        });
    }



    /**
     * Same query as the reverse call but with addr in place of coords, sent to the forward URL and
     * not logged.
     */
    public static W3WResponse makeTranslateWordsCall(String words) throws IOException {
        String s;

        //addr
        s = buildGETParam("addr", words) + "&";
        //key
        s += buildGETParam("key", "YOUR_W3W_API_KEY") + "&";
        //lang
        s += buildGETParam("lang", "en") + "&";
        //format
        s += buildGETParam("format", "json") + "&";
        //lang
        s += buildGETParam("lang", PrefsUtils.getString("W3W_LANG")) + "&";
        //display
        s += buildGETParam("display", "full") + "&";

        Request r = new Request.Builder()
                .url(FORWARD_URL + s)
                .get()
                .build();
        Response response = mOkHttpClient.newCall(r).execute();
        return new Gson().fromJson(response.body().string(), W3WResponse.class);
    }

    public static Observable<W3WResponse> translateWords(String words) {
        return Observable.defer(() -> {
            try {
                W3WResponse w3WResponse = makeTranslateWordsCall(words);
                // Same single retry with en as in locationToName.
                if(w3WResponse.getStatus().getCode() == 103){
                    PrefsUtils.putString("W3W_LANG", "en");
                    w3WResponse = makeTranslateWordsCall(words);
                }
                return Observable.just(w3WResponse);
            } catch (IOException e) {
                return Observable.empty();
            }
        });
    }
}
