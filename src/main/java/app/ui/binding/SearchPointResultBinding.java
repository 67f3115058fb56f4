/*
 * Holds typed references to the tab strip and pager of the fragment_search_point_result layout,
 * whose root is a LinearLayout. inflate builds the layout and passes its root to bind, which finds
 * both views by id and throws a NullPointerException naming the first missing one. The fields are
 * named tabLayout and viewPager although their ids are fragment_search_result_tab_layout and
 * fragment_search_result_viewpager.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import pl.com.tt.seeingasistantmove.widget.NonScrollableViewPager;
import pl.com.tt.seeingassistantmove.R;

/**
 * ViewBinding for {@code R.layout.fragment_search_point_result}
 */
public final class SearchPointResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final NonScrollableViewPager viewPager;

  private SearchPointResultBinding(@NonNull LinearLayout root, @NonNull TabLayout tabLayout,
      @NonNull NonScrollableViewPager viewPager) {
    this.root = root;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SearchPointResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned View as the LinearLayout root; a null parent with attachToParent
    // true fails at addView.
    View root = inflater.inflate(R.layout.fragment_search_point_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchPointResultBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out to the error; the LinearLayout cast happens only once both views
    // are found.
    missingId: {
      id = R.id.fragment_search_result_tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.fragment_search_result_viewpager;
      // If the view with this id is not a NonScrollableViewPager, this assignment throws
      // ClassCastException instead of taking the missing-view path.
      NonScrollableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new SearchPointResultBinding((LinearLayout) rootView, tabLayout, viewPager);
    }
    // The message names the id resource, for instance one ending in
    // id/fragment_search_result_viewpager when the pager is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
