/*
 * Holds one favourite location: an optional point with a name, a profile and a list position. It
 * can pass between Android components as a Parcelable and be stored as Gson JSON. The full
 * favourites list is read from a JSON string kept in preferences under one key and parsed back
 * into FavoritePoint objects, and malformed data gives an empty list.
 */
package pl.com.tt.seeingasistantmove.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.utils.PrefsUtils

data class FavoritePoint(var point: Point?, var name: String?, var profile:String?, var position : Int) : Parcelable {
    /**
     * True only when a point is set and the name is neither null nor empty; profile and position
     * are not checked.
     */
    fun hasPointAndName(): Boolean {
        return point != null && !name.isNullOrEmpty()
    }

    fun toJson(): String {
        return Gson().toJson(this, object : TypeToken<FavoritePoint>() {}.type)
    }

    /**
     * The write order here must match the read order in Creator.createFromParcel, or the values
     * would be read into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(point, flags)
        parcel.writeString(name)
        parcel.writeString(profile)
        parcel.writeInt(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<FavoritePoint> {
        override fun createFromParcel(parcel: Parcel): FavoritePoint {
            return FavoritePoint(
                parcel.readParcelable(FavoritePoint::class.java.classLoader),
                parcel.readString(), parcel.readString(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<FavoritePoint?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * mechanism looks for it by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FavoritePoint> = Creator()

        fun favoritePointFromJson(jsonRaw : String?): FavoritePoint? {
            // A null input returns null without calling Gson.
            val json = jsonRaw ?: return null
            return Gson().fromJson(json, FavoritePoint::class.java)
        }

        fun getFavoritePoints(): List<FavoritePoint> {
            val jsonPoints = PrefsUtils.getString("FAVORITE_POINTS")
            val typeToken = object : TypeToken<List<FavoritePoint>>() {}.type
            return try {
                // If Gson returns null, the elvis turns it into an empty list.
                Gson().fromJson<List<FavoritePoint>>(jsonPoints, typeToken)
                    ?: mutableListOf()
            } catch (e: IllegalStateException) {
                Gson().fromJson<List<FavoritePoint>>("", typeToken)
                    ?: mutableListOf()
            } catch (e: JsonSyntaxException) {
                Gson().fromJson<List<FavoritePoint>>("", typeToken)
                    ?: mutableListOf()
            }
        }
    }
}
