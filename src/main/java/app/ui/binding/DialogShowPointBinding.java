/*
 * Builds a holder of typed references into the dialog_show_point layout: three TextViews for a
 * point's name, latitude and longitude, and four copy buttons. Both inflate overloads create the
 * tree and pass it to bind, which resolves all seven views by id before the private constructor
 * stores them in final fields. The holder only finds views; it sets no text and attaches no
 * listeners.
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

public final class DialogShowPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button copyLatitudeButton;

  @NonNull
  public final Button copyLongitudeButton;

  @NonNull
  public final Button copyLongitudeAndLatitudeButton;

  @NonNull
  public final Button copyNameButton;

  @NonNull
  public final TextView pointLatitude;

  @NonNull
  public final TextView pointLongitude;

  @NonNull
  public final TextView pointName;

  private DialogShowPointBinding(@NonNull LinearLayout rootView,
      @NonNull Button copyLatitudeButton, @NonNull Button copyLongitudeButton,
      @NonNull Button copyLongitudeAndLatitudeButton, @NonNull Button copyNameButton,
      @NonNull TextView pointLatitude, @NonNull TextView pointLongitude,
      @NonNull TextView pointName) {
    this.rootView = rootView;
    this.copyLatitudeButton = copyLatitudeButton;
    this.copyLongitudeButton = copyLongitudeButton;
    this.copyLongitudeAndLatitudeButton = copyLongitudeAndLatitudeButton;
    this.copyNameButton = copyNameButton;
    this.pointLatitude = pointLatitude;
    this.pointLongitude = pointLongitude;
    this.pointName = pointName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShowPointBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShowPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching separately keeps one path into bind; when attachToParent
    // is true, parent must not be null.
    View root = inflater.inflate(R.layout.dialog_show_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShowPointBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order and the first null breaks out with id still set to that view; if
    // copy_name and point_name both fail, the exception reports copy_name, because its lookup
    // comes first.
    missingId: {
      id = R.id.copy_latitude;
      Button copyLatitudeButton = ViewBindings.findChildViewById(rootView, id);
      if (copyLatitudeButton == null) {
        break missingId;
      }

      id = R.id.copy_longitude;
      Button copyLongitudeButton = ViewBindings.findChildViewById(rootView, id);
      if (copyLongitudeButton == null) {
        break missingId;
      }

      id = R.id.copy_longitude_and_latitude;
      Button copyLongitudeAndLatitudeButton = ViewBindings.findChildViewById(rootView, id);
      if (copyLongitudeAndLatitudeButton == null) {
        break missingId;
      }

      id = R.id.copy_name;
      Button copyNameButton = ViewBindings.findChildViewById(rootView, id);
      if (copyNameButton == null) {
        break missingId;
      }

      id = R.id.point_latitude;
      TextView pointLatitude = ViewBindings.findChildViewById(rootView, id);
      if (pointLatitude == null) {
        break missingId;
      }

      id = R.id.point_longitude;
      TextView pointLongitude = ViewBindings.findChildViewById(rootView, id);
      if (pointLongitude == null) {
        break missingId;
      }

      id = R.id.point_name;
      TextView pointName = ViewBindings.findChildViewById(rootView, id);
      if (pointName == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast requires the layout root to be a
      // LinearLayout.
      return new DialogShowPointBinding((LinearLayout) rootView, copyLatitudeButton,
          copyLongitudeButton, copyLongitudeAndLatitudeButton, copyNameButton, pointLatitude,
          pointLongitude, pointName);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // in id/ and the missing entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
