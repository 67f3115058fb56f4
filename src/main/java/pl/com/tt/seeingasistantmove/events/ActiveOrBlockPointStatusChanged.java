/*
 * A marker with no fields, so only its type carries meaning.
 */
package pl.com.tt.seeingasistantmove.events;

public class ActiveOrBlockPointStatusChanged {
    public ActiveOrBlockPointStatusChanged() {
    }
}
