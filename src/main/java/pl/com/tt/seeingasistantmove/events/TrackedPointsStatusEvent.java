/*
 * A marker object without fields, whose type is the entire message.
 */
package pl.com.tt.seeingasistantmove.events;

public class TrackedPointsStatusEvent {
    public TrackedPointsStatusEvent() {
    }
}
