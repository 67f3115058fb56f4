/*
 * Holds typed references to the views of the turn_by_turn layout, so screen code reads fields
 * instead of looking views up. inflate builds the view tree without attaching it, adds it to a
 * parent if asked, and hands it to bind. bind looks up each required child by id in a fixed order
 * and calls the private constructor only when every one is found. The first child that is not
 * found ends the lookup with a NullPointerException naming its resource id. After construction the
 * object only holds final fields, set once.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingasistantmove.widget.settings_workaround.MySwitch;
import pl.com.tt.seeingassistantmove.R;

/**
 * Binds turn_by_turn, the turn-by-turn route screen. The root must be a ScrollView and all the
 * tbt_* views are required.
 */
public final class TurnByTurnBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to ScrollView, so a layout whose root is
   * another type fails there with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tbtAvoidPointNameTv;

  @NonNull
  public final MySwitch tbtBlindUserMode;

  @NonNull
  public final Button tbtDesignateBtn;

  @NonNull
  public final TextView tbtEndPointNameTv;

  @NonNull
  public final MySwitch tbtFilterInstructionsSwitch;

  @NonNull
  public final Button tbtFinishTrackingBtn;

  @NonNull
  public final Switch tbtRecalculateRoute;

  @NonNull
  public final TextView tbtRouteLengthTv;

  @NonNull
  public final Spinner tbtRouteProviderSpinner;

  @NonNull
  public final TextView tbtRouteSpeedTv;

  @NonNull
  public final Button tbtShowTrackedOnMapBtn;

  @NonNull
  public final Button tbtShowTrackingPointsBtn;

  @NonNull
  public final LinearLayout tbtSpeedRoute;

  @NonNull
  public final TextView tbtSpeedTv;

  @NonNull
  public final TextView tbtStartPointNameTv;

  @NonNull
  public final TextView tbtTransportTv;

  @NonNull
  public final LinearLayout tbtTransportType;

  @NonNull
  public final Switch tbtUseOurDescriptionsRoute;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private TurnByTurnBinding(@NonNull ScrollView rootView,
      @NonNull TextView tbtAvoidPointNameTv,
      @NonNull MySwitch tbtBlindUserMode,
      @NonNull Button tbtDesignateBtn,
      @NonNull TextView tbtEndPointNameTv,
      @NonNull MySwitch tbtFilterInstructionsSwitch,
      @NonNull Button tbtFinishTrackingBtn,
      @NonNull Switch tbtRecalculateRoute,
      @NonNull TextView tbtRouteLengthTv,
      @NonNull Spinner tbtRouteProviderSpinner,
      @NonNull TextView tbtRouteSpeedTv,
      @NonNull Button tbtShowTrackedOnMapBtn,
      @NonNull Button tbtShowTrackingPointsBtn,
      @NonNull LinearLayout tbtSpeedRoute,
      @NonNull TextView tbtSpeedTv,
      @NonNull TextView tbtStartPointNameTv,
      @NonNull TextView tbtTransportTv,
      @NonNull LinearLayout tbtTransportType,
      @NonNull Switch tbtUseOurDescriptionsRoute) {
    this.rootView = rootView;
    this.tbtAvoidPointNameTv = tbtAvoidPointNameTv;
    this.tbtBlindUserMode = tbtBlindUserMode;
    this.tbtDesignateBtn = tbtDesignateBtn;
    this.tbtEndPointNameTv = tbtEndPointNameTv;
    this.tbtFilterInstructionsSwitch = tbtFilterInstructionsSwitch;
    this.tbtFinishTrackingBtn = tbtFinishTrackingBtn;
    this.tbtRecalculateRoute = tbtRecalculateRoute;
    this.tbtRouteLengthTv = tbtRouteLengthTv;
    this.tbtRouteProviderSpinner = tbtRouteProviderSpinner;
    this.tbtRouteSpeedTv = tbtRouteSpeedTv;
    this.tbtShowTrackedOnMapBtn = tbtShowTrackedOnMapBtn;
    this.tbtShowTrackingPointsBtn = tbtShowTrackingPointsBtn;
    this.tbtSpeedRoute = tbtSpeedRoute;
    this.tbtSpeedTv = tbtSpeedTv;
    this.tbtStartPointNameTv = tbtStartPointNameTv;
    this.tbtTransportTv = tbtTransportTv;
    this.tbtTransportType = tbtTransportType;
    this.tbtUseOurDescriptionsRoute = tbtUseOurDescriptionsRoute;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TurnByTurnBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached tree: with no parent, the root gets no layout params from a container and
    // is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TurnByTurnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and parent only supplies layout params. Attaching by hand
    // below means bind receives the layout's own root, not the parent that an attaching inflate
    // would return.
    View root = inflater.inflate(R.layout.turn_by_turn, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first missing view and names it in the exception.
   */
  @NonNull
  public static TurnByTurnBinding bind(@NonNull View rootView) {
    // Always holds the id of the current lookup, so after a break it names the view that was not
    // found.
    int id;
    // Labelled block whose last statement returns, so control leaves it without returning only
    // through a break from a failed lookup.
    missingId: {
      id = R.id.tbt_avoid_point_name_tv;
      // findChildViewById searches the children of rootView and their subtrees, not rootView
      // itself. Its generic result is cast to the variable's type, so a view of another class
      // under this id throws a ClassCastException instead of breaking.
      TextView tbtAvoidPointNameTv = ViewBindings.findChildViewById(rootView, id);
      if (tbtAvoidPointNameTv == null) {
        break missingId;
      }

      id = R.id.tbt_blind_user_mode;
      // The two MySwitch views must be that class in the layout. The plain Switch lookups below
      // accept a Switch or any subclass of it.
      MySwitch tbtBlindUserMode = ViewBindings.findChildViewById(rootView, id);
      if (tbtBlindUserMode == null) {
        break missingId;
      }

      id = R.id.tbt_designate_btn;
      Button tbtDesignateBtn = ViewBindings.findChildViewById(rootView, id);
      if (tbtDesignateBtn == null) {
        break missingId;
      }

      id = R.id.tbt_end_point_name_tv;
      TextView tbtEndPointNameTv = ViewBindings.findChildViewById(rootView, id);
      if (tbtEndPointNameTv == null) {
        break missingId;
      }

      id = R.id.tbt_filter_instructions_switch;
      MySwitch tbtFilterInstructionsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tbtFilterInstructionsSwitch == null) {
        break missingId;
      }

      id = R.id.tbt_finish_tracking_btn;
      Button tbtFinishTrackingBtn = ViewBindings.findChildViewById(rootView, id);
      if (tbtFinishTrackingBtn == null) {
        break missingId;
      }

      id = R.id.tbt_recalculate_route;
      Switch tbtRecalculateRoute = ViewBindings.findChildViewById(rootView, id);
      if (tbtRecalculateRoute == null) {
        break missingId;
      }

      id = R.id.tbt_route_length_tv;
      TextView tbtRouteLengthTv = ViewBindings.findChildViewById(rootView, id);
      if (tbtRouteLengthTv == null) {
        break missingId;
      }

      id = R.id.tbt_route_provider_spinner;
      Spinner tbtRouteProviderSpinner = ViewBindings.findChildViewById(rootView, id);
      if (tbtRouteProviderSpinner == null) {
        break missingId;
      }

      id = R.id.tbt_route_speed_tv;
      TextView tbtRouteSpeedTv = ViewBindings.findChildViewById(rootView, id);
      if (tbtRouteSpeedTv == null) {
        break missingId;
      }

      id = R.id.tbt_show_tracked_on_map_btn;
      Button tbtShowTrackedOnMapBtn = ViewBindings.findChildViewById(rootView, id);
      if (tbtShowTrackedOnMapBtn == null) {
        break missingId;
      }

      id = R.id.tbt_show_tracking_points_btn;
      Button tbtShowTrackingPointsBtn = ViewBindings.findChildViewById(rootView, id);
      if (tbtShowTrackingPointsBtn == null) {
        break missingId;
      }

      id = R.id.tbt_speed_route;
      LinearLayout tbtSpeedRoute = ViewBindings.findChildViewById(rootView, id);
      if (tbtSpeedRoute == null) {
        break missingId;
      }

      id = R.id.tbt_speed_tv;
      TextView tbtSpeedTv = ViewBindings.findChildViewById(rootView, id);
      if (tbtSpeedTv == null) {
        break missingId;
      }

      id = R.id.tbt_start_point_name_tv;
      TextView tbtStartPointNameTv = ViewBindings.findChildViewById(rootView, id);
      if (tbtStartPointNameTv == null) {
        break missingId;
      }

      id = R.id.tbt_transport_tv;
      TextView tbtTransportTv = ViewBindings.findChildViewById(rootView, id);
      if (tbtTransportTv == null) {
        break missingId;
      }

      id = R.id.tbt_transport_type;
      LinearLayout tbtTransportType = ViewBindings.findChildViewById(rootView, id);
      if (tbtTransportType == null) {
        break missingId;
      }

      id = R.id.tbt_use_our_descriptions_route;
      Switch tbtUseOurDescriptionsRoute = ViewBindings.findChildViewById(rootView, id);
      if (tbtUseOurDescriptionsRoute == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The ScrollView cast comes last, so a
      // wrong root type shows up only once all the children are present.
      return new TurnByTurnBinding((ScrollView) rootView, tbtAvoidPointNameTv, tbtBlindUserMode, tbtDesignateBtn, tbtEndPointNameTv, tbtFilterInstructionsSwitch, tbtFinishTrackingBtn, tbtRecalculateRoute, tbtRouteLengthTv, tbtRouteProviderSpinner, tbtRouteSpeedTv, tbtShowTrackedOnMapBtn, tbtShowTrackingPointsBtn, tbtSpeedRoute, tbtSpeedTv, tbtStartPointNameTv, tbtTransportTv, tbtTransportType, tbtUseOurDescriptionsRoute);
    }
    // The local name missingId is legal beside the label of the same name, because labels have
    // their own namespace. getResourceName gives the full name of the failed id, ending for
    // example in id/tbt_speed_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
