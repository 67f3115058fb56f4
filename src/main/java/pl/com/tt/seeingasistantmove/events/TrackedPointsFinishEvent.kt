/*
 * An empty public class with no fields, so only its type carries meaning.
 */
package pl.com.tt.seeingasistantmove.events

public class TrackedPointsFinishEvent {
}
