/*
 * Pairs a direction text with an integer weight. The text can be extended in place, while the
 * weight is fixed at construction.
 */
package pl.com.tt.seeingasistantmove.models.osm;

public class IntersectionDirection {
    private String mDirection;
    private int mWeight;

    public IntersectionDirection(String direction, int weight){
        mDirection = direction;
        mWeight = weight;
    }

    /**
     * Concatenates onto the current text, so a null direction becomes the string "null" followed
     * by the appended text.
     */
    public void appendToDirection(String append){
        mDirection += append;
    }

    public String getDirection() {
        return mDirection;
    }

    public int getWeight() {
        return mWeight;
    }
}
