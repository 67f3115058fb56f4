/*
 * Callback run when a message closes; it carries no result.
 */
package w7;

public interface MessageCallback {
    void onClosed();
}
