/*
 * Builds Nominatim text-search and reverse-geocoding requests, runs them blocking or through an
 * OkHttp callback, and turns the JSON results into Point objects whose name is a readable address.
 * Every field is static and shared by all calls: the centre used for the view box, the derived box
 * and view-box string, the last keepExcluded flag and the last result list. Each public entry
 * point stores keepExcluded before calling buildRequest and later parseResults, and both of those
 * read or clear the exclude list held by the tracking structure. parseResults adds each parsed
 * place id to that list, so a later call with keepExcluded true sends those ids as
 * exclude_place_ids and gets different places.
 */
package app.osm2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.location.GpsLocationManager;
import app.location.NoOpLocationListener;
import app.sensor.ResultCallback;
import app.util3.AppUtils;
import app.util3.LocationUtils;
import analytics.Analytics;

import com.facebook.stetho.json.ObjectMapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.ArrayUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.logic.network.BaseClient;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class NominatimClient extends BaseClient {
    /**
     * Replaced by a new list on each parseResults call, and that same instance is what the caller
     * receives.
     */
    private static ArrayList<Point> results;
    /**
     * Written by every public entry point; parseResults reads it to decide whether to empty the
     * exclude list before adding new place ids.
     */
    private static boolean keepExcluded;
    /**
     * Four values from LocationUtils.calculateBoundingBoxPoints, written only when distance is
     * non-zero and joined in array order into viewBox.
     */
    private static double[] boundingBox;
    private static String viewBox;
    /**
     * Centre of the view box: the passed coordinates for reverse lookups, otherwise the stored or
     * most recently received position.
     */
    private static double latitude;
    private static double longitude;

    /**
     * Text searches ask for up to 20 results and reverse lookups for 1. A distance of 0 sends only
     * the query or coordinates; any other distance also restricts results to a box around the
     * centre. The base URL comes from a preference chosen by whether text was given, and the query
     * is appended to it directly, so that base must end in '?'. Throws IllegalArgumentException
     * before anything else when the text/coordinate rule is broken.
     */
    private static Request buildRequest(String queryText, LatLng latlng, boolean keepExcluded, int distance) {
        // exactly one of queryText and latlng has to be given
        if (queryText != null ^ latlng == null)
            throw new IllegalArgumentException("query text or coordinates must not be null");

        //region request values
        int limit = queryText == null ? 1 : 20;
        // Without coordinates, the bounding box below uses the last known position; the listener
        // stores a newer location when one arrives.
        if (latlng == null) {
            // When no position is stored, the coordinates left from an earlier call or location
            // update stay in use.
            Point lastKnownPosition = PrefsUtils.getLastKnownPosition();
            if (lastKnownPosition != null) {
                latitude = lastKnownPosition.getLatitude();
                longitude = lastKnownPosition.getLongitude();
            }
            GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    super.onLocationChanged(location);
                    setLatitude(location.getLatitude());
                    setLongitude(location.getLongitude());
                }
            });
        } else {
            latitude = latlng.latitude;
            longitude = latlng.longitude;
        }
        StringBuilder query = new StringBuilder();

        // Each parameter is followed by '&', so the query ends in '&' unless exclude_place_ids is
        // appended last.
        query.append(buildGETParam("format", "json"));
        query.append("&");
        query.append(buildGETParam("addressdetails", String.valueOf(1)));
        query.append("&");
        query.append(buildGETParam("limit", String.valueOf(limit)));
        query.append("&");

        // With distance 0 neither viewbox nor bounded is sent, and boundingBox and viewBox keep
        // whatever an earlier call left in them.
        if (distance == 0) {
            if (queryText != null) {
                query.append(buildGETParam("q", queryText));
                query.append("&");
            } else {
                query.append(buildGETParam("lat", String.valueOf(latlng.latitude)));
                query.append('&');
                query.append(buildGETParam("lon", String.valueOf(latlng.longitude)));
                query.append('&');
            }
        } else {
            // For reverse lookups the centre equals latlng, so the box surrounds the requested
            // point; for text searches it surrounds the stored or last received position.
            boundingBox = LocationUtils.calculateBoundingBoxPoints(distance, latitude, longitude);
            viewBox = boundingBox[0] + "," + boundingBox[1] + "," + boundingBox[2] + "," + boundingBox[3];
            if (queryText != null) {
                query.append(buildGETParam("q", queryText));
                query.append("&");
            } else {
                query.append(buildGETParam("lat", String.valueOf(latlng.latitude)));
                query.append('&');
                query.append(buildGETParam("lon", String.valueOf(latlng.longitude)));
                query.append('&');
            }
            query.append(buildGETParam("viewbox", viewBox));
            query.append("&");
            // bounded=1 asks the service to return only results inside the view box instead of
            // merely preferring them.
            query.append(buildGETParam("bounded", String.valueOf(1)));
            query.append("&");
        }

        if (keepExcluded && SAMove.getTrackingStructure().getExcludeOsmArray().size() != 0) {
            // The brackets are removed from the list's string form so only the comma-separated ids
            // remain as the parameter value.
            String excludeArrayString = SAMove.getTrackingStructure().getExcludeOsmArray().toString().replace("[", "");
            excludeArrayString = excludeArrayString.replace("]", "");
            query.append(buildGETParam("exclude_place_ids", excludeArrayString));
        } else {
            // Without keepExcluded, or when the list is already empty, it is reset so ids
            // collected by earlier searches are no longer sent.
            SAMove.getTrackingStructure().getExcludeOsmArray().clear();
        }
        //endregion

        PackageInfo info;
        try {
            // The package version name goes into the User-agent header below.
            info = SAMove.getAppContext().getPackageManager().getPackageInfo(SAMove.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = null;
        }

        Analytics.logValue("NominatimSearchClient, request", query.toString());
        return new okhttp3.Request.Builder()
                .url((queryText != null ? SAMove.getPreferences().getString("nominatim_search_url", "https://nominatim.openstreetmap.org/search.php?") : SAMove.getPreferences().getString("nominatim_reverse_url", "https://nav-backend.example/nominatim/reverse.php?")) + query.toString())
                .header("User-agent", "Seeing Assistant Move " + info.versionName)
                .get()
                .build();
    }

    static void setLatitude(double latitude) {
        NominatimClient.latitude = latitude;
    }

    static void setLongitude(double longitude) {
        NominatimClient.longitude = longitude;
    }

    /**
     * Runs on the calling thread. The reply is a single JSON object, wrapped in a one-element
     * array, so the list holds at most one Point and none when that result is a highway way. A
     * non-success status gives an empty list, while a network error propagates as IOException.
     */
    public static ArrayList<Point> reverseSearch(double latitude, double longitude, boolean keepExcluded, int distance) throws IOException {
        OkHttpClient client = new OkHttpClient();
        NominatimClient.keepExcluded = keepExcluded;
        Response response = client.newCall(buildRequest(null, new LatLng(latitude, longitude), keepExcluded, distance)).execute();
        if (response.isSuccessful()) {
                String json = response.body().string();
                NominatimResult result = new Gson().fromJson(json, NominatimResult.class);

                return parseResults(new NominatimResult[]{result});
        }
        return new ArrayList<Point>();
    }

    /**
     * The reply is a JSON array of up to 20 results; each one that is not a highway way becomes a
     * Point.
     */
    public static ArrayList<Point> search(String textFilter, boolean keepExcluded, int distance) throws IOException {
        OkHttpClient client = new OkHttpClient();
        NominatimClient.keepExcluded = keepExcluded;
        Response response = client.newCall(buildRequest(textFilter, null, keepExcluded, distance)).execute();
        if (response.isSuccessful()) {
            String json = response.body().string();
            NominatimResult[] result = new Gson().fromJson(json, NominatimResult[].class);
            return parseResults(result);
        }
        return new ArrayList<>();
    }

    /**
     * Does a reverse lookup like reverseSearch but delivers the list to the callback on OkHttp's
     * worker thread. A network failure and a non-success status both deliver an empty list rather
     * than an error.
     */
    public static void searchAsync(double latitude, double longitude, boolean keepExcluded, int distance, ResultCallback<ArrayList<Point>> callback) {
        OkHttpClient client = new OkHttpClient();
        NominatimClient.keepExcluded = keepExcluded;
        Request request = buildRequest(null, new LatLng(latitude, longitude), keepExcluded, distance);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onResult(new ArrayList<>());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    NominatimResult result = new Gson().fromJson(json, NominatimResult.class);
                    callback.onResult(NominatimClient.parseResults(new NominatimResult[]{result}));
                } else {
                    callback.onResult(new ArrayList<>());
                }
            }
        });
    }

    /**
     * Highway ways are only recorded as excluded and never returned. Every other result gets an
     * address text, a type prefix and its place id added to the exclude list. The category map is
     * read from an XML resource on every call.
     */
    public static ArrayList<Point> parseResults(NominatimResult[] result) {
        results = new ArrayList<>();
        Map<String, String> categoryMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_nominatim);

        if (!keepExcluded) SAMove.getTrackingStructure().getExcludeOsmArray().clear();

        for (NominatimResult aResult : result) {
            ObjectMapper objectMapper = new ObjectMapper();
            // The address object is turned into a String map; the iteration order of that map
            // decides the order of the remaining parts appended after city.
            Map<String, String> dict = objectMapper.convertValue(aResult.getAddress(), Map.class);

            if (TextUtils.equals(aResult.getOsmType(), "way") && TextUtils.equals(aResult.getOsmClass(), "highway")) {
                SAMove.getTrackingStructure().addToExcludeOsmArray(aResult.getPlaceId());
            } else {

                Set<String> keySet = dict.keySet();
                List<String> keyList = new ArrayList<>(keySet);
                Collection<String> valueCollection = dict.values();
                // Values are looked up at the index of their key, which relies on keySet and
                // values iterating in the same order, as every Map guarantees.
                List<String> valueList = new ArrayList<>(valueCollection);

                StringBuilder address = new StringBuilder();
                // Known parts come first in a fixed order, village, road, house_number, city, each
                // preceded by a space, so the text starts with a space; for example {road=Main,
                // house_number=5, city=Town} gives " Main 5 Town".
                if (keySet.contains("village")) {
                    address.append(" ");
                    address.append(valueList.get(keyList.indexOf("village")));
                }
                if (keySet.contains("road")) {
                    address.append(" ");
                    address.append(valueList.get(keyList.indexOf("road")));
                }
                if (keySet.contains("house_number")) {
                    address.append(" ");
                    address.append(valueList.get(keyList.indexOf("house_number")));
                }
                if (keySet.contains("city")) {
                    address.append(" ");
                    address.append(valueList.get(keyList.indexOf("city")));
                }
                // other
                for (String key : keyList) {
                    // Keys in neither ADDRESS_KEYS nor CITY_KEYS are appended in map order.
                    if (!ArrayUtils.contains(NominatimResult.ADDRESS_KEYS, key) && !ArrayUtils.contains(NominatimResult.CITY_KEYS, key)) {
                        address.append(" ");
                        address.append(valueList.get(keyList.indexOf(key)));
                    }
                }

                // Recorded so that a following search with keepExcluded true leaves this place
                // out.
                SAMove.getTrackingStructure().addToExcludeOsmArray(aResult.getPlaceId());

                // A type listed in OSM_CATEGORY_VALUES is replaced by its label from the category
                // map; any other non-empty type except "yes" is prefixed as it is, so type "bench"
                // on " Main 5" gives "bench:  Main 5".
                if (ArrayUtils.contains(NominatimResult.OSM_CATEGORY_VALUES, aResult.getType())) {
                    address.insert(0, categoryMap.get(aResult.getType()) + ": ");
                } else if (aResult.getType() != null && aResult.getType().length() > 0 && !TextUtils.equals(aResult.getType(), "yes")) {
                    address.insert(0, aResult.getType() + ": ");

                }
                results.add(toPoint(aResult, address.toString()));

            }

        }
        return results;
    }

    /**
     * The OSM id becomes the Point id only when present. The coordinate strings are parsed as
     * doubles, so a missing or malformed lat or lon throws. The category is always empty.
     */
    public static Point toPoint(NominatimResult aResult, String name) {
        Point point = new Point();

        if (aResult.getOsmId() != null) point.setId(Long.parseLong(aResult.getOsmId()));
        point.setLatitude(Double.parseDouble(aResult.getLat()));
        point.setLongitude(Double.parseDouble(aResult.getLon()));
        point.setCategory("");
        point.setName(name);
        return point;
    }
}
