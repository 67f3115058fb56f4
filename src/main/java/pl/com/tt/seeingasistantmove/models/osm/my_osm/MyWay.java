/*
 * Models a map way: its id, the ids of its nodes, its tag pairs, its resolved node objects, and an
 * optional center and geometry given as Center points. Node ids and nodes are added one at a time,
 * and the other parts through setters. toContentValues turns the whole object into a database row
 * with Gson. The copy constructor gives containers that can be changed apart from the source.
 */
package pl.com.tt.seeingasistantmove.models.osm.my_osm;

import android.content.ContentValues;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.com.tt.seeingasistantmove.models.network.Center;

public class MyWay {
    long id;
    ArrayList<Long> nodesIds;
    Map<String, String> tags;
    ArrayList<MyNode> nodes;
    Center center;
    ArrayList<Center> geometry;

    /**
     * Starts with empty node id, tag and node containers; center and geometry stay null until they
     * are set.
     */
    public MyWay(long id) {
        this.id = id;
        this.nodesIds = new ArrayList<>();
        this.tags = new HashMap<>();
        nodes = new ArrayList<>();
    }

    public void addNode(MyNode node) {
        nodes.add(node);
    }

    public void addNodeId(long nodeId) {
        nodesIds.add(nodeId);
    }

    public Center getCenter() {
        return center;
    }

    public ArrayList<Center> getGeometry() {
        return geometry;
    }

    public long getId() {
        return id;
    }

    public ArrayList<MyNode> getNodes() {
        return nodes;
    }

    public ArrayList<Long> getNodesIds() {
        return nodesIds;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public void setCenter(Center center) {
        this.center = center;
    }

    public void setGeometry(ArrayList<Center> geometry) {
        this.geometry = geometry;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNodesIds(ArrayList<Long> nodesIds) {
        this.nodesIds = nodesIds;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    /**
     * Builds a row whose _id is the way id, whose tile_id is 0 and whose way_object is the Gson
     * JSON of this whole object, with nodes, tags, center and geometry included. The second put
     * under way_object replaces the id put there just before it.
     */
    public ContentValues toContentValues() {

        Gson gson = new Gson();
        ContentValues values = new ContentValues();
        values.put("_id", this.id);
        values.put("tile_id", 0);
        values.put("way_object", this.id);
        values.put("way_object", gson.toJson(this));
        return values;
    }

    /**
     * Node ids, nodes, tags and geometry go into new containers, so adding to the copy leaves the
     * source unchanged. The MyNode and Center objects themselves are shared. Null lists or tags in
     * the source become empty ones, and a null geometry stays null.
     */
    public MyWay(MyWay way) {
        this.id = way.getId();
        this.center = way.getCenter();
        this.nodesIds = way.getNodesIds() == null ? new ArrayList<>() : new ArrayList<>(way.getNodesIds());
        this.nodes = way.getNodes() == null ? new ArrayList<>() : new ArrayList<>(way.getNodes());
        this.tags = way.getTags() == null ? new HashMap<>() : new HashMap<>(way.getTags());
        this.geometry = way.getGeometry() == null ? null : new ArrayList<>(way.getGeometry());
    }
}
