/*
 * Fetches map data for a bounding box from a list of Overpass interpreter endpoints and merges it
 * into one OSM model. getOsm makes three POST requests in sequence: selection -1 parsed as OSM
 * XML, selection 100 parsed as JSON into area and entrance points, and selection 0 parsed as JSON
 * into ways and nodes. It then combines the node lists of the three results. Each request goes
 * through executeRequest, which starts from the first endpoint and makes up to three attempts,
 * moving to another endpoint after each failure. Other entry points read tiled data through
 * OsmCatcher, wrap an address search in an Observable, or open a plain GET stream.
 */
package app.osm2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.zuq.osm.parser.OSMParser;
import br.zuq.osm.parser.model.OSM;
import br.zuq.osm.parser.model.OSMNode;
import br.zuq.osm.parser.model.Way;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.osm.cache.OsmCatcher;
import app.util3.AppUtils;
import app.util3.OsmDeserializer;
import app.util3.StreetDescriber;
import analytics.Analytics;
import app.logging.PerformanceTimer;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.logic.network.BaseClient;
import pl.com.tt.seeingasistantmove.models.TileAddress;
import pl.com.tt.seeingasistantmove.models.network.MyOSM;
import pl.com.tt.seeingasistantmove.models.osm.MonitorOSMCategory;
import pl.com.tt.seeingasistantmove.models.osm.my_osm.MyNode;
import pl.com.tt.seeingasistantmove.models.osm.my_osm.MyWay;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public final class OverpassClient extends BaseClient {
    // interpreter endpoints, switched in turn when a request fails
    private static final String[] serverUrls =
            {
                    "https://nav-backend.example/overpass_api/interpreter?server=0",
                    "https://nav-backend.example/overpass_api/interpreter?server=1",
                    "https://nav-backend.example/overpass_api/interpreter?server=2",
                    "https://nav-backend.example/overpass_api/interpreter?server=3"
            };
    /**
     * Public and shared by all requests; executeRequest resets it to 0 before each request, and
     * getOsm's error path increments it.
     */
    public static int serverIndex = 0;

    /**
     * mWays maps every node id of an area way to that way, so any node in tempList that belongs to
     * an area copies its entrance tag onto the area. When the area has both a name and an
     * entrance, a copy named with the entrance label from the XML map becomes a new node at the
     * entrance position. That entrance is then dropped from tempList. The loop runs backwards so
     * removing index i does not skip the next element. The tag is written on the shared way, so a
     * later entrance of the same area overwrites it.
     */
    private static void addEntrances(ArrayList<MyNode> tempList, Map<Long, MyWay> mWays, List<OSMNode> nodes) {
        String entranceKey = "entrance";
        for (int i = tempList.size() - 1; i >= 0; i--) {
            MyWay myWay = mWays.get(tempList.get(i).getId());
            if (myWay != null) {
                myWay.getTags().put(
                        entranceKey, tempList.get(i).getTags().get(entranceKey));
                if (!TextUtils.isEmpty(myWay.getTags().get("name")) && !TextUtils.isEmpty(myWay.getTags().get(entranceKey))) {
                    MyWay entranceWay = new MyWay(myWay);
                    Map<String, String> typeMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_entrance);
                    String newName = typeMap.get(entranceWay.getTags().get(entranceKey));
                    entranceWay.getTags().put("name", entranceWay.getTags().get("name") + newName);
                    nodes.add(new OSMNode(String.valueOf(tempList.get(i).getId()), "", "", "",
                            "", "", "", String.valueOf(tempList.get(i).getLat()), String.valueOf(tempList.get(i).getLon()), entranceWay.getTags()));
                    tempList.remove(i);
                }
            }
        }
        Analytics.logParts("OSMClient", "addEntrances, nodes size:", nodes.size());
    }

    /**
     * The text is posted as it is with a text/html media type and, unlike the generated queries,
     * without a User-Agent header.
     */
    private static Request buildPostRequest(String link, String textData) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/html"), textData);
        return new Request.Builder()
                .url(link)
                .post(requestBody)
                .build();
    }

    /**
     * Any selection other than the three cases leaves the query empty, so an empty body is posted.
     * The User-Agent header here carries only the version name.
     */
    private static Request buildOverpassRequest(String link, double[] bbox, int dataSelection) {
        StringBuilder queryBuilder = new StringBuilder();
        // -1 queries all categories, 0 and 100 a single query each
        switch (dataSelection) {
            case 0:
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(6, bbox));
                break;
            case -1:
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(3, bbox));
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(10, bbox));
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(1, bbox));
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(2, bbox));
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(14, bbox));
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(13, bbox));
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(9, bbox));
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(5, bbox));
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(8, bbox));
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(7, bbox));
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(4, bbox));
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(12, bbox));
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(15, bbox));
                queryBuilder.append(OverpassQueryBuilder.buildCategoryQuery(11, bbox));
                queryBuilder.append(OverpassQueryBuilder.buildAddressQuery(bbox));
                break;
            case 100:
                queryBuilder.append(OverpassQueryBuilder.buildCrossingQuery(bbox));
                break;
        }
        Analytics.logValue("OSMClientbuildOverpassInterpreterRequest, query", queryBuilder.toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/html"), queryBuilder.toString());
        PackageInfo info;
        try {
            info = SAMove.getAppContext().getPackageManager().getPackageInfo(SAMove.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = null;
        }
        return new Request.Builder()
                .url(link)
                .post(requestBody)
                .header("User-Agent", info.versionName)
                .build();
    }

    /**
     * Works on a copy of the way and skips ways without a centre or tags. Every node id of the way
     * is mapped to the copy, and when areas share a node the later area wins. A named area gets
     * the area suffix from the string resources, while an unnamed one gets an empty name. The new
     * node carries the way's id and sits at the way's centre.
     */
    private static void createAreaPoint(Map<Long, MyWay> mWays, List<OSMNode> nodes, MyWay way) {
        Analytics.logValue("OSMClient, createAreaPoint, mWays size", mWays.size());
        MyWay newWayObject = new MyWay(way);
        if (newWayObject.getCenter() == null || newWayObject.getTags() == null) return;
        for (Long nodeId : newWayObject.getNodesIds()) mWays.put(nodeId, newWayObject);
        String value = (newWayObject.getTags().get("name") == null) ? "" : newWayObject.getTags().get("name") + SAMove.getString2(R.string.area);
        newWayObject.getTags().put("name", value);

        OSMNode oSMNode = new OSMNode(String.valueOf(newWayObject.getId()), "", "", "", "",
                "", "", String.valueOf(newWayObject.getCenter().getLat()), String.valueOf(newWayObject.getCenter().getLon()), newWayObject.getTags());
        nodes.add(oSMNode);
    }

    /**
     * When the parsed result has ways, the body is closed and the nodes are named by OsmNodeNamer;
     * otherwise the raw parse result, possibly null, is returned.
     */
    private static OSM getAllAround(double[] boundingBox) throws IOException {
        Analytics.logParts("OSMClient", "getAllAround, coordinates size:", boundingBox.length);
        long time = System.currentTimeMillis();
        Response response = requestOverpass(boundingBox, -1);
        if (response == null) return null;
        time = System.currentTimeMillis() - time;

        OSM osm = parseOsm(response);

        if (osm != null && osm.getWays() != null) {
            response.body().close();
            return OsmNodeNamer.processNodes(osm);
        }
        return osm;
    }

    /**
     * The JSON reply is read fully, then turned into area and entrance nodes clipped to the box
     * before naming.
     */
    private static OSM getAllAroundFromWays(double[] boundingBox) throws IOException {
        Analytics.logParts("OSMClient", "getAllAroundFromWays, coordinates size:", boundingBox.length);
        Response response = requestOverpass(boundingBox, 100);
        if (response == null) return null;
        String result = response.body().string();
        response.body().close();
        return OsmNodeNamer.processNodes(parseAreasFromWays(boundingBox, result));
    }

    /**
     * parseIntersections consumes and closes the body before OsmNodeNamer builds the
     * intersections.
     */
    private static OSM getIntersections(double[] boundingBox) throws IOException {
        Response response = requestOverpass(boundingBox, 0);
        if (response == null) return null;
        return OsmNodeNamer.buildIntersections(parseIntersections(response));
    }

    /**
     * Cycles through the endpoints; with four endpoints the index goes 0, 1, 2, 3, 0.
     */
    private static void nextServer() {
        Analytics.logParts("OSMClient", "getNextOverpassLink, current link: ", serverUrls[serverIndex]);
        serverIndex++;
        if (serverIndex >= serverUrls.length) serverIndex = 0;
    }

    /**
     * The whole body is read into a string and parsed as OSM XML; any parse error is printed and
     * gives null, as does a missing or unsuccessful response.
     */
    @Nullable
    public static OSM parseOsm(Response response) throws IOException {
        if (response == null || !response.isSuccessful()) return null;
        String result = response.body().string();
        ByteArrayInputStream in = new ByteArrayInputStream(result.getBytes());
        OSM osm = null;
        try {
            osm = OSMParser.parse(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osm;
    }

    /**
     * Builds one tag map from all categories: id 6 adds osm_crossing=custom, id 16 adds
     * address=custom, and others add their Overpass keys, later categories overwriting equal keys.
     * The radius comes from the assign_point_radius preference, 40 by default. Any exception gives
     * null.
     */
    public static OSM getOsmForPoint(Point point, ArrayList<MonitorOSMCategory> categories) {
        try {

            Map<String, String> params = new HashMap<>();

            for (MonitorOSMCategory category : categories) {
                Map<String, String> result = OverpassQueryBuilder.getOverpassKeys(category.getId());
                if (category.getId() == 6) {
                    params.put("osm_crossing", "custom");
                } else if (category.getId() == 16) params.put("address", "custom");
                else if (result != null) params.putAll(result);
            }

            return OsmCatcher.getOsmFromTiles(point.getLatitude(), point.getLongitude(), PrefsUtils.getInt("assign_point_radius", 40), params, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Nodes from the area request are appended to the first result, or replace it when it has no
     * nodes. If the intersections result has ways, those nodes are appended to it and it is
     * returned; otherwise the first result is. For example, with no first result, three area nodes
     * and an intersections result with ways, the returned model is the intersections plus those
     * three nodes.
     */
    public static OSM getOsm(double[] boundingBox) {
        OSM allAround;
        OSM allFromWays;
        OSM intersections;

        try {
            allAround = getAllAround(boundingBox);
            allFromWays = getAllAroundFromWays(boundingBox);
            if (allFromWays != null && allFromWays.getNodes() != null) {
                if (allAround == null || allAround.getNodes() == null)
                    allAround = allFromWays;
                else
                    allAround.getNodes().addAll(allFromWays.getNodes());
            }
            intersections = getIntersections(boundingBox);

            if (intersections == null && allAround == null) return null;
            else if (intersections != null && intersections.getWays() != null) {
                if (allAround == null) return intersections;
                else
                    intersections.getNodes().addAll(allAround.getNodes());
                return intersections;
            }
            return allAround;

        } catch (Exception e) {
            e.printStackTrace();
            serverIndex++;
            return null;
        }
    }

    @Nullable
    private static Response requestOverpass(double[] boundingBox, int dataSelection) {
        return executeRequest(boundingBox, dataSelection, "");
    }

    @Nullable
    private static Response executeRequest(double[] boundingBox, int dataSelection, String textData) {
        Response response = null;
        int loopCounter = 0;
        serverIndex = 0;
        do {
            try {
                // 10 posts textData as it is instead of a generated query
                if (dataSelection == 10) {
                    // The endpoint base is replaced by the overpass_url preference while keeping
                    // the ?server=N suffix, and doubled semicolons in the text are collapsed to
                    // one.
                    response = mOkHttpClient.newCall(buildPostRequest(serverUrls[serverIndex].replace("https://nav-backend.example/overpass_api/interpreter", PrefsUtils.getString("overpass_url", "https://nav-backend.example/overpass_api/interpreter")), textData.replace(";;", ";"))).execute();
                } else {
                    response = mOkHttpClient.newCall(buildOverpassRequest(serverUrls[serverIndex].replace("https://nav-backend.example/overpass_api/interpreter", PrefsUtils.getString("overpass_url", "https://nav-backend.example/overpass_api/interpreter")), boundingBox, dataSelection)).execute();
                }
            } catch (Exception e) {
                nextServer();
                e.printStackTrace();
            }
            if (response != null && response.isSuccessful()) {
                Analytics.logValues("OSMClient, getResponse", "response:", response);
                Analytics.logMessage("OSMClient", "getResponse, response ok");
                break;
            } else {
                nextServer();
            }
            loopCounter++;
        } while (loopCounter < 3);

        // Returns null when no attempt produced a response or the last one failed, closing its
        // body. A successful response is returned open for the caller to read and close.
        if (response == null)
            return null;
        else if (!response.isSuccessful()) {
            response.body().close();
            return null;
        } else return response;
    }

    /**
     * Blocks on the address search, casts its result to a list of TileAddress and maps it to
     * points. On any exception it returns null, which Observable.defer reports to the subscriber
     * as an error.
     */
    private static ObservableSource getTileObservable(double lat, double lng, int distance, String text) {
        try {
            return Observable.just(
                    TileAddress.filterAndMapToArrayPoints(
                            (List<TileAddress>) StreetDescriber.searchAddresses(
                                    lat, lng, distance, text).blockingGet()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends a GET with a User-agent header built from the version name. On success the caller owns
     * the returned stream and must close it; a non-success status gives null.
     */
    public static InputStream openStream(String link) throws IOException {
        PackageInfo info;
        try {
            info = SAMove.getAppContext().getPackageManager().getPackageInfo(SAMove.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = null;
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(link).get().header("User-agent", "Seeing Assistant Move " + info.versionName).build();
        okhttp3.Response response = mOkHttpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().byteStream();
        }
        return null;
    }

    @NonNull
    private static OSM parseAreasFromWays(double[] boundingBox, String response) {
        Analytics.logParts("OSMClient", "parseAreasFromWays, coordinates size:", boundingBox.length, "result length:", response.length());
        ArrayList<MyNode> tempList = new ArrayList<>();
        HashMap<Long, MyWay> mWays = new HashMap<>();
        GsonBuilder gsonBilder = new GsonBuilder();
        gsonBilder.registerTypeAdapter(MyOSM.class, new OsmDeserializer());
        Gson gson = gsonBilder.create();
        MyOSM myOsm = gson.fromJson(response, MyOSM.class);

        OSM newOSM = new OSM();
        List<OSMNode> nodes = new ArrayList<>();
        List<Long> jsonWaysIds = new ArrayList<>();
        if (myOsm.getWays().size() > 0) {
            for (MyWay w : myOsm.getWays()) {
                if (w.getCenter() != null)
                    createAreaPoint(mWays, nodes, w);
            }
            tempList.addAll(myOsm.getNodes());
        }
        addEntrances(tempList, mWays, nodes);

        for (int i = nodes.size() - 1; i >= 0; i--) {
            double latitude = Double.parseDouble(nodes.get(i).lat);
            double longitude = Double.parseDouble(nodes.get(i).lon);
            if (latitude > boundingBox[1] || latitude < boundingBox[3] || longitude < boundingBox[0] || longitude > boundingBox[2]) {
                nodes.remove(i);
            }
        }

        newOSM.getNodes().addAll(nodes);
        return newOSM;
    }

    @NonNull
    private static OSM parseIntersections(Response response) throws IOException {
        Analytics.logMessage("OSMClient", "processIntersectionsResponse");
        String result = response.body().string();
        response.body().close();
        GsonBuilder gsonBilder = new GsonBuilder();
        gsonBilder.registerTypeAdapter(MyOSM.class, new OsmDeserializer());
        Gson gson = gsonBilder.create();
        MyOSM myOsm = gson.fromJson(result, MyOSM.class);
        PerformanceTimer timer = new PerformanceTimer("OSMClient", "processIntersectionsResponse, getWays");
        OSM newOSM = new OSM();

        if (myOsm.getWays() != null) {
            for (MyWay w : myOsm.getWays()) {
                List<OSMNode> nodes = new ArrayList<>();
                for (MyNode n : w.getNodes())
                    nodes.add(new OSMNode(String.valueOf(n.getId()), "", "", "", "", "", "", String.valueOf(n.getLat()),
                            String.valueOf(n.getLon()), null));
                Way newWay = new Way(String.valueOf(w.getId()), "", "", "", "", "", String.valueOf(w.getId()), nodes, w.getTags());
                try {
                    newOSM.getWays().add(newWay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (MyNode n : myOsm.getNodes())
                newOSM.getNodes().add(new OSMNode(String.valueOf(n.getId()), "", "", "", "", "", "", String.valueOf(n.getLat()), String.valueOf(n.getLon()), n.getTags()));
        }
        timer.stop();
        Analytics.logParts("OSMClient", "processIntersectionsResponse, done, ways size:", newOSM.getWays().size(), "nodes size:", newOSM.getNodes().size());
        return newOSM;
    }

    /**
     * Deferred so the blocking address search runs only on subscription, on whatever thread the
     * subscriber uses.
     */
    public static Observable<ArrayList<Point>> getPointsObservable(String text, double lat, double lng, int distance) {
        return Observable.defer(() -> getTileObservable(lat, lng, distance, text));
    }
}
