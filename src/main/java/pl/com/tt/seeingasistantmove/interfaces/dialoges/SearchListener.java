/*
 * Parcelable callback that receives a search query with five restaurant-type flags, plus a removal
 * notice.
 */
package pl.com.tt.seeingasistantmove.interfaces.dialoges;

import android.os.Parcelable;

public interface SearchListener extends Parcelable {
    void onSearch(String currentQuery, boolean isVeganCurrentTypeRestaurant, boolean isVegetarianCurrentTypeRestaurant, boolean isBurgerCurrentTypeRestaurant, boolean isItalianCurrentTypeRestaurant, boolean isPolishCurrentTypeRestaurant);
    void onRemove();
}
