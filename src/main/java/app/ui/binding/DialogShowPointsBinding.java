/*
 * Gives typed access to the views of the dialog_show_points layout: three buttons and a ViewPager
 * under a LinearLayout root. Both inflate overloads lead into bind. bind resolves each view by id
 * once and hands them all to the private constructor, so every public field is set before a
 * binding is returned. A layout that lacks any of the four ids makes bind throw rather than return
 * a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import pl.com.tt.seeingassistantmove.R;

public final class DialogShowPointsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionsButton;

  @NonNull
  public final Button addButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ViewPager pager;

  private DialogShowPointsBinding(@NonNull LinearLayout rootView, @NonNull Button actionsButton,
      @NonNull Button addButton, @NonNull Button cancelButton, @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.actionsButton = actionsButton;
    this.addButton = addButton;
    this.cancelButton = cancelButton;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from any
   * container.
   */
  @NonNull
  public static DialogShowPointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShowPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout params from
    // parent without adding it, so bind always receives the layout's own root; when attachToParent
    // is true, parent must be non-null for the next step.
    View root = inflater.inflate(R.layout.dialog_show_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShowPointsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.dialog_show_point_actions;
      Button actionsButton = ViewBindings.findChildViewById(rootView, id);
      if (actionsButton == null) {
        break missingId;
      }

      id = R.id.dialog_show_point_list_button_add;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.dialog_show_point_list_button_cancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.dialog_show_point_list_viewpager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here, after all four lookups have succeeded.
      return new DialogShowPointsBinding((LinearLayout) rootView, actionsButton, addButton,
          cancelButton, pager);
    }
    // If the actions button is found but the add button is not, id still holds
    // dialog_show_point_list_button_add. The message ends with that id's full resource name, and
    // the cancel and pager ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
