/*
 * Converts a signed turn angle in degrees into a spoken instruction. The sign picks the side (zero
 * or positive is right, negative is left), and the magnitude picks the phrase from string
 * resources.
 */
package app.util3;

import analytics.Analytics;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public class TbtUtils {

    public static String getTurnInstruction(double degrees) {
        Analytics.logValues("TBTUtils", "degreeToInstructions:",degrees);
        String directionToGo;
        if (degrees >= 0) {
            directionToGo = SAMove.getString2(R.string.right);
        }
        else { // degrees < 0
            directionToGo = SAMove.getString2(R.string.left);
        }

        String instruction;
        double absDegrees = Math.abs(degrees);
        // Below 15 degrees the text depends on route type: 0 gives go_straight, 2 gives
        // drive_straight, any other value ride_straight, and no side is appended.
        if (absDegrees < 15.0) {
            if (SAMove.getTrackingStructure().getTBTRouteParameters().getRouteType() == 0) {
                instruction = SAMove.getString2(R.string.go_straight);
            }
            else  if (SAMove.getTrackingStructure().getTBTRouteParameters().getRouteType() == 2){
                instruction = SAMove.getString2(R.string.drive_straight);
            }
            else {
                instruction = SAMove.getString2(R.string.ride_straight);
            }
        }
        else if (absDegrees > 150.0) {
            instruction = SAMove.getString2(R.string.turn_back);
        }
        else if (absDegrees < 45.0) {
            instruction = SAMove.getString2(R.string.sightly_in) + directionToGo;
        }
        else if (absDegrees < 95.0) {
            instruction = SAMove.getString2(R.string.turn_in) + directionToGo;
        }
        else if (absDegrees < 120.0) {
            instruction = SAMove.getString2(R.string.intensely_in) + directionToGo;
        }
        else if (absDegrees <= 150.0) {
            instruction = SAMove.getString2(R.string.sharp_in) + directionToGo;
        }
        else {
            instruction = "";
        }
        return instruction;
    }
}
