/*
 * Carries no data; only its class distinguishes it from other objects.
 */
package pl.com.tt.seeingasistantmove.events;

public class MonitoringStatusEvent {
    public MonitoringStatusEvent() {
    }
}
