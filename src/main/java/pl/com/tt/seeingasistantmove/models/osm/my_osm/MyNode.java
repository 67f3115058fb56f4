/*
 * Holds a node's id and coordinates, fixed at construction, plus a tag map that starts as an empty
 * HashMap rather than null.
 */
package pl.com.tt.seeingasistantmove.models.osm.my_osm;

import java.util.HashMap;
import java.util.Map;

/**
 * An OSM node of an Overpass JSON answer. Tags start empty.
 */
public class MyNode {
    long id;
    double lat;
    double lon;
    Map<String, String> tags;

    public MyNode(long id, double lat, double lon) {
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.tags = new HashMap<>();
    }

    public long getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /**
     * Returns the live map, not a copy, so callers can add tags to it directly; setTags swaps in
     * another map, possibly null.
     */
    public Map<String, String> getTags() {
        return tags;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }
}
