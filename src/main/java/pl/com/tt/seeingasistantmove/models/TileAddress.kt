/*
 * Holds an address text, a position, a type, area coordinates and street-name tuples, and converts
 * to a Point for output. The builder gathers address pieces and field values, and build then
 * creates the instance. For areas, setLatLngAndDistanceToArea replaces lat and lon with the
 * nearest point StreetDescriber finds and stores a rounded metre distance, which mapToPoint copies
 * onto the Point. The companion extensions convert lists, some first dropping entries whose
 * address is empty or only ";".
 */
package pl.com.tt.seeingasistantmove.models

import com.google.android.gms.maps.model.LatLng
import org.locationtech.jts.geom.Geometry
import pl.com.tt.seeingasistantmove.db.model.Point
import app.util3.Septuple
import app.util3.StreetDescriber
import kotlin.math.roundToInt

data class TileAddress
(
        val geometry: Geometry,
        var address: String,
        var lat: Double,
        var lon: Double,
        val type: Type,
        var areaTypeCoordinates: ArrayList<LatLng>,
        val streetNames: List<Septuple<LatLng, LatLng, String, Boolean, ArrayList<LatLng>, Int, String>>

)
{
    // Declared outside the constructor, so equals, hashCode and copy ignore it; it stays 0 until
    // setLatLngAndDistanceToArea runs.
    var distance = 0

    enum class Type
    {
        POINT, CROSSING, AREA
    }

    fun mapToPoint(): Point
    {
        return Point(this.lat, this.lon, this.address).apply {
            // Inside apply, plain this is the Point, so the label is needed to read this object's
            // distance.
            this.setDistance(this@TileAddress.distance.toDouble())
        }
    }

    fun setLatLngAndDistanceToArea(polygonCoordinates: ArrayList<LatLng>, lat: Double, lon: Double)
    {
        val describer = StreetDescriber

        // If no nearest point is found, lat becomes 0.0; lon follows the same rule through the
        // second lookup below.
        describer.nearestPointOnPolyline(LatLng(lat, lon), polygonCoordinates)?.let {
            this.lat = it.latitude
        } ?: kotlin.run {
            this.lat = 0.0
        }

        val nearestPointOnPolyline = describer.nearestPointOnPolyline(LatLng(lat, lon), polygonCoordinates)

        nearestPointOnPolyline?.let {
            this.lon = it.longitude
        } ?: kotlin.run {
            this.lon = 0.0
        }

        // A point inside the area counts as zero distance
        this.distance = if (!describer.isInsidePolygon(LatLng(lat, lon), polygonCoordinates))
        {
            // Measured from the given position to the stored nearest point and rounded, so 12.6
            // metres is stored as 13.
            describer.distanceMeters(lat, lon, LatLng(this.lat, this.lon)).roundToInt()
        }
        else
        {
            0
        }
    }

    class TileAddressBuilder(private var geometry: Geometry)
    {
        private var streetNames: List<Septuple<LatLng, LatLng, String, Boolean, ArrayList<LatLng>, Int, String>> = emptyList()

        var address = StringBuilder()
        var lat = 0.0
        var lon = 0.0
        var type: TileAddress.Type = Type.POINT
        var areaTypeCoordinates: ArrayList<LatLng> = arrayListOf()

        fun addAddress(address: String): TileAddressBuilder
        {
            // A space is added only when text already exists, so "Main" then "5" gives "Main 5";
            // the two methods below add no separator.
            if (this.address.any()) this.address.append(" ")
            this.address.append(address)
            return this
        }

        fun addAddressAtBeginning(address: String): TileAddressBuilder
        {
            this.address.insert(0, address)
            return this
        }

        fun addAddressAtEnd(address: String): TileAddressBuilder
        {
            this.address.append(address)
            return this
        }

        fun addStreetNames(names: List<Septuple<LatLng, LatLng, String, Boolean, ArrayList<LatLng>, Int, String>>): TileAddressBuilder
        {
            this.streetNames = names
            return this
        }

        /**
         * lat, lon, type and areaTypeCoordinates are public vars that callers set directly before
         * calling build.
         */
        fun build(): TileAddress
        {
            return TileAddress(
                    this.geometry,
                    this.address.toString(),
                    this.lat,
                    this.lon,
                    this.type,
                    this.areaTypeCoordinates,
                    this.streetNames)
        }
    }

    companion object
    {
        @JvmStatic
        fun List<TileAddress>.mapToPoints(): List<Point>
        {
            return this.map {
                it.mapToPoint()
            }
        }

        fun List<TileAddress>.filterAndMapToPoints(): List<Point>
        {
            return this.filter {
                // Trims before comparing, so " ; " is dropped while "; a" is kept.
                !it?.address.isNullOrEmpty() && it.address.trim().toString() != ";"
            }.mapToPoints()
        }

        // Applies the same filter as filterAndMapToPoints but returns an ArrayList, and is marked
        // JvmStatic where that one is not.
        @JvmStatic
        fun List<TileAddress>.filterAndMapToArrayPoints(): ArrayList<Point>
        {
            return ArrayList(this.filter {
                !it?.address.isNullOrEmpty() && it.address.trim().toString() != ";"
            }.map {
                it.mapToPoint()
            })
        }
    }
}
