/*
 * Callback through which the view model reports a selected point.
 */
package pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp;

import pl.com.tt.seeingasistantmove.db.model.Point;

public interface PointSelectionListener {
    void onPointSelected(Point point);
}
