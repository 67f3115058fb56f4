/*
 * Converts a directions JSON body into turn-by-turn instructions with Gson, producing one
 * instruction per maneuver across all legs, in their order.
 */
package pl.com.tt.seeingasistantmove.logic.network.tbt.map_quest;

import com.google.gson.Gson;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.TBTInstruction;
import pl.com.tt.seeingasistantmove.models.map_quest_models.MQLegs;
import pl.com.tt.seeingasistantmove.models.map_quest_models.MQManeuvers;
import pl.com.tt.seeingasistantmove.models.map_quest_models.MapQuestModel;

public class MapQuestResponseParser {

    public static ArrayList<TBTInstruction> parseResponse(String response) {
        Gson gson = new Gson();

        ArrayList<TBTInstruction> instructions = new ArrayList<>();

        MapQuestModel data = gson.fromJson(response, MapQuestModel.class);

        for (MQLegs legs : data.getMQRoute().getLegs()) {


            for (MQManeuvers maneuvers : legs.getMQManeuverses()) {
                TBTInstruction instruction = new TBTInstruction();

                // Provider 1 matches TurnByTurnClient.MAP_QUEST_PROVIDER.
                instruction.setProvider(1);
                instruction.setInstruction(maneuvers.getNarrative());

                // Each instruction carries a single point, the maneuver's start location.
                Point p = new Point(maneuvers.getStartPoint().getLat(), maneuvers.getStartPoint().getLng());
                instruction.getPoints().add(p);

                instructions.add(instruction);
            }
        }


        return instructions;

    }
}
