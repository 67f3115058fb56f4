/*
 * Keeps a one-page MapPagerAdapter in step with MainActivity's pending-point list. Users select,
 * unselect or delete points through a context menu, or open a search screen to add more.
 * onViewCreated snapshots the list and builds the pager. Menu actions either reset page 0 or edit
 * MainActivity's list and then call refreshPoints, which copies the list back into the adapter.
 * buildMenuItems applies the same entry rules as the context menu, for the page's
 * ExplorationFragment.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.os.Bundle;
import android.os.Parcel;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment;
import app.base.ExplorationFragment;
import app.base.SearchFragment;
import app.location.GpsLocationManager;
import app.ui.adapters.MapPagerAdapter;
import app.ui.binding.DialogShowPointsBinding;
import app.util3.AccessibilityUtils;
import app.util3.FragmentNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.interfaces.LongClickInterface;
import pl.com.tt.seeingasistantmove.interfaces.dialoges.SearchListener;
import pl.com.tt.seeingassistantmove.R;

/**
 * Shows the pending points to avoid. The user can search for new ones, select them or delete them.
 */

public class ShowAvoidedPointsFragment extends BaseFragment {
    /**
     * Copy of MainActivity's pending points. Edits go to MainActivity's list and reach this copy
     * only through refreshPoints.
     */
    private ArrayList<Point> points;
    private DialogShowPointsBinding b;
    private Button showMenuButton;
    /**
     * Read from the arguments in onViewCreated and passed on to the search screen. Null if no
     * arguments were set.
     */
    private SearchListener listener;
    private ViewPager viewPager;
    private MapPagerAdapter adapter;
    private List<Integer> menuItems = new ArrayList<>(4);

    /**
     * Takes the views from the layout binding and sets the click listeners of its buttons.
     */
    private void bindListeners() {
        viewPager = b.pager;
        showMenuButton = b.actionsButton;
        b.cancelButton.setOnClickListener(this::onBackClicked);
        b.addButton.setOnClickListener(this::onSearchClicked);
    }

    private void onBackClicked(View v) {
        requireActivity().onBackPressed();
    }

    /**
     * The new screen replaces the child content of the parent fragment, so requireParentFragment
     * throws if this fragment is not nested in another.
     */
    private void onSearchClicked(View v) {
        Fragment fragment = SearchFragment.newInstanceWithoutButtons(
                3,
                "",
                getString(R.string.point_to_avoid),
                R.string.search_find,
                listener,
                null,
                null
        );

        FragmentNavigator.replaceChildFragment(requireParentFragment(), fragment);
    }

    /**
     * Builds the menu entries; select and delete entries are offered only if there are pending points,
     * unselect and delete selected only if some of them are selected.
     */
    private List buildMenuItems() {
        // Example: with three pending points and an empty list from page 0's fragment, the entries
        // are select all, delete all and cancel. Once that list has points, unselect all and
        // delete selected follow select all, making five entries. With no pending points, only
        // cancel remains.
        menuItems = new ArrayList<>(4);

        if (!MainActivity.getPendingPoints().isEmpty()) {
            menuItems.add(R.string.button_select_all);
            if (adapter.getFragmentPoints(0).size() != 0) {
                menuItems.add(R.string.button_unselect_all);
                menuItems.add(R.string.delete_selected);
            }
            menuItems.add(R.string.delete_all);
        }

        menuItems.add(R.string.cancel);
        return menuItems;
    }

    /**
     * Creates a new instance that gets the given listener in its arguments.
     * @param listener The listener passed on to the search screen
     * @return         The new fragment
     */
    public static ShowAvoidedPointsFragment newInstance(@NonNull SearchListener listener) {
        Bundle bundle = new Bundle();
        // Stored under the same key that onViewCreated reads back.
        bundle.putParcelable("DELETE_LISTENER_ARG", listener);
        ShowAvoidedPointsFragment frag = new ShowAvoidedPointsFragment();
        frag.setArguments(bundle);
        return frag;
    }

    private void refreshPoints() {
        // Page 0's list is cleared and refilled in place, so the adapter keeps the same list
        // object. notifyDataSetChanged then redraws the pager, and every point is made visible
        // again.
        points = new ArrayList<>(MainActivity.getPendingPoints());
        adapter.getPoints(0).clear();
        adapter.getPoints(0).addAll(points);
        adapter.notifyDataSetChanged();
        adapter.setAllVisible(true);
    }

    @Override
    public String getTitle() {
        return getString(R.string.point_to_avoid);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Entries are told apart by title, because onCreateContextMenu gives them all the same
        // group, id and order. Cancel, or any other title, does nothing, and the event is reported
        // as handled.
        if (item.getTitle().equals(getString(R.string.button_select_all))) {
            adapter.refreshPage(0);
        } else if (item.getTitle().equals(getString(R.string.button_unselect_all))) {
            adapter.reloadPage(0);
        } else if (item.getTitle().equals(getString(R.string.delete_selected))) {
            // Removes from the shared pending list every point in page 0's fragment list, then
            // rebuilds the page from what remains.
            MainActivity.getPendingPoints().removeAll(adapter.getFragmentPoints(0));
            refreshPoints();
        } else if (item.getTitle().equals(getString(R.string.delete_all))) {
            MainActivity.getPendingPoints().clear();
            refreshPoints();
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (!MainActivity.getPendingPoints().isEmpty())  {
            // These conditions match buildMenuItems, which offers the same entries to the
            // exploration page; change both together.
            menu.add(0, v.getId(), 0, R.string.button_select_all);
            if (adapter.getFragmentPoints(0).size() != 0) {
                menu.add(0, v.getId(), 0, R.string.button_unselect_all);
                menu.add(0, v.getId(), 0, R.string.delete_selected);
            }
            menu.add(0, v.getId(), 0, R.string.delete_all);
        }

        menu.add(0, v.getId(), 0, R.string.cancel);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        b = DialogShowPointsBinding.inflate(inflater);
        return b.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // b is valid only between onCreateView and this call.
        b = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after onViewCreated. On later resumes, page 0 is rebuilt from
        // the current pending list.
        if (adapter != null) {
            refreshPoints();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first, since the pager and menu button it assigns are used below.
        bindListeners();
        view.setAccessibilityDelegate(AccessibilityUtils.createAccessibilityDelegate());
        points = new ArrayList<>(MainActivity.getPendingPoints());
        if (getArguments() != null) {
            listener = getArguments().getParcelable("DELETE_LISTENER_ARG");
        }
        HashMap<Integer, ArrayList<Point>> pointsHashMap = new HashMap<>(1);
        // The map holds one entry whose key is the point count and whose value is the list; four
        // pending points give key 4.
        pointsHashMap.put(points.size(), points);

        // The long-click callback does nothing, and writes nothing when parcelled.
        adapter = new MapPagerAdapter(getChildFragmentManager(), pointsHashMap, GpsLocationManager.createSimulatedLocation(), new LongClickInterface() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }

            @Override
            public void onLongClick() {

            }
        }, true, true);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(10);
        // The menu listener is set only when page 0 has points, and item 0 must then be an
        // ExplorationFragment or the cast throws.
        if (adapter.getPointCount(0) > 0) {
            ((ExplorationFragment) adapter.getItem(0)).setListener(this::buildMenuItems);
        }
        // A click opens the context menu registered for this button, filled by
        // onCreateContextMenu.
        registerForContextMenu(showMenuButton);
        showMenuButton.setOnClickListener(View::showContextMenu);
    }
}
