/*
 * Carries no data; receivers react to the class, not to any value.
 */
package pl.com.tt.seeingasistantmove.events;

public class ShakeGestureForceChanged {

    public ShakeGestureForceChanged() {
    }
}
