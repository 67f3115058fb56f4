package app.presenter;

import pl.com.tt.seeingasistantmove.models.w3w.W3WResponse;

/**
 * Screen callbacks driven by the presenter: progress indicators, a name response, a resolved
 * location, or a numbered error type.
 */
public interface W3wView {
    void showProgress();

    void showResponse(W3WResponse response);

    void showLocation(String description, double latitude, double longitude);

    void showError(int type);

    void hideProgress();

    void showLocatingProgress();
}
