/*
 * Turns parsed OpenStreetMap data into spoken-style labels for points and for street
 * intersections. processNodes loads one value-to-label map from the bundled category XML files and
 * runs buildProcessingName on each node. It keeps the nodes that end up with a usable name and
 * writes that name into their "name" tag. buildProcessingName picks one category label by a fixed
 * priority, puts it in front of the node's own name, and falls back to the postal address when no
 * category matched. buildIntersections works on its own: it finds node ids shared by named ways
 * and emits new nodes that describe each crossing by street names and bearings.
 */
package app.osm2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.zuq.osm.parser.model.AbstractNode;
import br.zuq.osm.parser.model.OSM;
import br.zuq.osm.parser.model.OSMNode;
import br.zuq.osm.parser.model.Way;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import analytics.Analytics;
import app.util3.LocationUtils;
import app.util3.AppUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.ProcessingNameResult;
import pl.com.tt.seeingasistantmove.models.osm.IntersectionDescription;
import pl.com.tt.seeingassistantmove.R;

public class OsmNodeNamer {

    private static final String TAG = "g";

    /**
     * Drops an empty label and the bare ": " separator. An accepted node has its "name" tag
     * overwritten with the label and is appended to both the source OSM and the result OSM, so the
     * same node object sits in both.
     */
    public static void addNamedNode(OSM wWays, OSM retNodes, OSMNode node, String className) {
        if (!className.equals(": ") && !TextUtils.isEmpty(className)) {
            node.getAllTags().put("name", className);
            wWays.getNodes().add(node);
            retNodes.getNodes().add(node);
        }
    }

    @NonNull
    public static String formatAddress(AbstractNode node) {
        String address = "";
        if (node.getAllTags().get("addr:street") != null) {
            address += node.getAllTags().get("addr:street") + " ";
        }
        if (node.getAllTags().get("addr:housenumber") != null) {
            address += node.getAllTags().get("addr:housenumber") + " ";
        }
        if (node.getAllTags().get("addr:city") != null) {
            address += node.getAllTags().get("addr:city");
        }
        return address;
    }

    /**
     * Each map is keyed by an OSM tag value and gives its display label. Later files overwrite
     * earlier entries for the same value, because putAll replaces existing keys.
     */
    private static Map<String, String> loadCategoryMap() {
        Map<String, String> classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_entertainment);
        // If the first map comes back null, the first putAll call throws NullPointerException,
        // which is caught here and makes the method return null. processNodes treats that as no
        // labels and hands back its input untouched.
        try {
            classMap.putAll(AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_food));
            classMap.putAll(AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_for_pedestians));
            classMap.putAll(AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_health));
            classMap.putAll(AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_office));
            classMap.putAll(AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_finance));
            classMap.putAll(AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_tourism));
            classMap.putAll(AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_services));
            classMap.putAll(AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_shops));
            classMap.putAll(AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_sport_and_recreation));
            classMap.putAll(AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_transport));
            classMap.putAll(AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_education));
            classMap.putAll(AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_emergency));
            classMap.putAll(AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_places_of_worship));
            classMap.putAll(AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_religion_translations));
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
        return classMap;
    }

    @NonNull
    public static String getAmenityName(Map<String, String> classMap, AbstractNode node) {
        if (node.getAllTags().get("amenity") != null) {
            return classMap.get(node.getAllTags().get("amenity")) != null ?
                    classMap.get(node.getAllTags().get("amenity")) : "";
        }
        return "";
    }

    @NonNull
    public static String getCraftName(Map<String, String> classMap, AbstractNode node) {
        if (node.getAllTags().get("craft") != null) {
            return classMap.get(node.getAllTags().get("craft")) != null ?
                    classMap.get(node.getAllTags().get("craft")) : "";
        }
        return "";
    }

    @NonNull
    public static String getEmergencyName(Map<String, String> classMap, AbstractNode node) {
        if (node.getAllTags().get("emergency") != null) {
            return classMap.get(node.getAllTags().get("emergency")) != null ?
                    classMap.get(node.getAllTags().get("emergency")) : "";
        }
        return "";
    }

    @NonNull
    public static String getHighwayName(Map<String, String> classMap, AbstractNode node) {
        if (node.getAllTags().get("highway") != null) {
            return classMap.get(node.getAllTags().get("highway")) != null ?
                    classMap.get(node.getAllTags().get("highway")) : "";
        }
        return "";
    }

    @NonNull
    public static String getHistoricName(Map<String, String> classMap, AbstractNode node) {
        if (node.getAllTags().get("historic") != null) {
            return classMap.get(node.getAllTags().get("historic")) != null ?
                    classMap.get(node.getAllTags().get("historic")) : "";
        }
        return "";
    }

    @NonNull
    public static String getLanduseName(Map<String, String> classMap, AbstractNode node) {
        if (node.getAllTags().get("landuse") != null) {
            return classMap.get(node.getAllTags().get("landuse")) != null ?
                    classMap.get(node.getAllTags().get("landuse")) : "";
        }
        return "";
    }

    @NonNull
    public static String getLeisureName(Map<String, String> classMap, AbstractNode node) {
        if (node.getAllTags().get("leisure") != null) {
            return classMap.get(node.getAllTags().get("leisure")) != null ?
                    classMap.get(node.getAllTags().get("leisure")) : "";
        }
        return "";
    }

    @NonNull
    public static String getLocalRefName(Map<String, String> classMap, AbstractNode node) {
        if (node.getAllTags().get("local_ref") != null) {
            return node.getAllTags().get("local_ref") != null ?
                    (String) node.getAllTags().get("local_ref") : "";
        }
        return "";
    }

    @Nullable
    public static String getName(AbstractNode node) {
        return node.getAllTags().get("name") != null ? (String) node.getAllTags().get("name") : "";
    }

    /**
     * Builds one label per node. The category priority is highway, railway, emergency, amenity,
     * then shop, craft, sport, leisure, office, tourism, historic and landuse; the first non-empty
     * label becomes the "Label: " prefix. Example: amenity=cafe mapped to "Cafe", name "Central",
     * street "Main" and number "5" give "Cafe: Central, Main 5 " with isAddress false.
     */
    private static ProcessingNameResult buildProcessingName(Map<String, String> classMap, AbstractNode node) {
        String tagPrefixPostfix = "";

        String name = getName(node);
        String amenity = getAmenityName(classMap, node);
        String emergency = getEmergencyName(classMap, node);
        String craft = getCraftName(classMap, node);
        String leisure = getLeisureName(classMap, node);
        String office = getOfficeName(classMap, node);
        String shop = getShopName(classMap, node);
        String sport = getSportName(classMap, node);
        String highway = getHighwayName(classMap, node);
        String railway = getRailwayName(classMap, node);
        String localRef = getLocalRefName(classMap, node);
        String tourism = getTourismName(classMap, node);
        String historic = getHistoricName(classMap, node);
        String landuse = getLanduseName(classMap, node);
        String religion = getReligionName(classMap, node);

        String address = formatAddress(node);

        // Amenity is the fourth test in the chain. Only when amenity has no label does the code
        // fall through to shop and the rest, so amenity outranks every category below it.
        if (!highway.equals("")) {
            tagPrefixPostfix = highway;
        } else if (!railway.equals("")) {
            tagPrefixPostfix = railway;
        } else if (!emergency.equals("")) {
            tagPrefixPostfix = emergency;
        } else if (amenity.equals("")) {
            if (!shop.equals("")) {
                tagPrefixPostfix = shop;
            } else if (!craft.equals("")) {
                tagPrefixPostfix = craft;
            } else if (!sport.equals("")) {
                // Sport is combined with leisure when both have labels: leisure "Park" and sport
                // "Tennis" give "Park - Tennis". With no leisure label, only "Tennis" is used.
                tagPrefixPostfix = (!leisure.equals("") ? leisure + " - " : "") + sport;
            } else if (!leisure.equals("")) {
                tagPrefixPostfix = leisure;
            } else if (!office.equals("")) {
                tagPrefixPostfix = office;
            } else if (!TextUtils.isEmpty(tourism)) {
                tagPrefixPostfix = tourism;
            } else if (!TextUtils.isEmpty(historic)) {
                tagPrefixPostfix = historic;
            } else if (!TextUtils.isEmpty(landuse)) {
                tagPrefixPostfix = landuse;
            }
        } else {
            tagPrefixPostfix = amenity;
        }
        // The separator is added only when some category matched, so an unlabelled node keeps its
        // bare name.
        if (!TextUtils.isEmpty(tagPrefixPostfix)) {
            tagPrefixPostfix += ": ";
        }

        // A religion label is attached only to a named node, as in "St Anne - Christian"; on its
        // own it never becomes the label.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(religion)) {
            name += " - " + religion;
        }

        // With no category label but an address, only the address is returned, flagged as an
        // address, and the node's own name is dropped. processNodes then puts the localized
        // address word in front and marks the node.
        if (TextUtils.isEmpty(tagPrefixPostfix) && !TextUtils.isEmpty(address)) {
            return new ProcessingNameResult(address, true);
        }
        String processedName = tagPrefixPostfix + name;
        // A non-empty label plus an address become "label, address". Otherwise the local
        // reference, if any, is appended after a space, as in "Bus stop: Market A". When both the
        // label and the reference are empty the result is "", which addNamedNode rejects.
        if (!TextUtils.isEmpty(processedName) && !TextUtils.isEmpty(address)) {
            return new ProcessingNameResult(processedName + ", " + address, false);
        } else {
            if (!TextUtils.isEmpty(localRef)) {
                processedName += " ";
                processedName += localRef;
            }
            return new ProcessingNameResult(processedName, false);
        }
    }

    @NonNull
    public static String getOfficeName(Map<String, String> classMap, AbstractNode node) {
        if (node.getAllTags().get("office") != null) {
            return classMap.get(node.getAllTags().get("office")) != null ?
                    classMap.get(node.getAllTags().get("office")) : "";
        }
        return "";
    }

    @NonNull
    public static String getRailwayName(Map<String, String> classMap, AbstractNode node) {
        if (node.getAllTags().get("railway") != null) {
            return classMap.get(node.getAllTags().get("railway")) != null ?
                    classMap.get(node.getAllTags().get("railway")) : "";
        }
        return "";
    }

    @NonNull
    public static String getReligionName(Map<String, String> classMap, AbstractNode node) {
        if (node.getAllTags().get("religion") != null) {
            return classMap.get(node.getAllTags().get("religion")) != null ?
                    classMap.get(node.getAllTags().get("religion")) : "";
        }
        return "";
    }

    @NonNull
    public static String getShopName(Map<String, String> classMap, AbstractNode node) {
        if (node.getAllTags().get("shop") != null) {
            return classMap.get(node.getAllTags().get("shop")) != null ?
                    classMap.get(node.getAllTags().get("shop")) : "";
        }
        return "";
    }

    @NonNull
    public static String getSportName(Map<String, String> classMap, AbstractNode node) {
        if (node.getAllTags().get("sport") != null) {
            return classMap.get(node.getAllTags().get("sport")) != null ?
                    classMap.get(node.getAllTags().get("sport")) : "";
        }
        return "";
    }

    @NonNull
    public static String getTourismName(Map<String, String> classMap, AbstractNode node) {
        if (node.getAllTags().get("tourism") != null) {
            return classMap.get(node.getAllTags().get("tourism")) != null ?
                    classMap.get(node.getAllTags().get("tourism")) : "";
        }
        return "";
    }

    @NonNull
    public static OSM buildIntersections(OSM wWays) {
        OSM osm = new OSM();
        HashMap<String, ArrayList<CrossingWay>> nodeWayMap = new HashMap<>();
        for (Way way : wWays.getWays()) {
            if (way.getAllTags().size() > 0 && way.getAllTags().get("name") != null) {
                Point startPoint = null, endPoint = null;
                try {
                    // The end points come from the way's line string, where Y is latitude and X is
                    // longitude. Any exception here is swallowed and leaves both points null,
                    // which later become the -1 markers.
                    if (way.nodes.size() > 0 && way.getLineString() != null && !way.getLineString().isEmpty()
                            && way.getLineString().getStartPoint() != null && way.getLineString().getEndPoint() != null) {
                        startPoint = new Point(way.getLineString().getStartPoint().getY(), way.getLineString().getStartPoint().getX());
                        endPoint = new Point(way.getLineString().getEndPoint().getY(), way.getLineString().getEndPoint().getX());
                    }
                } catch (Exception ignore) {
                }
                Iterator<OSMNode> it = way.nodes.iterator();
                ArrayList<CrossingWay> nodeWays;
                while (it.hasNext()) {
                    AbstractNode node = it.next();
                    if (node != null) {
                        nodeWays = nodeWayMap.get(node.id);
                        if (nodeWays == null) {
                            nodeWays = new ArrayList<>();
                        }
                        int i = nodeWays.size() - 1;
                        while (i >= 0) {
                            if (nodeWays.get(i).streetName.equals(way.getAllTags().get("name"))) {
                                break;
                            }
                            i--;
                        }
                        StringBuilder streetName = new StringBuilder();
                        streetName.append(way.getAllTags().get("name"));
                        if (startPoint != null && endPoint != null) {
                            nodeWays.add(new CrossingWay(streetName.toString(), startPoint.getLatitude(), startPoint.getLongitude(), endPoint.getLatitude(), endPoint.getLongitude()));
                        } else {
                            // A value of -1 in all four fields marks a way without usable end
                            // points; the third pass computes no bearings for such entries.
                            nodeWays.add(new CrossingWay(streetName.toString(), -1, -1, -1, -1));
                        }
                        nodeWayMap.put(node.id, nodeWays);
                    }
                }
            }
        }
        HashMap<String, ArrayList<CrossingWay>> intersection = new HashMap<>();
        for (String key : nodeWayMap.keySet()) {
            // A closed way that visits the same node twice also produces two entries here. Both
            // carry one street name, so the crossName size check later filters that node out.
            if (nodeWayMap.get(key).size() > 1) {
                intersection.put(key, nodeWayMap.get(key));
            }
        }
        for (OSMNode node : wWays.getNodes()) {
            if (intersection.get(node.id) != null) {
                HashMap<String, String> tags = new HashMap<>();
                // The name starts with the localized intersection word. Each street is appended
                // unless the text built so far already contains it; this is a substring test, so a
                // street whose name is part of an earlier name is not repeated either.
                String name = SAMove.getString2(R.string.intersection) + " ";
                HashMap<String, String> crossName = new HashMap<>();
                ArrayList<IntersectionDescription> descriptions = new ArrayList<>();
                for (int i = 0; i < intersection.get(node.id).size(); i++) {
                    if (!name.contains(intersection.get(node.id).get(i).streetName)) {
                        name += intersection.get(node.id).get(i).streetName;
                        if (i < intersection.get(node.id).size() - 1) {
                            name += " / ";
                        }
                    }
                    Point startPoint = new Point(intersection.get(node.id).get(i).startLat, intersection.get(node.id).get(i).startLon);
                    Point endPoint = new Point(intersection.get(node.id).get(i).endLat, intersection.get(node.id).get(i).endLon);
                    // Only the start latitude and longitude are compared with the -1 marker.
                    if (startPoint.getLatitude() != -1 && startPoint.getLongitude() != -1) {
                        String start = "";
                        String end = "";
                        // startPoint
                        if (Double.parseDouble(node.lat) != startPoint.getLatitude() && Double.parseDouble(node.lon) != startPoint.getLongitude()) {
                            Point nodePoint = new Point(Double.parseDouble(node.lat), Double.parseDouble(node.lon));
                            double bearing = LocationUtils.calculateBearing(nodePoint, startPoint);
                            start = SAMove.getAppContext().getResources().getStringArray(R.array.directions)[LocationUtils.getGeographicalDirectionPosition(bearing)];
                            descriptions.add(new IntersectionDescription(intersection.get(node.id).get(i).streetName, bearing));
                        }
                        // endPoint
                        if (Double.parseDouble(node.lat) != endPoint.getLatitude() && Double.parseDouble(node.lon) != endPoint.getLongitude()) {
                            Point nodePoint = new Point(Double.parseDouble(node.lat), Double.parseDouble(node.lon));
                            double bearing = LocationUtils.calculateBearing(nodePoint, endPoint);
                            end = SAMove.getAppContext().getResources().getStringArray(R.array.directions)[LocationUtils.getGeographicalDirectionPosition(bearing)];
                            descriptions.add(new IntersectionDescription(intersection.get(node.id).get(i).streetName, bearing));
                        }
                        // crossName collects the direction words of each street's ends. A street
                        // that runs through the node gets two words and one that ends there gets
                        // one.
                        if (!TextUtils.isEmpty(start) || !TextUtils.isEmpty(end)) {
                            String crossing = crossName.get(intersection.get(node.id).get(i).streetName);
                            if (crossing == null) {
                                crossing = "";
                            }
                            crossing += " " + start + " " + end + " ";
                            crossName.put(intersection.get(node.id).get(i).streetName, crossing);
                        }
                    }
                }

                // A node becomes an intersection node only when at least two distinct street names
                // produced direction words. Ways with unknown end points, or repeats of the same
                // name, do not count.
                if (crossName.keySet().size() > 1) {
                    String curr = "";
                    boolean allSame = true;
                    for (String key : crossName.keySet()) {
                        if (TextUtils.isEmpty(curr)) {
                            curr = key;
                        } else {
                            if (!curr.equals(key)) {
                                allSame = false;
                            }
                        }
                    }
                    if (!allSame) {
                        String crossing = "";
                        for (String key : crossName.keySet()) {
                            crossing += key + crossName.get(key);
                        }
                        tags.put("name", name);
                        tags.put("custom", "osm_crossing");
                        // Gson serializes the descriptions in the order collected, which gives up
                        // to two entries per street.
                        tags.put("osm_crossing_description", new Gson().toJson(descriptions));
                        // The new node copies identity, metadata and position from the source node
                        // but carries only the three tags set above.
                        OSMNode mOSMNode = new OSMNode(node.id, node.visible, node.timestamp, node.version, node.changeset, node.user, node.uid, node.lat, node.lon, tags);
                        osm.getNodes().add(mOSMNode);
                    }
                }
            }
        }
        return osm;
    }

    /**
     * Entry point for labelling. If the label map cannot be loaded, the input is returned as is;
     * otherwise a fresh OSM holding the labelled nodes is returned, and a null input gives an
     * empty one. Through addNamedNode, each labelled input node also has its "name" tag rewritten
     * and is appended to the input's node list.
     */
    public static OSM processNodes(OSM wWays) {
        long start = System.currentTimeMillis();

        OSM retNodes = null;
        Map<String, String> classMap = loadCategoryMap();
        if (classMap == null) {
            return wWays;
        }
        retNodes = new OSM();

        if (wWays != null) {
            for (OSMNode node : wWays.getNodes()) {
                ProcessingNameResult processingNameResult = buildProcessingName(classMap, node);
                String className = processingNameResult.getName();
                // Address-only results get the "custom" marker "address" and are spoken with the
                // localized address word in front.
                if (processingNameResult.isAddress()) {
                    node.tags.put("custom", "address");
                    className = SAMove.getString2(R.string.address) + className;
                }
                if (className != null) {
                    addNamedNode(wWays, retNodes, node, className);
                }
            }
            Analytics.log(TAG, "processUserCategoryNodesResponse, done, ways size:", wWays.getWays().size(), "nodes size:", wWays.getNodes().size());
        }
        return retNodes;
    }

    /**
     * Records one visit of a named way to a node: the street name plus the way's first and last
     * coordinates, or -1 in all four when these are unknown.
     */
    static class CrossingWay {
        double startLat, startLon;
        double endLat, endLon;
        String streetName;

        public CrossingWay(String streetName, double startLat, double startLon, double endLat, double endLon) {
            this.streetName = streetName;
            this.startLat = startLat;
            this.startLon = startLon;
            this.endLat = endLat;
            this.endLon = endLon;
        }

        /**
         * A String equal to streetName counts as equal; any other object falls back to identity.
         * hashCode uses the street name.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof String) {
                return obj.equals(streetName);
            } else {
                return super.equals(obj);
            }
        }

        @Override
        public int hashCode() {
            return streetName.hashCode();
        }
    }
}
