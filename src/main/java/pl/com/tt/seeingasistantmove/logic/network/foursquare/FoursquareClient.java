/*
 * Builds venue-service URLs by hand and wraps each blocking OkHttp call in a deferred Observable,
 * parsed with Gson. A request runs only when the Observable is subscribed, on whatever thread
 * subscribes. URL builders start from the stored base address and call appendAuth, which picks the
 * stored OAuth token or the app credentials and always ends with "&" so further parameters can
 * follow directly. explore pages through results and merges them into the first page's model. I/O
 * errors become onError rather than thrown exceptions. The search methods log an analytics event
 * when called, before any subscription.
 */
package pl.com.tt.seeingasistantmove.logic.network.foursquare;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;
import okhttp3.Response;

import pl.com.tt.seeingasistantmove.logic.network.BaseClient;
import pl.com.tt.seeingasistantmove.models.foursquare.FSExploreResult;
import pl.com.tt.seeingasistantmove.models.foursquare.FSGroups;
import pl.com.tt.seeingasistantmove.models.foursquare.FSVenueResult;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

import analytics.Analytics;

public class FoursquareClient extends BaseClient {

    /**
     * The app credentials are sent by appendAuth when no token is stored, and always by
     * requestToken and getSingleVenue.
     */
    public static final String CLIENT_ID = "YOUR_FOURSQUARE_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";
    private static final String TAG = "FoursquareClient";
    /**
     * These bases read the "foursquare_url" preference once, when the class is initialised; a
     * later change to that preference does not reach them until the process restarts.
     */
    private static final String SEARCH_API = PrefsUtils.getString("foursquare_url", "https://api.ixtaren.com/v2/venues/") + "search?";
    private static final String VENUES_API = PrefsUtils.getString("foursquare_url", "https://api.ixtaren.com/v2/venues/");
    private static final String EXPLORE_API = PrefsUtils.getString("foursquare_url", "https://api.ixtaren.com/v2/venues/") + "explore?";
    /**
     * Resolving an absolute path replaces the whole path of the venues base while keeping its
     * scheme and host, so the token endpoint sits at the root of the same server.
     */
    private static final String TOKEN_API = java.net.URI.create(VENUES_API).resolve("/oauth2/access_token?").toString();
    private static final String VERSION = "v=20160217";
    private static final String UTF_TYPE = "utf-8";
    private static final String M_PARAMETER = "m=foursquare";

    // Uses the stored OAuth token when present, otherwise the app credentials.
    private static void appendAuth(StringBuilder url) {
        // Either branch leaves a trailing "&", which is why each builder appends the version
        // parameter right after this call.
        if (TextUtils.isEmpty(PrefsUtils.getString("FS_CODE"))) {
            url.append(buildGETParam("client_id", CLIENT_ID));
            url.append("&");
            url.append(buildGETParam("client_secret", CLIENT_SECRET));
            url.append("&");
        } else {
            url.append(buildGETParam("oauth_token", PrefsUtils.getString("FS_CODE")));
            url.append("&");
        }
    }

    /**
     * Signs in at the venues service and answers the OAuth token that appendAuth sends.
     */
    public static Observable<String> requestToken() {
        // Deferring keeps the blocking execute off the caller until subscription; each
        // subscription sends a new request.
        return Observable.defer(() -> {
            Request request = new Request.Builder()
                    .url(TOKEN_API + buildGETParam("client_id", CLIENT_ID)
                            + "&" + buildGETParam("client_secret", CLIENT_SECRET)
                            + "&" + buildGETParam("grant_type", "client_credentials"))
                    .build();
            try {
                Response response = mOkHttpClient.newCall(request).execute();
                // The token is only emitted and is not stored here; appendAuth picks up a token
                // only from the "FS_CODE" preference.
                return Observable.just(new Gson().fromJson(response.body().string(), com.google.gson.JsonObject.class).get("access_token").getAsString());
            } catch (IOException e) {
                return Observable.error(e);
            }
        });
    }

    public static Observable<FSExploreResult> explore(final double lat, final double lng) {
        // Each subscription starts a new paging run from offset 0.
        return Observable.defer(() -> {
            FSExploreResult resultModel = null;
            int offset = 0;
            boolean isResultSet = true;
            // Fetches pages of 50 venues until a page comes back empty.
            while (isResultSet) {
                StringBuilder url = buildExploreUrl(lat, lng, offset);
                Request request = new Request.Builder()
                        .url(url.toString())
                        .build();
                try {
                    Response response = mOkHttpClient.newCall(request).execute();
                    FSExploreResult fsVenueResponse = new Gson().fromJson(response.body().string(), FSExploreResult.class);
                    // The first page's model becomes the container that later pages are merged
                    // into.
                    if (resultModel == null) {
                        resultModel = fsVenueResponse;
                    } else {
                        if (fsVenueResponse.getFSExploreResponse() != null &&
                            fsVenueResponse.getFSExploreResponse().getGroups() != null &&
                            fsVenueResponse.getFSExploreResponse().getGroups().size() > 0 &&
                            ((FSGroups) fsVenueResponse.getFSExploreResponse().getGroups().get(0)).getItems().size() > 0) {
                            // Later pages add whole groups to the first page's list rather than
                            // merging items into its existing groups.
                            resultModel.getFSExploreResponse().getGroups().addAll(fsVenueResponse.getFSExploreResponse().getGroups());
                        } else {
                            isResultSet = false;
                        }
                    }
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
                // Matches the limit of 50 sent in each paged URL.
                offset += 50;
            }
            return Observable.just(resultModel);
        });
    }

    public static Observable<FSVenueResult> getSingleVenue(String venueID) {
        return Observable.defer(() -> {
            // Uses the app credentials directly instead of appendAuth, so a stored token is never
            // sent here.
            String clientIdString = buildGETParam("client_id", CLIENT_ID);
            String clientSecretString = buildGETParam("client_secret", CLIENT_SECRET);
            Request request = new Request.Builder()
                    .url(VENUES_API + venueID + "?" +
                       clientIdString +
                       "&" + VERSION +
                       "&" + M_PARAMETER +
                       "&" + clientSecretString)
                    .build();

            try {
                Response response = mOkHttpClient.newCall(request).execute();
                return Observable.just(new Gson().fromJson(response.body().string(), FSVenueResult.class));
            } catch (IOException e) {
                e.printStackTrace();
                return Observable.error(e);
            }
        });
    }

    @NonNull
    private static StringBuilder buildExploreUrl(double lat, double lng, int offset) {
        StringBuilder url = new StringBuilder();
        url.append(EXPLORE_API);
        appendAuth(url);
        url.append(VERSION);
        url.append("&");
        url.append(M_PARAMETER);
        url.append("&");
        url.append(buildGETParam("ll", String.valueOf(lat) + "," + String.valueOf(lng)));
        url.append("&");
        url.append(buildGETParam("llAcc", "200"));
        url.append("&");
        url.append(buildGETParam("limit", "50"));
        url.append("&");
        url.append(buildGETParam("radius", "2000"));
        url.append("&");
        url.append(buildGETParam("offset", String.valueOf(offset)));
        url.append("&");
        url.append(buildGETParam("sortByDistance", "1"));
        return url;
    }

    @NonNull
    private static StringBuilder buildExploreUrl(double lat, double lng) {
        StringBuilder url = new StringBuilder();
        url.append(EXPLORE_API);
        appendAuth(url);
        url.append(VERSION);
        url.append("&");
        url.append(M_PARAMETER);
        url.append("&");
        url.append(buildGETParam("ll", String.valueOf(lat) + "," + String.valueOf(lng)));
        url.append("&");
        url.append(buildGETParam("limit", "50"));
        url.append("&");
        url.append(buildGETParam("sortByDistance", "1"));
        return url;
    }

    @NonNull
    private static StringBuilder buildSearchUrl(double lat, double lng) {
        StringBuilder url = new StringBuilder();
        url.append(EXPLORE_API);
        appendAuth(url);
        url.append(VERSION);
        url.append("&");
        url.append(M_PARAMETER);
        url.append("&");
        url.append(buildGETParam("ll", String.valueOf(lat) + "," + String.valueOf(lng)));
        url.append("&");
        url.append(buildGETParam("limit", "50"));
        url.append("&");
        url.append(buildGETParam("intent", "browse"));
        return url;
    }

    @NonNull
    private static StringBuilder buildSearchUrlWithQuery(String currentQuery, double lat, double lng) {
        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run; the query is encoded so that spaces and symbols survive in the URL.
        String encodedQuery = null;
        try {
            encodedQuery = URLEncoder.encode(currentQuery, UTF_TYPE);
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, e.getMessage());
        }

        StringBuilder url = new StringBuilder();
        url.append(EXPLORE_API);
        appendAuth(url);
        url.append(VERSION);
        url.append("&");
        url.append(M_PARAMETER);
        url.append("&");
        url.append(buildGETParam("ll", String.valueOf(lat) + "," + String.valueOf(lng)));
        url.append("&");
        url.append(buildGETParam("limit", "50"));
        url.append("&");
        url.append(buildGETParam("query", encodedQuery));
        url.append("&");
        // With intent "global" and the encoded query, the coordinates and limit 50 are sent along
        // with the request.
        url.append(buildGETParam("intent", "global"));
        return url;
    }

    @SuppressLint("DefaultLocale")
    public static Observable<FSExploreResult> search(final double lat, final double lng) {
        // Logged when the method is called, even if the Observable is never subscribed; %f gives
        // six decimals, so 52.2297 appears as 52.229700, with the decimal mark taken from the
        // default locale.
        Analytics.logEvent("search FSExploreResult", String.format("lat:%f,long:%f", lat, lng));
        return Observable.defer(() -> {
            // Builds the browse URL; the response is parsed into the same model that explore
            // returns.
            StringBuilder url = buildSearchUrl(lat, lng);
            Request request = new Request.Builder()
                    .url(url.toString())
                    .build();
            try {
                Response response = mOkHttpClient.newCall(request).execute();
                return Observable.just(new Gson().fromJson(response.body().string(), FSExploreResult.class));
            } catch (IOException e) {
                e.printStackTrace();
                return Observable.error(e);
            }
        });
    }

    @SuppressLint("DefaultLocale")
    public static Observable<FSExploreResult> search(final String currentQuery, final double lat, final double lng) {
        // Logged once per call, before the deferred request; the query is logged as given, not
        // encoded.
        Analytics.logEvent("search FSExploreResult", String.format("query:%s,lat:%f,long:%f", currentQuery, lat, lng));
        return Observable.defer(() -> {
            // The query is encoded inside the builder, so callers pass the raw text.
            StringBuilder url = buildSearchUrlWithQuery(currentQuery, lat, lng);
            Request request = new Request.Builder()
                    .url(url.toString())
                    .build();
            try {
                Response response = mOkHttpClient.newCall(request).execute();
                return Observable.just(new Gson().fromJson(response.body().string(), FSExploreResult.class));
            } catch (IOException e) {
                e.printStackTrace();
                return Observable.error(e);
            }
        });
    }
}
