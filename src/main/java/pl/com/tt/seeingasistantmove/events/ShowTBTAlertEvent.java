/*
 * A fieldless marker, so only its type tells receivers anything.
 */
package pl.com.tt.seeingasistantmove.events;

public class ShowTBTAlertEvent {
    public ShowTBTAlertEvent() {
    }
}
