/*
 * Identifies a map tile by its x and y index, with value equality and hashing so tiles can be
 * compared and found in lists.
 */
package app.osm2

class TileIndex(val tileX: Int, val tileY: Int) {


    override fun equals(other: Any?): Boolean {
        if (other is TileIndex) {
            return other.tileX == tileX && other.tileY == tileY
        }
        return false
    }

    override fun hashCode(): Int {
        return tileX * 31 + tileY
    }

    override fun toString(): String {
        return "TileQueue: x: $tileX, y: $tileY"
    }
}
