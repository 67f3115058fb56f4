/*
 * Wraps the "shapePoints" array as a plain double array; the getter returns the stored array
 * itself, so edits to it reach this object.
 */
package pl.com.tt.seeingasistantmove.models.map_quest_models;

import com.google.gson.annotations.SerializedName;

public class MQShape {
    @SerializedName("shapePoints")
    private double[] mShapePoints;

    public double[] getShapePoints() {
        return mShapePoints;
    }

    public void setShapePoints(double[] shapePoints) {
        mShapePoints = shapePoints;
    }
}
