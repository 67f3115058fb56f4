/*
 * Turns the routing service's JSON body into a YoursInstructionsResponse: Gson fills a GeoJSON
 * from its route array, then each route point becomes its own TBTInstruction holding a single
 * Point. The result always asks for both start and end points to be added. filterPoints only
 * forwards to the shared filter in BaseParser.
 */
package pl.com.tt.seeingasistantmove.logic.network.tbt.yours;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.logic.network.tbt.BaseParser;
import pl.com.tt.seeingasistantmove.models.GeoJSON;
import pl.com.tt.seeingasistantmove.models.TBTInstruction;
import pl.com.tt.seeingasistantmove.models.YoursInstructionsResponse;
import pl.com.tt.seeingasistantmove.models.network.RoutePoint;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;

public class YoursParser extends BaseParser{

    private static @NonNull
    ArrayList<TBTInstruction> createTBTInstructionsArray(GeoJSON geoJSON) {
        ArrayList<TBTInstruction> tbtInstructions = new ArrayList<>();
        // One instruction per route point, in JSON order; an empty route gives an empty list,
        // while a missing route leaves getCoordinates() null and this loop throws.
        for (int i = 0; i < geoJSON.getCoordinates().size(); i++) {
            TBTInstruction tbtInstruction = new TBTInstruction();
            Point point = new Point(geoJSON.getCoordinates().get(i).getLat(),
                    geoJSON.getCoordinates().get(i).getLon());
            point.setId(-1L);
            point.setName(geoJSON.getCoordinates().get(i).getInfo());
            // The selected flag is true only when the shape value is exactly 1, and the point's
            // name is the route point's info text.
            point.setSelected(geoJSON.getCoordinates().get(i).getShape() == 1);
            tbtInstruction.addPoint(point);

            tbtInstructions.add(tbtInstruction);
        }
        return tbtInstructions;
    }

    public static @NonNull ArrayList<TrackedPoint> filterPoints(ArrayList<TrackedPoint> tbtPoints) {
        return filterTBTPoints(tbtPoints);
    }

    public static YoursInstructionsResponse parseResponse(String body) {
        YoursInstructionsResponse responseMessage;
        Gson gson = new Gson();
        GeoJSON geoJSON = gson.fromJson(body, GeoJSON.class);
        ArrayList<TBTInstruction> tbtInstructions = createTBTInstructionsArray(geoJSON);
        // Both add-point flags are set to true for every parsed response.
        responseMessage = new YoursInstructionsResponse(tbtInstructions, true, true);
        return responseMessage;
    }
}
