/*
 * Holds typed references to the fourteen child views of the fragment_edit_point layout: text views
 * for name, route, source, coordinates and accuracy, a RecyclerView of actions, and four buttons.
 * The inflate overloads build the layout and hand its root to bind; bind can also take a root
 * inflated elsewhere. bind finds each view by id in a fixed order, throwing a NullPointerException
 * that names the first id it cannot find. Only a fully successful lookup reaches the private
 * constructor, which stores the references; getRoot returns the ScrollView root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

/**
 * ViewBinding for {@code R.layout.fragment_edit_point}
 */
public final class EditPointBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ScrollView; getRoot hands it back.
   */
  @NonNull
  private final ScrollView root;

  @NonNull
  public final TextView editPointAccuracy;

  @NonNull
  public final RecyclerView editPointActionsRv;

  @NonNull
  public final Button editPointAddAction;

  @NonNull
  public final TextView editPointLatitude;

  @NonNull
  public final TextView editPointLatitudeText;

  @NonNull
  public final TextView editPointLongitude;

  @NonNull
  public final TextView editPointLongitudeText;

  @NonNull
  public final Button editPointMatchNearest;

  @NonNull
  public final TextView editPointName;

  @NonNull
  public final TextView editPointRouteName;

  @NonNull
  public final LinearLayout editPointRouteNameLayout;

  @NonNull
  public final TextView editPointSourceText;

  @NonNull
  public final Button saveAndBack;

  @NonNull
  public final Button saveCurrentPositionUpdateCoordinates;

  /**
   * Reachable only from bind, so every field is guaranteed non-null once an instance exists.
   */
  private EditPointBinding(@NonNull ScrollView root, @NonNull TextView editPointAccuracy,
      @NonNull RecyclerView editPointActionsRv, @NonNull Button editPointAddAction,
      @NonNull TextView editPointLatitude, @NonNull TextView editPointLatitudeText,
      @NonNull TextView editPointLongitude, @NonNull TextView editPointLongitudeText,
      @NonNull Button editPointMatchNearest, @NonNull TextView editPointName,
      @NonNull TextView editPointRouteName, @NonNull LinearLayout editPointRouteNameLayout,
      @NonNull TextView editPointSourceText, @NonNull Button saveAndBack,
      @NonNull Button saveCurrentPositionUpdateCoordinates) {
    this.root = root;
    this.editPointAccuracy = editPointAccuracy;
    this.editPointActionsRv = editPointActionsRv;
    this.editPointAddAction = editPointAddAction;
    this.editPointLatitude = editPointLatitude;
    this.editPointLatitudeText = editPointLatitudeText;
    this.editPointLongitude = editPointLongitude;
    this.editPointLongitudeText = editPointLongitudeText;
    this.editPointMatchNearest = editPointMatchNearest;
    this.editPointName = editPointName;
    this.editPointRouteName = editPointRouteName;
    this.editPointRouteNameLayout = editPointRouteNameLayout;
    this.editPointSourceText = editPointSourceText;
    this.saveAndBack = saveAndBack;
    this.saveCurrentPositionUpdateCoordinates = saveCurrentPositionUpdateCoordinates;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  /**
   * No parent is given, so the root's layout parameters are dropped and nothing is attached.
   */
  @NonNull
  public static EditPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must not be null, because the addView call below would throw
   * a NullPointerException.
   */
  @NonNull
  public static EditPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned View as the layout root, which is what bind expects to cast
    // to ScrollView.
    View root = inflater.inflate(R.layout.fragment_edit_point, parent, false);
    // The manual addView does the attaching the inflater was told not to do, so attaching never
    // changes which view reaches bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The ScrollView cast sits in the return statement, after all fourteen lookups, so a missing
   * child is always reported before a wrong root type.
   */
  @NonNull
  public static EditPointBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // A break from this block means a lookup returned null and skips straight to building the
    // error.
    missingId: {
      id = R.id.edit_point_accuracy;
      // Assigning id first means the error below names this exact view if it is the one that is
      // missing.
      TextView editPointAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (editPointAccuracy == null) {
        break missingId;
      }

      id = R.id.edit_point_actions_rv;
      RecyclerView editPointActionsRv = ViewBindings.findChildViewById(rootView, id);
      if (editPointActionsRv == null) {
        break missingId;
      }

      id = R.id.edit_point_add_action;
      Button editPointAddAction = ViewBindings.findChildViewById(rootView, id);
      if (editPointAddAction == null) {
        break missingId;
      }

      id = R.id.edit_point_latitude;
      TextView editPointLatitude = ViewBindings.findChildViewById(rootView, id);
      if (editPointLatitude == null) {
        break missingId;
      }

      id = R.id.edit_point_latitude_text;
      TextView editPointLatitudeText = ViewBindings.findChildViewById(rootView, id);
      if (editPointLatitudeText == null) {
        break missingId;
      }

      id = R.id.edit_point_longitude;
      TextView editPointLongitude = ViewBindings.findChildViewById(rootView, id);
      if (editPointLongitude == null) {
        break missingId;
      }

      id = R.id.edit_point_longitude_text;
      TextView editPointLongitudeText = ViewBindings.findChildViewById(rootView, id);
      if (editPointLongitudeText == null) {
        break missingId;
      }

      id = R.id.edit_point_match_nearest;
      Button editPointMatchNearest = ViewBindings.findChildViewById(rootView, id);
      if (editPointMatchNearest == null) {
        break missingId;
      }

      id = R.id.edit_point_name;
      TextView editPointName = ViewBindings.findChildViewById(rootView, id);
      if (editPointName == null) {
        break missingId;
      }

      id = R.id.edit_point_route_name;
      TextView editPointRouteName = ViewBindings.findChildViewById(rootView, id);
      if (editPointRouteName == null) {
        break missingId;
      }

      // A LinearLayout container, unlike the TextView looked up just before it under a similar id.
      id = R.id.edit_point_route_name_layout;
      LinearLayout editPointRouteNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (editPointRouteNameLayout == null) {
        break missingId;
      }

      id = R.id.edit_point_source_text;
      TextView editPointSourceText = ViewBindings.findChildViewById(rootView, id);
      if (editPointSourceText == null) {
        break missingId;
      }

      id = R.id.save_and_back;
      Button saveAndBack = ViewBindings.findChildViewById(rootView, id);
      if (saveAndBack == null) {
        break missingId;
      }

      id = R.id.save_current_position_update_coordinates;
      Button saveCurrentPositionUpdateCoordinates = ViewBindings.findChildViewById(rootView, id);
      if (saveCurrentPositionUpdateCoordinates == null) {
        break missingId;
      }

      // Order must match the constructor: four TextViews for latitude and longitude run in a row
      // and the last two arguments are both Buttons, so a swap would compile and mix up fields.
      return new EditPointBinding((ScrollView) rootView, editPointAccuracy, editPointActionsRv,
          editPointAddAction, editPointLatitude, editPointLatitudeText, editPointLongitude,
          editPointLongitudeText, editPointMatchNearest, editPointName, editPointRouteName,
          editPointRouteNameLayout, editPointSourceText, saveAndBack,
          saveCurrentPositionUpdateCoordinates);
    }
    // Only reached through a break; for example, if save_and_back is absent, the message names the
    // resource ending in id/save_and_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
