/*
 * Holds typed references to the views of a points list screen. The RelativeLayout root contains an
 * end button, two distance texts, a loading bar with a progress indicator, a RecyclerView, a
 * search field, a waiting-for-GPS text and a swipe-refresh container. inflate creates the tree and
 * delegates to bind, which fetches nine views in a fixed order and either builds the binding or
 * throws for the first absent one. Every reference is final and set only by the private
 * constructor, so a binding never points at a partly resolved layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingasistantmove.widget.swiperefreshlayout.SwipeRefreshLayout;
import pl.com.tt.seeingassistantmove.R;

public final class FragmentChildPointsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton endButton;

  @NonNull
  public final TextView leftDistanceText;

  @NonNull
  public final LinearLayout loadingBar;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final TextView totalDistanceText;

  @NonNull
  public final TextView waitingForGpsText;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentChildPointsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton endButton, @NonNull TextView leftDistanceText,
      @NonNull LinearLayout loadingBar, @NonNull ProgressBar loadingProgressBar,
      @NonNull RecyclerView recyclerView, @NonNull EditText searchEditText,
      @NonNull TextView totalDistanceText, @NonNull TextView waitingForGpsText,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.endButton = endButton;
    this.leftDistanceText = leftDistanceText;
    this.loadingBar = loadingBar;
    this.loadingProgressBar = loadingProgressBar;
    this.recyclerView = recyclerView;
    this.searchEditText = searchEditText;
    this.totalDistanceText = totalDistanceText;
    this.waitingForGpsText = waitingForGpsText;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChildPointsBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates without a container, so the root has no parent-derived
    // layout params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChildPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_child_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChildPointsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Each step overwrites id before its lookup, so after a break id still holds the id that
    // failed. For example, if the search EditText is absent, the five earlier views were found,
    // later lookups never run, and the message names fragment_child_points_search_edittext.
    missingId: {
      id = R.id.fragment_child_points_end_button;
      ImageButton endButton = ViewBindings.findChildViewById(rootView, id);
      if (endButton == null) {
        break missingId;
      }

      id = R.id.fragment_child_points_left_distance;
      TextView leftDistanceText = ViewBindings.findChildViewById(rootView, id);
      if (leftDistanceText == null) {
        break missingId;
      }

      id = R.id.fragment_child_points_loading_bar;
      LinearLayout loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.fragment_child_points_loading_pb;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.fragment_child_points_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_child_points_search_edittext;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.fragment_child_points_total_distance;
      TextView totalDistanceText = ViewBindings.findChildViewById(rootView, id);
      if (totalDistanceText == null) {
        break missingId;
      }

      id = R.id.fragment_child_points_waiting_for_gps_tv;
      TextView waitingForGpsText = ViewBindings.findChildViewById(rootView, id);
      if (waitingForGpsText == null) {
        break missingId;
      }

      id = R.id.srlContainer;
      // The generic lookup result is cast to the app's SwipeRefreshLayout type. A view with this
      // id but of another class would therefore throw ClassCastException instead of taking the
      // missing-id path.
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // This line is reached only after all nine lookups succeed. The root must also be a
      // RelativeLayout for the cast to hold.
      return new FragmentChildPointsBinding((RelativeLayout) rootView, endButton, leftDistanceText,
          loadingBar, loadingProgressBar, recyclerView, searchEditText, totalDistanceText,
          waitingForGpsText, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
