package pl.com.tt.seeingasistantmove.events;

/**
 * A location fix as LocationTracker receives it: latitude, longitude and accuracy in metres.
 */
public class GpsEvent {
    private final double mLatitude;
    private final double mLongitude;
    private final float mAccuracy;

    public GpsEvent(double latitude, double longitude, float accuracy) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAccuracy = accuracy;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getAccuracy() {
        return mAccuracy;
    }
}
