/*
 * Holds no fields; its type is the only information it carries.
 */
package pl.com.tt.seeingasistantmove.events;

public class PrefsChanged {
    public PrefsChanged() {
    }
}
