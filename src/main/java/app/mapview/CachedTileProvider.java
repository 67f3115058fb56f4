package app.mapview;

import android.content.Context;

import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

/**
 * Serves map tiles from the memory cache, then the tile cache on storage, then the network, and
 * keeps downloaded tiles on storage.
 */
public class CachedTileProvider extends MapTileProviderBasic {

    public CachedTileProvider(Context context) {
        super(context, new XYTileSource("Mapnik", 0, 19, 256, ".png",
                new String[]{PrefsUtils.getString("map_tiles_url", "https://tile.openstreetmap.org/")}));
    }
}
