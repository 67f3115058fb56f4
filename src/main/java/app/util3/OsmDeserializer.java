/*
 * A Gson deserializer that turns an OSM-style JSON response into a MyOSM model in two passes. The
 * first pass reads the elements array, builds a MyNode for each node entry and a MyWay for each
 * way entry, and indexes the nodes by id; entries of any other type are skipped. The second pass
 * attaches to each way the parsed nodes it references. The fields elements, type, id, lat and lon,
 * and a way's nodes, are read directly and must be present.
 */
package app.util3;

import androidx.collection.LongSparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;
import pl.com.tt.seeingasistantmove.models.network.Center;
import pl.com.tt.seeingasistantmove.models.network.MyOSM;
import pl.com.tt.seeingasistantmove.models.osm.my_osm.MyNode;
import pl.com.tt.seeingasistantmove.models.osm.my_osm.MyWay;

public class OsmDeserializer implements JsonDeserializer<MyOSM> {

    @Override
    public MyOSM deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        Analytics.logEvent("MyOSMDeserializer", "deserialize");
        // Node index by OSM id, filled in the first pass and read in the second.
        LongSparseArray<MyNode> mainList = new LongSparseArray<>();
        MyOSM myOSM = new MyOSM();
        JsonObject jsonObject = json.getAsJsonObject();
        JsonArray jsonArray = jsonObject.get("elements").getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject elementObject = jsonArray.get(i).getAsJsonObject();
            String typeElement = elementObject.get("type").getAsString();
            if (typeElement.equals("node")) {
                MyNode node = new MyNode(elementObject.get("id").getAsLong(), elementObject.get("lat").getAsDouble(), elementObject.get("lon").getAsDouble());
                // Tags are optional; each value is read with getAsString, so numeric values arrive
                // as their text form.
                if (elementObject.get("tags") != null) {
                    Map<String, String> tags = new HashMap<>();
                    for (Map.Entry<String, JsonElement> entry : elementObject.get("tags").getAsJsonObject().entrySet()) {
                        tags.put(entry.getKey(), entry.getValue().getAsString());
                    }
                    node.setTags(tags);
                }
                // addNote collects the node on the result, and the same object goes into mainList
                // so that ways share it.
                myOSM.addNote(node);
                mainList.put(node.getId(), node);
            } else if (typeElement.equals("way")) {
                MyWay myWay = new MyWay(elementObject.get("id").getAsLong());
                // center is optional and is copied into a Center only when present.
                if (elementObject.has("center")) {
                    Center center = new Center();
                    center.setLat(elementObject.get("center").getAsJsonObject().get("lat").getAsDouble());
                    center.setLon(elementObject.get("center").getAsJsonObject().get("lon").getAsDouble());
                    myWay.setCenter(center);
                }
                // Node ids keep their JSON order here; the actual nodes are resolved from them
                // after the loop.
                JsonArray secondChildArray = elementObject.get("nodes").getAsJsonArray();
                for (JsonElement secondChild : secondChildArray) {
                    myWay.addNodeId(secondChild.getAsLong());
                }

                if (elementObject.get("tags") != null) {
                    Map<String, String> tags = new HashMap<>();
                    for (Map.Entry<String, JsonElement> entry : elementObject.get("tags").getAsJsonObject().entrySet()) {
                        tags.put(entry.getKey(), entry.getValue().getAsString());
                    }
                    myWay.setTags(tags);
                }
                // geometry is optional; each point becomes a Center in array order, independent of
                // the node references.
                if (elementObject.has("geometry")) {
                    JsonArray geometryArray = elementObject.getAsJsonArray("geometry");
                    ArrayList<Center> geometry = new ArrayList<>();
                    for (JsonElement centerJson : geometryArray) {
                        Center center = new Center();
                        center.setLat(centerJson.getAsJsonObject().get("lat").getAsDouble());
                        center.setLon(centerJson.getAsJsonObject().get("lon").getAsDouble());
                        geometry.add(center);
                    }
                    myWay.setGeometry(geometry);
                }
                myOSM.addWay(myWay);
            }
        }
        // Resolving after the loop lets a way reference nodes listed after it in the array. Ids
        // with no parsed node are skipped, so ids [5, 7, 9] with only 5 and 9 present give nodes 5
        // then 9.
        for (MyWay myWay : myOSM.getWays()) {
            for (Long id : myWay.getNodesIds()) {
                if (mainList.get(id) != null) {
                    myWay.addNode(mainList.get(id));
                }
            }
        }
        return myOSM;
    }
}
