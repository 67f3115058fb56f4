/*
 * Models a map element with an id, type, point coordinates, an optional center, node ids, string
 * tags and a list of Members. The copy constructor builds new containers, so adds or removals on
 * the copy's lists and map do not reach the source, while Center and each Members object stay
 * shared.
 */
package pl.com.tt.seeingasistantmove.models.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Element {
    Center center;
    long id;
    /**
     * Primitive coordinates default to 0.0, so an element with no point reads as lying at 0,0.
     */
    double lat, lon;
    ArrayList<Long> nodes;
    Map<String, String> tags;
    String type;
    ArrayList<Members> members;

    public Element() {}

    public Center getCenter() {
        return center;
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

    public ArrayList<Members> getMembers() {
        return members;
    }

    public ArrayList<Long> getNodes() {
        return nodes;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public void setCenter(Center center) {
        this.center = center;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Overload taking a whole number; the long is widened to double on assignment.
     */
    public void setLon(long lon) {
        this.lon = lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setMembers(ArrayList<Members> members) {
        this.members = members;
    }

    public void setNodes(ArrayList<Long> nodes) {
        this.nodes = nodes;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    public void setType(String type) {
        this.type = type;
    }


    public Element(Element element) {
        type = element.getType();
        id = element.getId();
        lat = element.getLat();
        lon = element.getLon();
        center = element.getCenter();
        // A null source collection becomes an empty one, so a copy never has null nodes, tags or
        // members, although a default-constructed Element does.
        nodes = element.getNodes() == null ? new ArrayList<>() : new ArrayList<>(element.getNodes());
        tags = element.getTags() == null ? new HashMap<>() : new HashMap<>(element.getTags());
        members = element.getMembers() == null ? new ArrayList<>() : new ArrayList<>(element.getMembers());
    }
}
