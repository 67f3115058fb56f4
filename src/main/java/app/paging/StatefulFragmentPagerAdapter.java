/*
 * Manages pager pages as fragments, saving a page's whole fragment state when its page is
 * destroyed and restoring it when the page is rebuilt. instantiateItem and destroyItem queue adds
 * and removes on one shared FragmentTransaction, and finishUpdate commits it. Two lists indexed by
 * page position hold the live fragments and the saved states. saveState and restoreState carry
 * both lists through a Bundle, using a "states" array and one "f<position>" key for each added
 * fragment. setPrimaryItem marks the current page's fragment as menu-visible and user-visible and
 * clears the previous one.
 */
package app.paging;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Implementation of {@link androidx.viewpager.widget.PagerAdapter} that saves/restores
 * entire fragment instance states of its pages. When pages are not visible to the user,
 * their entire fragment may be destroyed, only keeping the saved state of that fragment.
 *
 * @see SparseFragmentPagerAdapter
 */
public abstract class StatefulFragmentPagerAdapter extends PagerAdapter {
    /**
     * Opened lazily by the first instantiateItem or destroyItem of an update pass and shared by
     * all of them until finishUpdate commits it and sets it back to null.
     */
    private FragmentTransaction currentTransaction = null;

    private final FragmentManager fragmentManager;
    /**
     * Indexed by page position and padded with nulls to reach a position; null means there is no
     * saved state, so the page is built fresh.
     */
    private final ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    /**
     * Indexed by page position; a null slot means the page has no live fragment, and
     * instantiateItem creates one.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The fragment last passed to setPrimaryItem, so the next change can switch its menu and
     * visibility hint off.
     */
    private Fragment currentPrimary = null;

    /**
     * Create a new instance, using {@code fragmentManager} for all
     * fragment transactions.
     *
     * @param fragmentManager the {@link FragmentManager} to use for all
     *                        fragment transactions.
     */
    public StatefulFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * For example, viewPagerId 7 and position 2 give the tag "android:switcher:7:2".
     */
    private static String makeFragmentTag(int viewPagerId, int position) {
        return "android:switcher:" + viewPagerId + ":" + position;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Pads the list so set(position) is in range; with size 1 and position 3, three nulls are
        // added, giving size 4.
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // Only a fragment that is still added has state the manager can save; otherwise null is
        // stored, and the page is later rebuilt without state.
        Fragment.SavedState savedState = fragment.isAdded()
                ? fragmentManager.saveFragmentInstanceState(fragment)
                : null;
        savedStates.set(position, savedState);
        // Clearing the live slot makes the next instantiateItem for this position call getItem and
        // apply the state saved here.
        fragments.set(position, null);

        // The removal is only queued; it takes effect when finishUpdate commits.
        currentTransaction.remove(fragment);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (currentTransaction != null) {
            // Commits synchronously and does not throw if the host's state is already saved;
            // resetting to null makes the next pass open a new transaction.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A live fragment for this position is returned as is, with no transaction.
        if (fragments.size() > position) {
            Fragment fragment = fragments.get(position);
            if (fragment != null) {
                return fragment;
            }
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // The fragment from getItem receives the saved state before it is added;
        // setInitialSavedState applies only to a fragment that is not yet added.
        Fragment fragment = getItem(position);
        if (savedStates.size() > position) {
            Fragment.SavedState savedState = savedStates.get(position);
            if (savedState != null) {
                fragment.setInitialSavedState(savedState);
            }
        }
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // New pages start hidden from the options menu and not user-visible until setPrimaryItem
        // selects them.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        // The container id serves as both the host view id and part of the tag; startUpdate
        // rejects View.NO_ID.
        currentTransaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), position));

        return fragment;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page's view is its fragment's root view.
        return ((Fragment) object).getView() == view;
    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // A null state leaves both lists unchanged.
        if (state != null) {
            Bundle bundle = (Bundle) state;
            // The class loader must be set before reading the array so the Fragment.SavedState
            // entries can be unparcelled.
            bundle.setClassLoader(loader);
            Parcelable[] states = bundle.getParcelableArray("states");
            // Both lists are cleared so that only positions present in the bundle survive the
            // restore.
            savedStates.clear();
            fragments.clear();
            if (states != null) {
                for (Parcelable parcelable : states) {
                    savedStates.add((Fragment.SavedState) parcelable);
                }
            }
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                // Only the "f<position>" keys written by saveState are handled; "states" does not
                // match. For example, "f3" gives position 3.
                if (key.startsWith("f")) {
                    int f = Integer.parseInt(key.substring(1));
                    // Resolves the reference stored by putFragment to the fragment instance the
                    // manager restored.
                    Fragment fr = fragmentManager.getFragment(bundle, key);
                    if (fr != null) {
                        while (fragments.size() <= f) {
                            fragments.add(null);
                        }
                        fr.setMenuVisibility(false);
                        fragments.set(f, fr);
                    }
                }
            }
        }
    }


    @Override
    public Parcelable saveState() {
        // Returns null when there are no saved states and no added fragments.
        Bundle state = null;
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] savedStateArray = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(savedStateArray);
            // The array keeps null entries for positions that have no saved state, so indexes
            // still match positions.
            state.putParcelableArray("states", savedStateArray);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // putFragment is only called for fragments still added to the manager.
            if (fragment != null && fragment.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String key = "f" + i;
                fragmentManager.putFragment(state, key, fragment);
            }
        }
        return state;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // Passing the same fragment again changes nothing.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimary = fragment;
        }
    }


    @Override
    public void startUpdate(ViewGroup container) {
        // Fragment tags and the add call both depend on the container id, so a pager without an id
        // is rejected before any transaction.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    /**
     * Return the {@link Fragment} to be displayed at {@code position}.
     * <p>
     * <p>This callback should be implemented by subclasses.</p>
     *
     * @param position Position index to return a fragment for
     * @return Fragment to be displayed at the selected position
     */
    public abstract Fragment getItem(int position);
}
