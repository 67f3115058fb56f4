/*
 * Manages vector map tiles stored as files named tile_{zoom}_{x}_{y}.pbf in a tiles folder on
 * external storage. loadTileFile unpacks a gzipped tile into a target folder, checks that the
 * output stays inside it and decodes the features, and loadTile later reads such unpacked files
 * back by coordinates. The counting, missing-tile and delete helpers match the same folder and
 * tile_ prefix.
 */
package app.util3

import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.annotation.IntRange
import androidx.core.content.FileProvider
import org.apache.commons.io.IOUtils
import app.osm2.TileIndex
import no.ecc.vectortile.VectorTileDecoder
import com.google.android.gms.maps.model.LatLng
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.utils.PrefsUtils

object TileFiles {

    private fun ensureDirectory(file: File) {
        if (!file.exists()) {
            file.mkdir()
        }
    }

    private fun parseTiles(stream: FileInputStream): List<VectorTileDecoder.Feature> {
        val tileBuilder = VectorTileDecoder()
        return tileBuilder.decode(IOUtils.toByteArray(stream)).asList()
    }

    private fun deleteIfExists(file: File) {
        if (file.exists()) {
            file.delete()
        }
    }


    /**
     * From API 29 the app-specific external files folder is used; older versions use the shared
     * storage root.
     */
    @JvmStatic
    fun getExternalFile(fileName: String): File = if (Build.VERSION.SDK_INT >= 29) {
        File(SAMove.getAppContext().getExternalFilesDir(null), fileName)
    } else File(Environment.getExternalStorageDirectory().toString(), fileName)

    @JvmStatic
    fun getFileUri(file: File): Uri {
        val context = SAMove.getAppContext()
        return if (Build.VERSION.SDK_INT >= 29) {
            FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                file,
            )
        } else Uri.parse("file://$file")
    }


    /**
     * loadTileFile has already written the tile to the tiles folder, so nothing is left to write.
     */
    fun saveTile(x: Int, y: Int, zoom: Int, features: List<*>) {}

    /**
     * Counts names starting with tile_ at any zoom; 0 when the folder can't be listed.
     */
    fun countTiles(): Int {
        val tilesDir = getExternalFile("Seeing Assistant Move/tiles")
        return tilesDir.list()?.filter{ it.startsWith("tile_") }?.size ?: 0
    }

    /**
     * The number of features in all saved tiles; a tile that can't be read counts none.
     */
    fun countPoints(): Int {
        val tilesDir = getExternalFile("Seeing Assistant Move/tiles")
        return tilesDir.listFiles()?.filter { it.name.startsWith("tile_") }?.sumOf { tile ->
            try {
                FileInputStream(tile).use { parseTiles(it).size }
            } catch (e: Exception) {
                0
            }
        } ?: 0
    }
    /**
     * Copies the gzip content byte by byte into outputFileName under destinationPath, creating
     * that folder and replacing any older output. The traversal check runs before the output
     * stream opens, so a rejected name gets nothing written.
     */
    @Throws(IOException::class)
    fun File.decompressGzip(destinationPath: String, outputFileName: String): File {
        val input = FileInputStream(this)
        val gz = GZIPInputStream(input)
        val outputDir = File(destinationPath)
        ensureDirectory(outputDir)
        val output = File(outputDir, outputFileName)
        deleteIfExists(output)
        // protect path traversal
        checkPathTraversal(output, destinationPath, canonicalPath)
        val out = FileOutputStream(output)
        var c = gz.read()
        while (c != -1) {
            out.write(c)
            c = gz.read()
        }
        out.close()
        gz.close()
        input.close()
        return output
    }
    /**
     * Returns null when unpacking fails (missing file, I/O error or a path outside
     * destinationDir), an empty list when the unpacked data can't be decoded, otherwise the
     * decoded features.
     */
    @Throws(IOException::class)
    fun File.loadTileFile(destinationDir: String, outputFileName: String): List<VectorTileDecoder.Feature>? {
        val str: FileInputStream
        try {
            val file = decompressGzip(destinationDir, outputFileName)
            file.setReadOnly()
            str = FileInputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } catch (e: SecurityException){
            e.printStackTrace()
            return null
        }
        try {
            return parseTiles(str)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            str.close()
        }
        return emptyList()
    }

    /**
     * Throws unless outputFile's canonical path begins with destDir's canonical path;
     * canonicalPath only goes into the message. For destDir /data/tiles, /data/tiles/../x resolves
     * to /data/x and throws.
     */
    @Throws(IOException::class)
    fun checkPathTraversal(outputFile: File, destDir: String, canonicalPath: String) {
        val outputFileCanonicalPath = outputFile.canonicalPath
        val canonicalDestinationPath = File(destDir).canonicalPath
        if (!outputFileCanonicalPath.startsWith(canonicalDestinationPath)) {
            throw SecurityException("Found Zip Path Traversal Vulnerability with $canonicalPath")
        }
    }

    /**
     * Reads an already unpacked file without decompressing it; zoom 14, x 9000, y 5400 reads
     * tile_14_9000_5400.pbf. A missing or undecodable file yields an empty list.
     */
    fun loadTile(x: Int, y: Int, @IntRange(from = 0, to = 21) zoom: Int): List<VectorTileDecoder.Feature> = getExternalFile("Seeing Assistant Move/tiles").canonicalFile.let { dir ->
        "tile_${zoom}_${x}_$y.pbf".let { fileName ->
            var input: FileInputStream? = null
            try {
                input = FileInputStream(File(dir, fileName))
                parseTiles(input)
            } catch (e: Exception) {
                emptyList()
            } finally {
                input?.close()
            }
        }
    }



    /**
     * An unset key reads as false, so it counts as disabled.
     */
    fun String.isPrefEnabled() = PrefsUtils.getBoolean(this, false)
    fun String.isPrefDisabled() = !PrefsUtils.getBoolean(this, false)

    fun Pair<Double, Double>.toLatLng() = LatLng(first, second)

    /**
     * Checks only zoom-14 names; true when the folder can't be listed or has no file for this
     * tile's x and y.
     */
    fun TileIndex.isTileMissing() = getExternalFile("Seeing Assistant Move/tiles").list()?.firstOrNull { it == "tile_14_${tileX}_$tileY.pbf" }?.isEmpty() == null

    /**
     * Returns how many tile_ names were found, whether or not each delete succeeded.
     */
    fun deleteTiles(): Int {
        val file = getExternalFile("Seeing Assistant Move/tiles")
        return file.list()?.filter{ it.startsWith("tile_") }?.onEach { tile -> File(file, tile).delete() }?.size ?: 0
    }
}
