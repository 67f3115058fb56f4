/*
 * A fieldless marker class, so its type is its whole content.
 */
package pl.com.tt.seeingasistantmove.events;

public class OSMMonitorChanged {
    public OSMMonitorChanged() {
    }
}
