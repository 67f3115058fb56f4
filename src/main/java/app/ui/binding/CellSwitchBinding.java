/*
 * Inflates the cell_switch layout, or wraps a root that is already inflated, and exposes the one
 * MySwitch inside the FrameLayout root as a final field. Both inflate overloads end in bind, which
 * finds the switch by id and throws if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingasistantmove.widget.settings_workaround.MySwitch;
import pl.com.tt.seeingassistantmove.R;

public final class CellSwitchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MySwitch cellSwitch;

  private CellSwitchBinding(@NonNull FrameLayout rootView, @NonNull MySwitch cellSwitch) {
    this.rootView = rootView;
    this.cellSwitch = cellSwitch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout's own root, which is the
    // view bind must receive, rather than parent. parent still supplies layout params, and the
    // addView call below does the attaching.
    View root = inflater.inflate(R.layout.cell_switch, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSwitchBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.cell_switch;
      MySwitch cellSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cellSwitch == null) {
        break missingId;
      }

      return new CellSwitchBinding((FrameLayout) rootView, cellSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
