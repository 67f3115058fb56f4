/*
 * Collects MyNode and MyWay objects in two lists that start empty.
 */
package pl.com.tt.seeingasistantmove.models.network;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.models.osm.my_osm.MyNode;
import pl.com.tt.seeingasistantmove.models.osm.my_osm.MyWay;

public class MyOSM {
    ArrayList<MyNode> mNodes = new ArrayList<>();
    ArrayList<MyWay> mWays = new ArrayList<>();


    /**
     * Appends to the current node list; after setNodes(null) this call throws a
     * NullPointerException.
     */
    public void addNote(MyNode note) {
        mNodes.add(note);
    }

    public void addWay(MyWay way) {
        mWays.add(way);
    }

    /**
     * Returns the live list, so changes made by the caller show up in this object.
     */
    public ArrayList<MyNode> getNodes() {
        return mNodes;
    }

    public ArrayList<MyWay> getWays() {
        return mWays;
    }

    public void setNodes(ArrayList<MyNode> nodes) {
        mNodes = nodes;
    }

    public void setWays(ArrayList<MyWay> ways) {
        mWays = ways;
    }
}
