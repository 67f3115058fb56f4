/*
 * Has no fields, so only its type carries meaning to receivers.
 */
package pl.com.tt.seeingasistantmove.events;

public class TrackingFinishedEvent {
    public TrackingFinishedEvent() {
    }
}
