/*
 * Presenter contract: name the current location, translate words, release the view.
 */
package app.presenter;

public interface W3wPresenter {

    void requestCurrentLocationName();

    void translateWords(String word);

    void onDestroy();
}
