/*
 * Declares one callback, onQuery, through which a query string is handed to a listener.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page;

public interface QueryListener {
    void onQuery(String s);
}
