package w7;

/**
 * Receives the name of a route picked or created in the routes dialog.
 */
public interface RouteSelectListener {
    void onRouteSelected(String routeName);
}
