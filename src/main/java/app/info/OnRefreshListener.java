/*
 * Callback with a single no-argument refresh method, onRefresh2.
 */
package app.info;

public interface OnRefreshListener {
    void onRefresh2();
}
