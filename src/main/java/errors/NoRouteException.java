package errors;

/**
 * The routing service gave no route between the requested points.
 */
public class NoRouteException extends Exception {
    public NoRouteException() {
        super("No route found");
    }
}
