package app.info;

/**
 * Told that the list's content changed (entries removed or their state changed), with nothing
 * more to say about it.
 */
public interface OnTilesRemovedListener {
    void onTilesRemoved();
}
