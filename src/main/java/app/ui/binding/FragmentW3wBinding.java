/*
 * Binds a LinearLayout-rooted screen that holds two Buttons, an ImageView and a TextView, each
 * found by id once and kept as a final field. Instances come from the three-argument inflate or
 * from bind on an already built view. inflate builds the layout without attaching it, optionally
 * adds it to the parent, and hands the root to bind. bind looks the children up in declaration
 * order and throws a NullPointerException with the resource name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class FragmentW3wBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button fragmentW3wCurrentPositionBtn;

  @NonNull
  public final Button fragmentW3wFindAdderessBtn;

  @NonNull
  public final ImageView fragmentW3wLogo;

  @NonNull
  public final TextView w3wDescription;

  private FragmentW3wBinding(@NonNull LinearLayout rootView,
      @NonNull Button fragmentW3wCurrentPositionBtn,
      @NonNull Button fragmentW3wFindAdderessBtn, @NonNull ImageView fragmentW3wLogo,
      @NonNull TextView w3wDescription) {
    this.rootView = rootView;
    this.fragmentW3wCurrentPositionBtn = fragmentW3wCurrentPositionBtn;
    this.fragmentW3wFindAdderessBtn = fragmentW3wFindAdderessBtn;
    this.fragmentW3wLogo = fragmentW3wLogo;
    this.w3wDescription = w3wDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentW3wBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps root pointing at the
    // layout's top view, which is what bind needs. A null parent with attachToParent true throws
    // at addView.
    View root = inflater.inflate(R.layout.fragment_w3w, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentW3wBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each lookup. For example, if only the logo is absent, id is
      // R.id.fragment_w3w_logo when the block is left, and the TextView is never looked up.
      id = R.id.fragment_w3w_current_position_btn;
      Button fragmentW3wCurrentPositionBtn = ViewBindings.findChildViewById(rootView, id);
      if (fragmentW3wCurrentPositionBtn == null) {
        break missingId;
      }

      id = R.id.fragment_w3w_find_adderess_btn;
      Button fragmentW3wFindAdderessBtn = ViewBindings.findChildViewById(rootView, id);
      if (fragmentW3wFindAdderessBtn == null) {
        break missingId;
      }

      id = R.id.fragment_w3w_logo;
      ImageView fragmentW3wLogo = ViewBindings.findChildViewById(rootView, id);
      if (fragmentW3wLogo == null) {
        break missingId;
      }

      id = R.id.w3w_description;
      TextView w3wDescription = ViewBindings.findChildViewById(rootView, id);
      if (w3wDescription == null) {
        break missingId;
      }

      return new FragmentW3wBinding((LinearLayout) rootView, fragmentW3wCurrentPositionBtn,
          fragmentW3wFindAdderessBtn, fragmentW3wLogo, w3wDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
