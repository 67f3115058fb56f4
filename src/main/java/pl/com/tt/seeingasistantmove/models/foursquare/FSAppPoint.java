/*
 * Pairs an app Point with the venue it was built from, so a caller keeps both the point and the
 * raw venue data; either reference can be replaced later.
 */
package pl.com.tt.seeingasistantmove.models.foursquare;

import pl.com.tt.seeingasistantmove.db.model.Point;

public class FSAppPoint {

    private FSVenue mVenue;
    private Point mPoint;

    public FSAppPoint(Point point, FSVenue venue){
        mPoint = point;
        mVenue = venue;
    }

    public Point getPoint() {
        return mPoint;
    }

    public FSVenue getVenue() {
        return mVenue;
    }

    public void setPoint(Point point) {
        this.mPoint = point;
    }

    public void setVenue(FSVenue venue) {
        this.mVenue = venue;
    }
}
