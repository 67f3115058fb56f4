/*
 * Carries one message string, fixed at construction and read through getActivityMsg.
 */
package pl.com.tt.seeingasistantmove.events;

public class ActivityRecognitionEvent {
    private final String activityMsg;
    public ActivityRecognitionEvent(String msg){
        activityMsg = msg;
    }

    public String getActivityMsg() {
        return activityMsg;
    }
}
