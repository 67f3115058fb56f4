/*
 * Carries one float distance value. The setter lets the value be changed after the object is
 * built.
 */
package pl.com.tt.seeingasistantmove.events;

public class TravelledDistanceEvent {
    private float mTravelledDistance;

    public TravelledDistanceEvent(float travelledDistance){
        mTravelledDistance = travelledDistance;
    }

    public float getTravelledDistance() {
        return mTravelledDistance;
    }

    public void setTravelledDistance(float travelledDistance) {
        this.mTravelledDistance = travelledDistance;
    }
}
