/*
 * Result of a route download: the instruction list and two flags for adding the start and end
 * points.
 */
package pl.com.tt.seeingasistantmove.models;

import java.util.ArrayList;

public class YoursInstructionsResponse {
    private boolean mAddStartPoint;
    private boolean mAddEndPoint;
    private ArrayList<TBTInstruction> mInstructions;

    /**
     * Failure form returned by YoursClient: an empty list with both flags false.
     */
    public YoursInstructionsResponse() {
        mInstructions = new ArrayList<>();
    }

    public ArrayList<TBTInstruction> getInstructions() {
        return mInstructions;
    }

    public boolean isAddEndPoint() {
        return mAddEndPoint;
    }

    public boolean isAddStartPoint() {
        return mAddStartPoint;
    }

    public void setAddEndPoint(boolean isAddEndPoint) {
        this.mAddEndPoint = isAddEndPoint;
    }

    public void setAddStartPoint(boolean isAddStartPoint) {
        this.mAddStartPoint = isAddStartPoint;
    }

    public void setInstructions(ArrayList<TBTInstruction> instructions) {
        this.mInstructions = instructions;
    }

    /**
     * YoursParser uses this with both flags true; the list is stored as passed, without copying.
     */
    public YoursInstructionsResponse(ArrayList<TBTInstruction> instructions, boolean isAddStartPoint, boolean isAddEndPoint) {
        this.mInstructions = instructions;
        this.mAddStartPoint = isAddStartPoint;
        this.mAddEndPoint = isAddEndPoint;
    }
}
