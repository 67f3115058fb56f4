package app.util2;

/**
 * size positions from offset on.
 */
public final class Range {
    public final int offset;
    public final int size;

    public Range(int offset, int size) {
        this.offset = offset;
        this.size = size;
    }
}
