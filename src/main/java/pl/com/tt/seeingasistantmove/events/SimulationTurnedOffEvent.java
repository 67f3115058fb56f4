/*
 * Holds no state; its class alone serves as the signal.
 */
package pl.com.tt.seeingasistantmove.events;

public class SimulationTurnedOffEvent {
    public SimulationTurnedOffEvent() {
    }
}
