/*
 * Binds a quick settings panel of three CheckBoxes under a LinearLayout root. inflate creates the
 * views from the layout and passes the root to bind. bind resolves the doc, monitoring and
 * tracking boxes in that order and stops at the first one it cannot find. The resulting binding
 * exposes the boxes as final fields and the root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class FragmentCyclicalInformationQuickSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox docCheckBox;

  @NonNull
  public final CheckBox monitoringCheckBox;

  @NonNull
  public final CheckBox trackingCheckBox;

  private FragmentCyclicalInformationQuickSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox docCheckBox, @NonNull CheckBox monitoringCheckBox,
      @NonNull CheckBox trackingCheckBox) {
    this.rootView = rootView;
    this.docCheckBox = docCheckBox;
    this.monitoringCheckBox = monitoringCheckBox;
    this.trackingCheckBox = trackingCheckBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCyclicalInformationQuickSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent together with false means the view is inflated standalone and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCyclicalInformationQuickSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can build layout params for the root. Attaching is left
    // to the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cyclical_information_quick_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCyclicalInformationQuickSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // The lookup order matters only for error reporting. With doc and monitoring present but
    // tracking absent, id ends as fragment_cyclical_information_tracking_cb, and that name is
    // thrown.
    missingId: {
      id = R.id.fragment_cyclical_information_doc_cb;
      CheckBox docCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (docCheckBox == null) {
        break missingId;
      }

      id = R.id.fragment_cyclical_information_monitoring_cb;
      CheckBox monitoringCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (monitoringCheckBox == null) {
        break missingId;
      }

      id = R.id.fragment_cyclical_information_tracking_cb;
      CheckBox trackingCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (trackingCheckBox == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; otherwise a ClassCastException replaces the
      // missing-view error.
      return new FragmentCyclicalInformationQuickSettingsBinding((LinearLayout) rootView,
          docCheckBox, monitoringCheckBox, trackingCheckBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
