/*
 * Holds typed references to the seven child views of the fragment_save_current_point layout: the
 * point name, latitude, longitude and accuracy text views plus three buttons. The only inflate
 * overload takes an explicit parent and attach flag and passes the inflated root to bind. bind
 * looks up each id in turn and throws a NullPointerException naming the first one it cannot find;
 * otherwise it casts the root to ScrollView and builds the object through the private constructor.
 * getRoot returns that ScrollView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

/**
 * ViewBinding for {@code R.layout.fragment_save_current_point}
 */
public final class SaveCurrentPointBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to ScrollView.
   */
  @NonNull
  private final ScrollView root;

  @NonNull
  public final Button fragmentSaveCurrentPointBtn;

  @NonNull
  public final TextView saveCurrentPositionAccuracy;

  @NonNull
  public final Button saveCurrentPositionUpdateCoordinates;

  @NonNull
  public final TextView savePointLatitude;

  @NonNull
  public final TextView savePointLongitude;

  @NonNull
  public final Button savePointMatchNearest;

  @NonNull
  public final TextView savePointName;

  private SaveCurrentPointBinding(@NonNull ScrollView root,
      @NonNull Button fragmentSaveCurrentPointBtn, @NonNull TextView saveCurrentPositionAccuracy,
      @NonNull Button saveCurrentPositionUpdateCoordinates, @NonNull TextView savePointLatitude,
      @NonNull TextView savePointLongitude, @NonNull Button savePointMatchNearest,
      @NonNull TextView savePointName) {
    this.root = root;
    this.fragmentSaveCurrentPointBtn = fragmentSaveCurrentPointBtn;
    this.saveCurrentPositionAccuracy = saveCurrentPositionAccuracy;
    this.saveCurrentPositionUpdateCoordinates = saveCurrentPositionUpdateCoordinates;
    this.savePointLatitude = savePointLatitude;
    this.savePointLongitude = savePointLongitude;
    this.savePointMatchNearest = savePointMatchNearest;
    this.savePointName = savePointName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  /**
   * Pass null with false when no container is wanted; parent must be non-null whenever
   * attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static SaveCurrentPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false means the returned View is always the layout root, so bind below gets
    // the view it casts to ScrollView.
    View root = inflater.inflate(R.layout.fragment_save_current_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree containing these seven ids; the root must still be a ScrollView, checked
   * only by the cast after all lookups pass.
   */
  @NonNull
  public static SaveCurrentPointBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Every null result breaks out of this block; only a complete set of views reaches the return.
    missingId: {
      id = R.id.fragment_save_current_point_btn;
      // id is overwritten before each lookup so the error names the view that was actually absent;
      // later views are not checked once one is missing.
      Button fragmentSaveCurrentPointBtn = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSaveCurrentPointBtn == null) {
        break missingId;
      }

      id = R.id.save_current_position_accuracy;
      TextView saveCurrentPositionAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (saveCurrentPositionAccuracy == null) {
        break missingId;
      }

      id = R.id.save_current_position_update_coordinates;
      Button saveCurrentPositionUpdateCoordinates = ViewBindings.findChildViewById(rootView, id);
      if (saveCurrentPositionUpdateCoordinates == null) {
        break missingId;
      }

      id = R.id.save_point_latitude;
      TextView savePointLatitude = ViewBindings.findChildViewById(rootView, id);
      if (savePointLatitude == null) {
        break missingId;
      }

      id = R.id.save_point_longitude;
      TextView savePointLongitude = ViewBindings.findChildViewById(rootView, id);
      if (savePointLongitude == null) {
        break missingId;
      }

      id = R.id.save_point_match_nearest;
      Button savePointMatchNearest = ViewBindings.findChildViewById(rootView, id);
      if (savePointMatchNearest == null) {
        break missingId;
      }

      id = R.id.save_point_name;
      TextView savePointName = ViewBindings.findChildViewById(rootView, id);
      if (savePointName == null) {
        break missingId;
      }

      // Arguments follow the constructor's order; savePointLatitude and savePointLongitude are
      // adjacent TextViews, so swapping them would compile and show each coordinate in the other's
      // field.
      return new SaveCurrentPointBinding((ScrollView) rootView, fragmentSaveCurrentPointBtn,
          saveCurrentPositionAccuracy, saveCurrentPositionUpdateCoordinates, savePointLatitude,
          savePointLongitude, savePointMatchNearest, savePointName);
    }
    // For example, a layout without save_point_name leaves id at that value and the message names
    // the resource ending in id/save_point_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
