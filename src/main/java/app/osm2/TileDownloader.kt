/*
 * Fetches one vector tile over HTTP and turns it into decoded features. getTileFeatures calls
 * downloadTile, which builds the request through buildRequest. It streams the response body into a
 * temporary file named after zoom, x and y, and updates the shared Stats counters. The file is
 * then passed to loadTileFile with a separate output name. A failed download yields an empty list
 * instead of an exception.
 */
package app.osm2

import android.util.Log
import androidx.annotation.IntRange
import app.util3.AppUtils
import app.util3.TileFiles
import okhttp3.OkHttpClient
import okhttp3.Request
import app.util3.TileFiles.loadTileFile
import no.ecc.vectortile.VectorTileDecoder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class TileDownloader(private val client: OkHttpClient) {

    private fun buildRequest(zoom: Int, x: Int, y: Int): Request {
        val url = AppUtils.buildTileUrl("newplanet", zoom, x, y)
        return Request.Builder().url(url).build()
    }

    // Copies the server tile into a temporary file
    @Throws(IOException::class)
    private fun downloadTile(zoom: Int, x: Int, y: Int): File {
        val path = System.getProperties().getProperty("java.io.tmpdir", ".")
        // For zoom 15, x 18000, y 10000 the file is tile_15_18000_10000_gzip.pbf in the system
        // temp directory, or in the working directory when that property is unset.
        val localTile = File(path, "tile_$zoom" + "_" + x + "_" + y + "_gzip.pbf")
        val fos = FileOutputStream(localTile)
        var serverTile: InputStream?
        val request = buildRequest(zoom, x, y)
        val response = client.newCall(request).execute()
        // A status outside 200..299 closes the response and the file stream, then throws, so the
        // caller logs a message such as "HTTP 404".
        if (!response.isSuccessful) {
            response.close()
            fos.close()
            throw IOException("HTTP " + response.code)
        }
        serverTile = response.body?.byteStream()
        if (serverTile != null) {
            // Counted once a body exists, before any byte is copied.
            requestCount++
            try {
                var b = serverTile.read()
                while (b != -1) {
                    fos.write(b)
                    b = serverTile.read()
                }
            } catch (e: IOException) {
                throw e
            } finally {
                fos.close()
                response.close()
            }
        }
        totalBytes += localTile.length()
        return localTile
    }

    fun getTileFeatures(x: Int, y: Int, @IntRange(from = 3, to = 21) zoom: Int): List<VectorTileDecoder.Feature> {
        var tileFile: File?
        try {
            tileFile = downloadTile(zoom, x, y)
        } catch (e: Exception) {
            Log.d("TileProcessing", "Network error " + zoom + "/" + x + "/" + y + " : " + e.message)
            return emptyList()
        }

        val outputDir = TileFiles.getExternalFile("Seeing Assistant Move/tiles").canonicalPath
        val result = tileFile.loadTileFile(outputDir, "tile_$zoom" + "_" + x + "_" + y + ".pbf")

        // A null result and an empty result both become an empty list.
        return if (result == null || result.isEmpty()) {
            emptyList()
        } else result
    }

    companion object Stats {

        var requestCount: Int = 0
        var totalBytes: Long = 0
    }

}
