/*
 * One turn-by-turn step: a list of points plus instruction text, a distance with its unit and a
 * provider number.
 */
package pl.com.tt.seeingasistantmove.models;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.db.model.Point;

public class TBTInstruction {

    /**
     * Starts as an empty list so addPoint works at once; setPoints replaces it with the caller's
     * list, which later addPoint calls then change.
     */
    private ArrayList<Point> mPoints = new ArrayList<>();
    private String mInstruction;
    private double mDistance;
    private String mDistanceUnit;
    private int mProvider;

    public void addPoint(Point point) {
        mPoints.add(point);
    }

    public double getDistance() {
        return mDistance;
    }

    public String getDistanceUnit() {
        return mDistanceUnit;
    }

    public Point getFirstPoint() {
        // An instruction with no points yields null here instead of throwing.
        if (mPoints.size() > 0) {
            return mPoints.get(0);
        } else {
            return null;
        }
    }

    public String getInstruction() {
        return mInstruction;
    }

    public ArrayList<Point> getPoints() {
        // Returns the live list, so changes made by the caller alter this instruction.
        return mPoints;
    }

    public int getProvider() {
        return mProvider;
    }

    public void setDistance(double distance) {
        this.mDistance = distance;
    }

    public void setDistanceUnit(String distance_unit) {
        this.mDistanceUnit = distance_unit;
    }

    public void setInstruction(String instruction) {
        this.mInstruction = instruction;
    }

    public void setPoints(ArrayList<Point> points) {
        this.mPoints = points;
    }

    public void setProvider(int provider) {
        this.mProvider = provider;
    }

}
