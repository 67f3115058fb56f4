/*
 * Parcelable bundle of a search query and five flags choosing which sources to search: osm, bases,
 * saved, favourites and fs. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, the query first and then the flags as single bytes, because a Parcel is read back by
 * position. CREATOR is the factory Android uses to rebuild instances from a Parcel.
 */
package pl.com.tt.seeingasistantmove.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchPointParams implements Parcelable {

    private String mQuery;
    private boolean osmSearch;

    private boolean basesSearch;
    private boolean savedSearch;
    private boolean favouritesSearch;
    private boolean fsSearch;

    public SearchPointParams(String query, boolean osmSearch, boolean basesSearch, boolean savedSearch, boolean favouritesSearch, boolean fsSearch) {
        this.mQuery = query;
        this.osmSearch = osmSearch;
        this.basesSearch = basesSearch;
        this.savedSearch = savedSearch;
        this.favouritesSearch = favouritesSearch;
        this.fsSearch = fsSearch;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    public String getQuery() {
        return mQuery;
    }

    public boolean isBasesSearch() {
        return basesSearch;
    }

    public boolean isFavouritesSearch() {
        return favouritesSearch;
    }

    public boolean isFsSearch() {
        return fsSearch;
    }

    public boolean isOsmSearch() {
        return osmSearch;
    }

    public boolean isSavedSearch() {
        return savedSearch;
    }

    public void setBasesSearch(boolean basesSearch) {
        this.basesSearch = basesSearch;
    }

    public void setFavouritesSearch(boolean favouritesSearch) {
        this.favouritesSearch = favouritesSearch;
    }

    public void setFsSearch(boolean fsSearch) {
        this.fsSearch = fsSearch;
    }

    public void setOsmSearch(boolean osmSearch) {
        this.osmSearch = osmSearch;
    }

    public void setQuery(String query) {
        this.mQuery = query;
    }

    public void setSavedSearch(boolean savedSearch) {
        this.savedSearch = savedSearch;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mQuery);
        // Each flag becomes byte 1 or 0, in the order osm, bases, saved, favourites, fs; the
        // Parcel constructor must read them in that order or the flags would be swapped.
        dest.writeByte(this.osmSearch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.basesSearch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.savedSearch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.favouritesSearch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fsSearch ? (byte) 1 : (byte) 0);
    }

    protected SearchPointParams(Parcel in) {
        this.mQuery = in.readString();
        // Any non-zero byte reads as true, so only 0 gives false.
        this.osmSearch = in.readByte() != 0;
        this.basesSearch = in.readByte() != 0;
        this.savedSearch = in.readByte() != 0;
        this.favouritesSearch = in.readByte() != 0;
        this.fsSearch = in.readByte() != 0;
    }

    /**
     * Android looks this public static field up by name when unparcelling; newArray only allocates
     * an array of the requested size.
     */
    public static final Creator<SearchPointParams> CREATOR = new Creator<SearchPointParams>() {
        @Override
        public SearchPointParams createFromParcel(Parcel source) {
            return new SearchPointParams(source);
        }

        @Override
        public SearchPointParams[] newArray(int size) {
            return new SearchPointParams[size];
        }
    };
}
