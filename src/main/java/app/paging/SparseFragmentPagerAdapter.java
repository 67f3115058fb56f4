package app.paging;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Implementation of {@link StatefulFragmentPagerAdapter} that retains all fragments instantiated
 * in a {@link SparseArray}.
 *
 * @see StatefulFragmentPagerAdapter
 */
public abstract class SparseFragmentPagerAdapter extends StatefulFragmentPagerAdapter {
    /**
     * Tracks live fragments by position; entries are removed when their page is destroyed.
     */
    private final SparseArray<Fragment> fragmentsByPosition = new SparseArray<>();

    /**
     * Create a new instance, using {@code fragmentManager} for all
     * fragment transactions.
     *
     * @param fragmentManager the {@link FragmentManager} to use for all
     *                        fragment transactions.
     */
    public SparseFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Dropped before the base class removes the fragment, so the map holds only live pages.
        fragmentsByPosition.remove(position);
        super.destroyItem(container, position, object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Holds both reused and newly created fragments.
        fragmentsByPosition.put(position, fragment);
        return fragment;
    }

}
