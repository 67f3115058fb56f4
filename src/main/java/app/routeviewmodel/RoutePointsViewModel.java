package app.routeviewmodel;

import pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp.ChildPointsViewModel;

/**
 * Exploration state of the route points list; the route's options are built by the fragment.
 */
public class RoutePointsViewModel extends ChildPointsViewModel {
}
