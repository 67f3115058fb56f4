/*
 * Pager adapter that turns a map from source key to point lists into one page per key, plus a
 * combined page under key 0 that holds every source's points. initialize builds pages and titles
 * in key order: ascending through a TreeSet, or the map's own iteration order when the starting
 * check is disabled. getItem creates one ExplorationFragment per position on demand from those
 * pages. update rebuilds pages and titles from a new map in that same order and pushes the new
 * points into fragments that already exist. The caller's map is modified in place, because key 0
 * is written into it.
 */
package app.ui.adapters;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import app.base.ExplorationFragment;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.interfaces.LongClickInterface;
import pl.com.tt.seeingassistantmove.R;

public class MapPagerAdapter extends FragmentStatePagerAdapter {
        private boolean showAll = true;
        /**
         * Indexed by page position; it may be shorter than pages and may hold null where no
         * fragment has been created yet.
         */
        private ArrayList<ExplorationFragment> fragments;
        /**
         * Parallel to titles: index i is the point list of the i-th key in the chosen key order.
         */
        private ArrayList<ArrayList<Point>> pages;
        private ArrayList<String> titles;
        private boolean sortedByDistance;
        private Location location;
        private LongClickInterface longClickListener;
        /**
         * Remembers which key order initialize used, so update walks the keys the same way and
         * fragment positions stay aligned with pages.
         */
        private boolean keepKeyOrder;

        public MapPagerAdapter(FragmentManager fm, Map<Integer, ArrayList<Point>> dbList, Location location) {
                super(fm);
                // Defaults: not sorted by distance, all points shown, keys sorted ascending.
                init(dbList, location, false, true);
        }

        public void init(Map<Integer, ArrayList<Point>> dbList, Location location, boolean sortedByDistance, boolean showAll){
                initialize(dbList, location, sortedByDistance, showAll, false);
        }

        /**
         * Replaces pages, titles and the fragments list, so it must run before any other method
         * and drops references to fragments created earlier.
         */
        public void initialize(Map<Integer, ArrayList<Point>> dbList, Location location, boolean sortedByDistance, boolean showAll, boolean disableStartingCheck) {
                pages = new ArrayList<>();
                this.sortedByDistance = sortedByDistance;
                this.showAll = showAll;
                ArrayList<Point> points = new ArrayList<>();
                // The merge runs before key 0 is written, so an existing key 0 has its old points
                // merged in and then replaced; a key mapped to null makes addAll throw
                // NullPointerException.
                for (Integer i : dbList.keySet()) {
                        points.addAll(dbList.get(i));
                }
                // key 0 holds the points of all sources together
                dbList.put(0, points);
                titles = new ArrayList<>();
                this.location = location;

                fragments = new ArrayList<>();

                keepKeyOrder = disableStartingCheck;
                Collection<Integer> key = null;
                if(disableStartingCheck){
                        key = new ArrayList<>(dbList.keySet());
                }
                else {
                        // Example: keys {4, 1, 2} plus the added 0 give page order 0, 1, 2, 4, so
                        // the combined page comes first.
                        key = new TreeSet<>(dbList.keySet());
                }

                populatePages(dbList, key);
        }

        public MapPagerAdapter(FragmentManager fm, Map<Integer, ArrayList<Point>> dbList, Location location, boolean showAll) {
                super(fm);
                init(dbList, location, false, showAll);
        }

        /**
         * listener may be null; disableActivation is passed on as disableStartingCheck, which
         * selects the map's own key order.
         */
        public MapPagerAdapter(FragmentManager fm, Map<Integer, ArrayList<Point>> dbList, Location location, @Nullable LongClickInterface listener, boolean sortedByDistance, boolean disableActivation) {
                super(fm);
                this.longClickListener = listener;
                initialize(dbList, location, sortedByDistance, true, disableActivation);
        }

        /**
         * Appends to pages and titles rather than replacing them, so both must be empty or cleared
         * first. Each title is a label followed by the page's point count; for example, three
         * favorites give the favorites label plus "( 3 )". Keys 4 and 5 use literal source names,
         * and the other known keys use string resources.
         */
        public void populatePages(Map<Integer, ArrayList<Point>> dbList, Collection<Integer> key) {
            for (Integer i : key) {
                pages.add(dbList.get(i));
                switch (i) {
                    case 1:
                        titles.add(SAMove.getString2(R.string.bases) + "( " + dbList.get(i).size() + " )");
                        break;
                    case 2:
                        titles.add(SAMove.getString2(R.string.button_private_poi) + "( " + dbList.get(i).size() + " )");
                        break;
                    case 3:
                        titles.add(SAMove.getString2(R.string.button_favorites) + "( " + dbList.get(i).size() + " )");
                        break;
                    case 4:
                        titles.add("OSM" + "( " + dbList.get(i).size() + " )");
                        break;
                    case 5:
                        titles.add("Foursquare" + "( " + dbList.get(i).size() + " )");
                        break;
                    case 0:
                        titles.add(SAMove.getString2(R.string.all) + "( " + dbList.get(i).size() + " )");
                        break;
                }
            }
        }

        public ArrayList<Point> getPoints(int position) {
                return pages.get(position);
        }

        public int getPointCount(int position) {
                return pages.get(position).size();
        }

        public ArrayList<Point> getFragmentPoints(int position) {
                // Reads from the created fragment rather than from pages, so it returns what that
                // fragment currently holds; getItem must already have run for this position.
                return fragments.get(position).getPoints();
        }

        //do odświezania tabów
        public void update(Map<Integer, ArrayList<Point>> dbList, Location location) {
                this.location = location;
                pages.clear();
                ArrayList<Point> points = new ArrayList<>();
                for (Integer i : dbList.keySet()) {
                        points.addAll(dbList.get(i));
                }
                // As in initialize, the caller's map has key 0 overwritten with the merged list.
                dbList.put(0, points);
                // Uses the same key order as initialize. Fragment i gets the points of the i-th key.
                Collection<Integer> key = keepKeyOrder ? new ArrayList<>(dbList.keySet()) : new TreeSet<>(dbList.keySet());
                // i counts positions in key order, e.g. with ascending keys {0, 1, 3} the fragment
                // at position 2 receives the key-3 list.
                int i = 0;
                for (Integer key1 : key) {
                        // Fragments not created yet are skipped; they read their page when created.
                        if (i < fragments.size() && fragments.get(i) != null) {
                                fragments.get(i).setPoints(dbList.get(key1), this.location);
                        }
                        i++;
                }
                // pages was cleared above, and titles is cleared here, so both refill in the same
                // order with the new counts.
                titles.clear();
                populatePages(dbList, key);
        }

        @Override
        public int getCount() {
                return pages.size();
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
                // Fragments are stored at their page position; the list is padded as needed.
                if (fragments.size() > position && fragments.get(position) != null) {
                } else {
                        // The fragment is built from the page's current list and the latest
                        // location; after that, new points reach it only through update.
                        ExplorationFragment fragment = ExplorationFragment.newInstance(pages.get(position), this.location, longClickListener, sortedByDistance, showAll);
                        // Example: with two entries and position 4, three nulls are appended so
                        // that set(4, ...) lands at index 4.
                        while (fragments.size() <= position) {
                                fragments.add(null);
                        }
                        fragments.set(position, fragment);
                }
                return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
                return titles.get(position);
        }

        public void setAllVisible(boolean visible) {
                // Requires a created fragment at every page position; an uncreated position gives
                // null or is out of range.
                for (int i = 0; i < getCount(); i++)
                        fragments.get(i).setSelectionMode(visible);

        }

        /**
         * Acts only on a fragment that getItem has already created for this position.
         */
        public void refreshPage(int position) {
                fragments.get(position).clearSelection();
        }

        public void reloadPage(int position) {
                fragments.get(position).refresh();
        }
}
