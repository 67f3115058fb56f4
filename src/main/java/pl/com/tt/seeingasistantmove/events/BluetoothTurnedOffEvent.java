/*
 * Has no fields or arguments, so its type alone conveys meaning.
 */
package pl.com.tt.seeingasistantmove.events;

public class BluetoothTurnedOffEvent {
    public BluetoothTurnedOffEvent() {
    }
}
