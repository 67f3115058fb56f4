package stubs;

/** The attribute key under which the tile stand-in passes each feature's id to the encoder. */
final class VectorTileIds {
    static final String ID_KEY = "__mvt_id";

    private VectorTileIds() {
    }
}
