/*
 * Mutable tally for an insert: a counter of added points, a conflict flag and a maximum point
 * count. Nothing here ties the counter to the maximum.
 */
package pl.com.tt.seeingasistantmove.models.errors_and_conflicts;

public class InsertConflict {

    private int mAddedPoints = 0;
    private boolean mConflit = false;
    private int mMaxPoints;

    public int getAddedPoints() {
        return mAddedPoints;
    }

    public int getMaxPoints() {
        return mMaxPoints;
    }

    /**
     * Adds one to the count, while setAddedPoints replaces it outright.
     */
    public void increaseAddedPoints() {
        ++mAddedPoints;
    }

    public boolean isConflit() {
        return mConflit;
    }

    public void setAddedPoints(int addedPoints) {
        this.mAddedPoints = addedPoints;
    }

    public void setConflit(boolean isConflit) {
        this.mConflit = isConflit;
    }

    public void setMaxPoints(int maxPoints) {
        this.mMaxPoints = maxPoints;
    }
}
