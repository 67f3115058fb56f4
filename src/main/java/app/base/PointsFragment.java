/*
 * Shows search results as one tab per point source and passes the points selected on the current
 * tab back to a caller. newInstance packs the title, a location, a serializable callback and a map
 * from source number to point list into the arguments. onViewCreated unpacks the same keys into a
 * map with the same numbers and gives it to MapPagerAdapter, whose pages back the ViewPager and
 * TabLayout. A successful confirmation, cancel and onRefresh2 close the screen through the
 * activity's back action. Tab content descriptions are rewritten on each page change so a screen
 * reader announces the selected tab and its first point.
 */
package app.base;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.info.OnRefreshListener;
import app.ui.adapters.MapPagerAdapter;
import app.ui.binding.DialogSearchResultBinding;
import app.util3.AccessibilityUtils;
import app.util3.AlertUtils;
import app.util3.AppUtils;
import app.util3.NotificationsManager;

import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingassistantmove.R;

public class PointsFragment extends BaseFragment implements OnRefreshListener {

  private PointsCallback callback;
  private DialogSearchResultBinding binding;
  private MapPagerAdapter adapter;
  private ViewPager viewPager;
  private TabLayout tabLayout;
  private Location location;

  private void initViews() {
    DialogSearchResultBinding b = binding;
    viewPager = b.viewPager;
    tabLayout = b.tabLayout;

    b.okButton.setOnClickListener(this::onConfirmClicked);
    b.cancelButton.setOnClickListener(this::onCancelClicked);
  }

  private void onConfirmClicked(View v) {
    confirmSelection();
  }

  private void onCancelClicked(View v) {
    onCancel();
  }

  /**
   * Source numbers map to argument keys: 1 bases, 2 saved, 3 favourites, 4 OSM and 5 Foursquare.
   * Numbers outside 1 to 5 are dropped, and an absent number adds no key. The callback travels in
   * the bundle as a Serializable, which is why PointsCallback extends Serializable.
   */
  public static PointsFragment newInstance(@NonNull String title, @NonNull Map<Integer, ArrayList<Point>> types,
                                           @NonNull Location location, @NonNull PointsCallback callback) {
    PointsFragment fragment = new PointsFragment();

    Bundle bundle = new Bundle();
    if (types.containsKey(4)) {
      bundle.putParcelableArrayList("OSM_POINTS", types.get(4));
    }
    if (types.containsKey(1)) {
      bundle.putParcelableArrayList("BASES_POINTS", types.get(1));
    }
    if (types.containsKey(2)) {
      bundle.putParcelableArrayList("SAVED_POINTS", types.get(2));
    }
    if (types.containsKey(3)) {
      bundle.putParcelableArrayList("FAVOURITE_POINTS", types.get(3));
    }
    if (types.containsKey(5)) {
      bundle.putParcelableArrayList("FS_POINTS", types.get(5));
    }
    bundle.putString("TITLE", title);
    bundle.putParcelable("LOCATION", location);
    bundle.putSerializable("CALLBACK", callback);

    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Confirms the selected points of the current tab. A tab with none selected is refused with a
   * spoken prompt, and the dialog stays open.
   */
  public void confirmSelection() {
    // The pager's current position picks the tab. getFragmentPoints is called twice: once to test
    // for an empty selection and once to pass the list on.
    if (adapter.getFragmentPoints(viewPager.getCurrentItem()).size() == 0) {
      AlertUtils.sayResource(R.string.you_must_select_a_point);
    } else {
      callback.onPointsSelected(adapter.getFragmentPoints(viewPager.getCurrentItem()));
      requireActivity().onBackPressed();
    }
  }

  @Override
  public String getTitle() {
    return getArguments() != null ? getArguments().getString("TITLE") : null;
  }

  /**
   * Closes without calling the callback, so the caller receives no points.
   */
  public void onCancel() {
    requireActivity().onBackPressed();
  }

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    binding = DialogSearchResultBinding.inflate(inflater);
    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    binding = null;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view.setAccessibilityDelegate(AccessibilityUtils.createAccessibilityDelegate());

    initViews();
    Map<Integer, ArrayList<Point>> types = new HashMap<>();

    // Without arguments the map stays empty, location stays null and callback is never set, yet
    // the adapter is still built below.
    if (getArguments() != null) {
      ArrayList<Point> OSM = getArguments().getParcelableArrayList("OSM_POINTS");
      ArrayList<Point> BASES = getArguments().getParcelableArrayList("BASES_POINTS");
      ArrayList<Point> SAVED = getArguments().getParcelableArrayList("SAVED_POINTS");
      ArrayList<Point> FAVOURITES = getArguments().getParcelableArrayList("FAVOURITE_POINTS");
      ArrayList<Point> FS = getArguments().getParcelableArrayList("FS_POINTS");

      if (OSM != null) {
        types.put(4, OSM);
      }
      if (BASES != null) {
        types.put(1, BASES);
      }
      if (SAVED != null) {
        types.put(2, SAVED);
      }
      if (FAVOURITES != null) {
        types.put(3, FAVOURITES);
      }
      if (FS != null) {
        types.put(5, FS);
      }

      location = getArguments().getParcelable("LOCATION");

      // A missing callback fails here, when the view is created, instead of later when the user
      // confirms.
      callback = (PointsCallback) getArguments().getSerializable("CALLBACK");
      if (callback == null) {
        throw new IllegalArgumentException("No callback passed as an argument");
      }
    }

    adapter = new MapPagerAdapter(getChildFragmentManager(), types, location);

    // MODE_FIXED lays every tab out across the bar at once, so with touch exploration on each tab
    // can be reached without scrolling; otherwise the tabs may scroll.
    if (AppUtils.isTouchExplorationEnabled()) {
      tabLayout.setTabMode(TabLayout.MODE_FIXED);
    } else {
      tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    viewPager.setAdapter(adapter);
    viewPager.setOffscreenPageLimit(10); // keep more pages in the memory
    tabLayout.setupWithViewPager(viewPager);

    // Page 0 is shown first and no page change fires for it, so its tab gets the selected prefix
    // here; onPageSelected keeps the descriptions in step afterwards.
    tabLayout.getTabAt(0).setContentDescription(SAMove.getString2(R.string.selected) + adapter.getPageTitle(0));

    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageSelected(int position) {
        //for announcing selection by talkback - both current tab and point name.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
          //resetting content description to the page title
          tabLayout.getTabAt(i).setContentDescription(adapter.getPageTitle(i));
        }

        //setting content description for selected
        tabLayout.getTabAt(position).setContentDescription(SAMove.getString2(R.string.selected) + adapter.getPageTitle(position));

        //announce the selected page title
        AccessibilityUtils.announce(viewPager.getChildAt(0), adapter.getPageTitle(position));

        // An empty page gets only the title announcement; get(0) is reached only when the list has
        // at least one element.
        if (adapter.getPoints(position).size() > 0) {
          //announce the first point of the selected page
          AccessibilityUtils.announce(viewPager.getChildAt(0), SAMove.getString2(R.string.selected) + adapter.getPoints(position).get(0).getName());
        }
      }
    });

    NotificationsManager.stopSounds();
  }

  /**
   * Unlike confirmSelection, this hands over the current tab's selected points even when none is
   * selected.
   */
  @Override
  public void onRefresh2() {
    callback.onPointsSelected(adapter.getFragmentPoints(viewPager.getCurrentItem()));
    requireActivity().onBackPressed();
  }

  public interface PointsCallback extends Serializable {

    void onPointsSelected(ArrayList<Point> points);

  }
}
