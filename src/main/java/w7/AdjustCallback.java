package w7;

import java.util.ArrayList;

/**
 * Receives the databases picked in the adjust dialog.
 */
public interface AdjustCallback {
    void onPointsSelected(ArrayList<String> databases);
}
