/*
 * Pairs two distances as doubles, to the next point and to the last unapproached point; the
 * no-argument constructor leaves both at 0.0 until the setters fill them.
 */
package pl.com.tt.seeingasistantmove.models;

public class DistancesToNextAndLastUnapproachedPoint {

    private double nextPoint;
    private double lastPoint;

    public DistancesToNextAndLastUnapproachedPoint() {
    }

    public double getLastPoint() {
        return lastPoint;
    }

    public double getNextPoint() {
        return nextPoint;
    }

    public void setLastPoint(double lastPoint) {
        this.lastPoint = lastPoint;
    }

    public void setNextPoint(double nextPoint) {
        this.nextPoint = nextPoint;
    }

    public DistancesToNextAndLastUnapproachedPoint(double nextPoint, double lastPoint) {
        this.nextPoint = nextPoint;
        this.lastPoint = lastPoint;
    }
}
