/*
 * Supplies ordered arrays of string resource ids used as category labels, one without and one with
 * a leading all-categories entry.
 */
package app.util3;

import pl.com.tt.seeingassistantmove.R;

public class CategoryStrings {

    /**
     * Get list of all category ids (not including "all categories").
     *
     * @return array with ids
     */
    public static int[] getCategoryIdsWithoutAll() {
        // A new array is built on each call, so callers may reorder or edit it without affecting
        // later calls. Index i here names the same category as index i + 1 in
        // getCategoryIdsWithAll; for example, crossing is 1 here and 2 there. Adding a category to
        // one list but not the other breaks that offset.
        return new int[]{
                R.string.addresses,
                R.string.crossing,
                R.string.entertainment,
                R.string.education,
                R.string.emergency,
                R.string.finance,
                R.string.tourism,
                R.string.health,
                R.string.food,
                R.string.offices,
                R.string.people_transport,
                R.string.services,
                R.string.shop,
                R.string.places_of_worship,
                R.string.sport_and_recreation,
                R.string.pedestrians,
                R.string.people_crossings,
                R.string.all_points,
                R.string.areas,
        };
    }

    /**
     * Get list of all category ids (including "all categories").
     *
     * @return array with ids
     */
    public static int[] getCategoryIdsWithAll() {
        // All-categories sits at index 0, which shifts every other entry by one compared with
        // getCategoryIdsWithoutAll, giving 20 entries here against 19 there.
        return new int[]{
                R.string.all_categories,
                R.string.addresses,
                R.string.crossing,
                R.string.entertainment,
                R.string.education,
                R.string.emergency,
                R.string.finance,
                R.string.tourism,
                R.string.health,
                R.string.food,
                R.string.offices,
                R.string.people_transport,
                R.string.services,
                R.string.shop,
                R.string.places_of_worship,
                R.string.sport_and_recreation,
                R.string.pedestrians,
                R.string.people_crossings,
                R.string.all_points,
                R.string.areas,
        };
    }
}
