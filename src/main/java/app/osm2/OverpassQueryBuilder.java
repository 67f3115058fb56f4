/*
 * Assembles Overpass QL query text for a bounding box. buildCategoryQuery is the dispatcher:
 * category 6 yields the named-road query. Other categories load a value-to-key map with
 * getOverpassKeys, regroup it by OSM key, and let appendKeyFilter emit one node statement per key.
 * buildAddressQuery and buildCrossingQuery produce fixed queries for address nodes and for
 * crossings, entrances and named ways. Each builder reads the box array in the order index 3, 0,
 * 1, 2.
 */
package app.osm2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util3.AppUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public class OverpassQueryBuilder {

    /**
     * Overpass reads a parenthesised box as south, west, north, east, so the array must hold south
     * at 3, west at 0, north at 1 and east at 2. This query selects nodes that have both street
     * and house-number tags. It has no [out:json] header, so the server's default output format
     * applies.
     */
    protected static String buildAddressQuery(double[] bbox) {
        StringBuilder sb = new StringBuilder();

        sb.append("node").append("\n")
                .append("  (").append(bbox[3]).append(",")
                .append(bbox[0]).append(",")
                .append(bbox[1]).append(",")
                .append(bbox[2]).append(")\n")
                .append("    [\"").append("addr:street").append("\"][\"").append("addr:housenumber").append("\"];")
                .append("out body;\n");

        return sb.toString();
    }

    /**
     * Fetches named highway ways whose highway value does not match the
     * footway/cycleway/path/service/track pattern and prints them. It then takes the nodes of
     * those ways whose highway value does not match "crossing", and finally recurses down so the
     * ways' own nodes are in the output too.
     */
    protected static String buildHighwayQuery(double[] bbox) {

        StringBuilder highwayQuery = new StringBuilder();

        highwayQuery.append("[out:json]; \n");
        highwayQuery.append("way").append("\n")
                .append("  [\"highway\"]\n")
                .append("  [\"name\"]\n")
                .append("  [\"highway\"!~\"footway|cycleway|path|service|track\"]\n")
                .append("  (").append(bbox[3]).append(",")
                .append(bbox[0]).append(",")
                .append(bbox[1]).append(",")
                .append(bbox[2]).append(");\n")
                .append("  out;\n")
                .append("  ").append("node").append("(w)\n  [\"highway\"!~\"crossing\"];\n(._;>;);\nout;\n");

        return highwayQuery.toString();
    }

    protected static String buildCategoryQuery(int category, double[] bbox) {

        // Category 6 has no key map and goes to buildHighwayQuery. A category with no case in
        // getOverpassKeys gets null, and the method returns an empty query.
        if (category == 6) {
            return buildHighwayQuery(bbox);
        } else {
            Map<String, String> classMap = getOverpassKeys(category);
            if (classMap != null) {
                // The XML maps a tag value to its tag key, such as "cafe" to "amenity". This loop
                // inverts it, so "amenity" lists ["cafe", "restaurant"]. The order inside each
                // list follows the source map's key iteration.
                HashMap<String, ArrayList<String>> keyValueArray = new HashMap<>();
                for (String key : classMap.keySet()) {
                    if (!keyValueArray.containsKey(classMap.get(key))) {
                        keyValueArray.put(classMap.get(key), new ArrayList<String>());
                    }
                    keyValueArray.get(classMap.get(key)).add(key);
                }
                StringBuilder query = new StringBuilder();
                appendKeyFilter(bbox, keyValueArray, query);
                return query.toString();
            } else {
                return "";
            }
        }
    }

    /**
     * Wraps all key statements in one union, followed by "out body;". For "amenity" with cafe and
     * restaurant, it emits a node statement with the box and ["amenity"~"cafe|restaurant"]. Each
     * list holds at least one value, because a list is created only when a value is added, so the
     * last-element access never sees an empty list.
     */
    private static void appendKeyFilter(double[] bbox, HashMap<String, ArrayList<String>> keyValueArray, StringBuilder query) {
        query.append("(");
        for (String key : keyValueArray.keySet()) {
            query.append("node").append("\n").
                    append("  (").append(bbox[3]).append(",").
                    append(bbox[0]).append(",").
                    append(bbox[1]).append(",").
                    append(bbox[2]).append(")\n")
                    .append("[\"").append(key).append("\"~\"");
            for (int i = 0; i < keyValueArray.get(key).size() - 1; i++) {
                query.append(keyValueArray.get(key).get(i)).append("|");
            }
            query.append(keyValueArray.get(key).get(keyValueArray.get(key).size() - 1)).append("\"];\n");
        }
        query.append(");").append("out body;\n");
    }

    /**
     * Three statements share one [out:json] header. The first takes ways in the box that have no
     * value for any of the highway, waterway, natural, power, railway or boundary keys, together
     * with the elements that contain them, and outputs them with their centre. The second takes
     * nodes tagged "entrance". The third takes named ways and outputs them with full geometry.
     */
    protected static String buildCrossingQuery(double[] bbox) {
        StringBuilder sb = new StringBuilder();
        sb.append("[out:json];\n");

        sb.append("way").append("\n")
                .append("  (").append(bbox[3]).append(",")
                .append(bbox[0]).append(",")
                .append(bbox[1]).append(",")
                .append(bbox[2]).append(")\n")
                .append("  [\"highway\"!~\".\"]\n")
                .append("    [\"waterway\"!~\".\"]\n")
                .append("    [\"natural\"!~\".\"]\n")
                .append("    [\"power\"!~\".\"]\n")
                .append("    [\"railway\"!~\".\"]\n")
                .append("    [\"boundary\"!~\".\"]\n")
                .append("    ;\n")
                .append("(\n")
                .append("  ._;\n")
                .append("  <;\n")
                .append(");\n")
                .append("out center;");

        sb.append("node").append("\n")
                .append("  (").append(bbox[3]).append(",")
                .append(bbox[0]).append(",")
                .append(bbox[1]).append(",")
                .append(bbox[2]).append(")\n")
                .append("     [\"entrance\"];\n")
                .append("\tout body;");

        sb.append("way").append("\n")
                .append("  (").append(bbox[3]).append(",")
                .append(bbox[0]).append(",")
                .append(bbox[1]).append(",")
                .append(bbox[2]).append(")\n")
                .append("[name];\n")
                .append("out geom;\n");

        return sb.toString();
    }

    /**
     * Categories 1 to 15, except 6, each map to one bundled keys XML. Category 6 and any other
     * number leave the map null.
     */
    public static Map<String, String> getOverpassKeys(int category) {
        Map<String, String> classMap = null;
        switch (category) {
            case 1:
                classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_office_overpass_keys);
                break;
            case 2:
                classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_for_pedestians_overpass_keys);
                break;
            case 3:
                classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_food_overpass_keys);
                break;
            case 4:
                classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_entertainment_overpass_keys);
                break;
            case 5:
                classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_shops_overpass_keys);
                break;
            case 7:
                classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_sport_and_recreation_overpass_keys);
                break;
            case 8:
                classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_transport_overpass_keys);
                break;
            case 9:
                classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_services_overpass_keys);
                break;
            case 10:
                classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_health_overpass_keys);
                break;
            case 11:
                classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_education_overpass_keys);
                break;
            case 12:
                classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_emergency_overpass_keys);
                break;
            case 13:
                classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_tourism_overpass_keys);
                break;
            case 14:
                classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_finance_overpass_keys);
                break;
            case 15:
                classMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_places_of_worship_overpass_keys);
                break;
        }
        return classMap;
    }
}
