/*
 * Inflates the default profile layout and exposes its three buttons, cancel, load and
 * save-and-load, as typed fields. inflate always builds the view detached, adds it to the parent
 * only when asked, and hands the root to bind. bind looks each button up by id and either builds
 * the binding or throws, naming the first id that is missing.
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

import pl.com.tt.seeingassistantmove.R;

public final class DefaultProfileDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button load;

  @NonNull
  public final Button saveAndLoad;

  private DefaultProfileDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancel,
      @NonNull Button load, @NonNull Button saveAndLoad) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.load = load;
    this.saveAndLoad = saveAndLoad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultProfileDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultProfileDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root itself rather than the parent. The
    // parent is still passed so layout parameters can be generated from it, and attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.default_profile_dialog, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true. The one-argument inflate passes
      // null together with false, so it never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultProfileDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.load;
      Button load = ViewBindings.findChildViewById(rootView, id);
      if (load == null) {
        break missingId;
      }

      id = R.id.save_and_load;
      Button saveAndLoad = ViewBindings.findChildViewById(rootView, id);
      if (saveAndLoad == null) {
        break missingId;
      }

      return new DefaultProfileDialogBinding((LinearLayout) rootView, cancel, load, saveAndLoad);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
