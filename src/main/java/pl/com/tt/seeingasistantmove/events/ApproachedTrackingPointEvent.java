/*
 * A fieldless marker whose type is the entire message it carries.
 */
package pl.com.tt.seeingasistantmove.events;

public class ApproachedTrackingPointEvent {

    public ApproachedTrackingPointEvent() {
    }
}
