/*
 * Inflates the main window layout and binds its nine buttons and one text view to public fields.
 * Both inflate overloads end in bind, which can also be called on a root inflated elsewhere. bind
 * checks ten ids in a fixed order, stops at the first one missing and throws a
 * NullPointerException carrying that id's resource name. Only when all ten are found does it cast
 * the root to LinearLayout and build the instance through the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class MainWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from R.id.fragment_main_trip_meter_btn, not from an id that matches this field's name,
   * so search the layout for that id when changing this view.
   */
  @NonNull
  public final Button fragmentMainWeldeTorBtn;

  @NonNull
  public final Button fragmentMainW3wBtn;

  @NonNull
  public final Button mainClosestAddressBtn;

  @NonNull
  public final Button mainCurrentPointsBtn;

  @NonNull
  public final TextView mainCurrentText;

  @NonNull
  public final Button mainFindAddressBtn;

  @NonNull
  public final Button mainFindPointsOrShowAreaBtn;

  @NonNull
  public final Button mainNeighborhoodBtn;

  @NonNull
  public final Button mainTbtBtn;

  @NonNull
  public final Button mainTrackedPointsBtn;

  private MainWindowBinding(@NonNull LinearLayout rootView, @NonNull Button fragmentMainWeldeTorBtn,
      @NonNull Button fragmentMainW3wBtn, @NonNull Button mainClosestAddressBtn,
      @NonNull Button mainCurrentPointsBtn, @NonNull TextView mainCurrentText,
      @NonNull Button mainFindAddressBtn, @NonNull Button mainFindPointsOrShowAreaBtn,
      @NonNull Button mainNeighborhoodBtn, @NonNull Button mainTbtBtn,
      @NonNull Button mainTrackedPointsBtn) {
    this.rootView = rootView;
    this.fragmentMainWeldeTorBtn = fragmentMainWeldeTorBtn;
    this.fragmentMainW3wBtn = fragmentMainW3wBtn;
    this.mainClosestAddressBtn = mainClosestAddressBtn;
    this.mainCurrentPointsBtn = mainCurrentPointsBtn;
    this.mainCurrentText = mainCurrentText;
    this.mainFindAddressBtn = mainFindAddressBtn;
    this.mainFindPointsOrShowAreaBtn = mainFindPointsOrShowAreaBtn;
    this.mainNeighborhoodBtn = mainNeighborhoodBtn;
    this.mainTbtBtn = mainTbtBtn;
    this.mainTrackedPointsBtn = mainTrackedPointsBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the returned root has no parent and the
    // caller adds it where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than the parent. Attaching
    // happens below only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_main_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainWindowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The lookups run in this order, so when several views are missing the exception names only
      // the first of them, starting with fragment_main_trip_meter_btn.
      id = R.id.fragment_main_trip_meter_btn;
      Button fragmentMainWeldeTorBtn = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMainWeldeTorBtn == null) {
        break missingId;
      }

      id = R.id.fragment_main_w3w_btn;
      Button fragmentMainW3wBtn = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMainW3wBtn == null) {
        break missingId;
      }

      id = R.id.main_closest_address_btn;
      Button mainClosestAddressBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainClosestAddressBtn == null) {
        break missingId;
      }

      id = R.id.main_current_points_btn;
      Button mainCurrentPointsBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainCurrentPointsBtn == null) {
        break missingId;
      }

      id = R.id.main_current_text;
      TextView mainCurrentText = ViewBindings.findChildViewById(rootView, id);
      if (mainCurrentText == null) {
        break missingId;
      }

      id = R.id.main_find_address_btn;
      Button mainFindAddressBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainFindAddressBtn == null) {
        break missingId;
      }

      id = R.id.main_find_points_or_show_area_btn;
      Button mainFindPointsOrShowAreaBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainFindPointsOrShowAreaBtn == null) {
        break missingId;
      }

      id = R.id.main_neighborhood_btn;
      Button mainNeighborhoodBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainNeighborhoodBtn == null) {
        break missingId;
      }

      id = R.id.main_tbt_btn;
      Button mainTbtBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainTbtBtn == null) {
        break missingId;
      }

      id = R.id.main_tracked_points_btn;
      Button mainTrackedPointsBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainTrackedPointsBtn == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all ten lookups succeed. A root of another type
      // that has every id present therefore fails here with ClassCastException, not with the
      // missing-view message.
      return new MainWindowBinding((LinearLayout) rootView, fragmentMainWeldeTorBtn,
          fragmentMainW3wBtn, mainClosestAddressBtn, mainCurrentPointsBtn, mainCurrentText,
          mainFindAddressBtn, mainFindPointsOrShowAreaBtn, mainNeighborhoodBtn, mainTbtBtn,
          mainTrackedPointsBtn);
    }
    // Example: if every view up to main_current_text is found but main_find_address_btn is absent,
    // the break leaves id at R.id.main_find_address_btn and its full resource name is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
