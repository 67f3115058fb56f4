package stubs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The one data file of the stand-ins: stubs/data/town.osm (OSM XML of a made-up town), read with
 * the JDK's XML parser. Every stand-in computes its answers from this model.
 */
public final class Town {

    public static final String DEFAULT_PATH = "stubs/data/town.osm";

    public static final class OsmNode {
        public final long id;
        public final double lat;
        public final double lon;
        public final Map<String, String> tags;

        OsmNode(long id, double lat, double lon, Map<String, String> tags) {
            this.id = id;
            this.lat = lat;
            this.lon = lon;
            this.tags = tags;
        }

        public String tag(String key) {
            return tags.get(key);
        }
    }

    public static final class OsmWay {
        public final long id;
        public final List<Long> nodeIds;
        public final Map<String, String> tags;

        OsmWay(long id, List<Long> nodeIds, Map<String, String> tags) {
            this.id = id;
            this.nodeIds = nodeIds;
            this.tags = tags;
        }

        public String tag(String key) {
            return tags.get(key);
        }

        public boolean isClosed() {
            return nodeIds.size() > 3 && nodeIds.get(0).equals(nodeIds.get(nodeIds.size() - 1));
        }
    }

    public final Map<Long, OsmNode> nodes = new TreeMap<>();
    public final Map<Long, OsmWay> ways = new TreeMap<>();
    public final File file;

    private static Town instance;

    private Town(File file) throws Exception {
        this.file = file;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc = factory.newDocumentBuilder().parse(file);
        NodeList children = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            if (e.getTagName().equals("node")) {
                long id = Long.parseLong(e.getAttribute("id"));
                nodes.put(id, new OsmNode(id, Double.parseDouble(e.getAttribute("lat")),
                        Double.parseDouble(e.getAttribute("lon")), readTags(e)));
            } else if (e.getTagName().equals("way")) {
                long id = Long.parseLong(e.getAttribute("id"));
                List<Long> refs = new ArrayList<>();
                NodeList nds = e.getElementsByTagName("nd");
                for (int j = 0; j < nds.getLength(); j++) {
                    refs.add(Long.parseLong(((Element) nds.item(j)).getAttribute("ref")));
                }
                ways.put(id, new OsmWay(id, Collections.unmodifiableList(refs), readTags(e)));
            }
        }
    }

    private static Map<String, String> readTags(Element e) {
        Map<String, String> tags = new LinkedHashMap<>();
        NodeList list = e.getElementsByTagName("tag");
        for (int j = 0; j < list.getLength(); j++) {
            Element t = (Element) list.item(j);
            tags.put(t.getAttribute("k"), t.getAttribute("v"));
        }
        return Collections.unmodifiableMap(tags);
    }

    /** Loads the data file once; the path can be overridden with -Dstubs.town=... */
    public static synchronized Town get() {
        if (instance == null) {
            String path = System.getProperty("stubs.town", DEFAULT_PATH);
            try {
                instance = new Town(new File(path).getAbsoluteFile());
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + path, e);
            }
        }
        return instance;
    }

    public List<OsmNode> wayNodes(OsmWay way) {
        List<OsmNode> list = new ArrayList<>();
        for (Long id : way.nodeIds) {
            OsmNode n = nodes.get(id);
            if (n != null) list.add(n);
        }
        return list;
    }

    /** Mean of the distinct nodes of a way (the first node of a closed way counts once). */
    public double[] center(OsmWay way) {
        List<OsmNode> list = wayNodes(way);
        if (way.isClosed()) list = list.subList(0, list.size() - 1);
        double lat = 0, lon = 0;
        for (OsmNode n : list) {
            lat += n.lat;
            lon += n.lon;
        }
        return new double[]{lat / list.size(), lon / list.size()};
    }

    /** The town's name: the name of its place node. */
    public String placeName() {
        for (OsmNode n : nodes.values()) {
            if (n.tags.containsKey("place") && n.tags.containsKey("name")) return n.tag("name");
        }
        return "";
    }

    public String placePostcode() {
        for (OsmNode n : nodes.values()) {
            if (n.tags.containsKey("place")) return n.tags.getOrDefault("addr:postcode", "");
        }
        return "";
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371008.8;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Initial bearing in degrees, 0 = north, clockwise. */
    public static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dl = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
