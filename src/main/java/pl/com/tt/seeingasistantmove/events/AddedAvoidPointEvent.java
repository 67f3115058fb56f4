/*
 * A marker object with no fields; its type alone is the signal.
 */
package pl.com.tt.seeingasistantmove.events;

public class AddedAvoidPointEvent {
    public AddedAvoidPointEvent() {
    }
}
