/*
 * Holds no data; only the class itself carries meaning to receivers.
 */
package pl.com.tt.seeingasistantmove.events;

public class AddedTalneNexPointEvent {

    public AddedTalneNexPointEvent() {
    }
}
