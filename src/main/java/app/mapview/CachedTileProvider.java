package app.mapview;

import android.content.Context;

import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;

/**
 * Serves map tiles from the memory cache, then the tile cache on storage, then the network, and
 * keeps downloaded tiles on storage.
 */
public class CachedTileProvider extends MapTileProviderBasic {

    public CachedTileProvider(Context context) {
        super(context, TileSourceFactory.DEFAULT_TILE_SOURCE);
    }
}
