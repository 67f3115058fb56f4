/*
 * An empty class with no fields, so its type alone carries meaning.
 */
package pl.com.tt.seeingasistantmove.events

class ChangeSwitchStateEvent {
}
