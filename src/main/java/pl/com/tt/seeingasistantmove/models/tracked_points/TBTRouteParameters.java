/*
 * Carries the settings for one route: an end point, integer codes for route type, speed and
 * provider, and whether a start point is present. The constructor sets the first four, and the
 * start point flag stays false until setHasStartPoint is called. Each field can be replaced
 * through its setter.
 */
package pl.com.tt.seeingasistantmove.models.tracked_points;

import pl.com.tt.seeingasistantmove.db.model.Point;

public class TBTRouteParameters {
    private Point mEndPoint;
    private int mRouteType;
    private int mRouteSpeed;
    private int mRouteProvider;
    private boolean mHasStartPoint;

    public TBTRouteParameters(Point endPoint, int routeType, int routeSpeed, int routeProvider) {
        mEndPoint = endPoint;
        mRouteType = routeType;
        mRouteSpeed = routeSpeed;
        mRouteProvider = routeProvider;
    }

    public Point getEndPoint() {
        return mEndPoint;
    }

    public int getRouteProvider() {
        return mRouteProvider;
    }

    public int getRouteSpeed() {
        return mRouteSpeed;
    }

    public int getRouteType() {
        return mRouteType;
    }

    public boolean isHasStartPoint() {
        return mHasStartPoint;
    }

    public void setEndPoint(Point endPoint) {
        mEndPoint = endPoint;
    }

    public void setHasStartPoint(boolean hasStartPoint) {
        mHasStartPoint = hasStartPoint;
    }

    public void setRouteProvider(int routeProvider) {
        mRouteProvider = routeProvider;
    }

    public void setRouteSpeed(int routeSpeed) {
        mRouteSpeed = routeSpeed;
    }

    public void setRouteType(int routeType) {
        mRouteType = routeType;
    }
}
