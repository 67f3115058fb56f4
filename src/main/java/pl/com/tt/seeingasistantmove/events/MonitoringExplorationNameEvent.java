/*
 * A marker with no state; receivers learn only from its type.
 */
package pl.com.tt.seeingasistantmove.events;

public class MonitoringExplorationNameEvent {

    public MonitoringExplorationNameEvent() {
    }
}
