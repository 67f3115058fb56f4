/*
 * A marker with an empty constructor and no fields, meaningful by type alone.
 */
package pl.com.tt.seeingasistantmove.events;

public class SettingsLoadedEvent {
    public SettingsLoadedEvent() {

    }
}
