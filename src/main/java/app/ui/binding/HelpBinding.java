/*
 * Wraps the fragment_help layout, a LinearLayout root with four Buttons, in a holder with one
 * final field per Button. inflate creates the view tree and hands its root to bind, which must
 * find all four ids before it calls the private constructor. The holder only keeps references; it
 * attaches no listeners and changes no view.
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

public final class HelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button moreSoundsButton;

  @NonNull
  public final Button moreTermsButton;

  @NonNull
  public final Button moreTutorialButton;

  @NonNull
  public final Button moreVoiceCommandsButton;

  /**
   * Arguments are positional and all four children share the Button type. Swapping two of them in
   * the call from bind still compiles, but each swapped field then points at the wrong view.
   */
  private HelpBinding(@NonNull LinearLayout rootView, @NonNull Button moreSoundsButton,
      @NonNull Button moreTermsButton, @NonNull Button moreTutorialButton,
      @NonNull Button moreVoiceCommandsButton) {
    this.rootView = rootView;
    this.moreSoundsButton = moreSoundsButton;
    this.moreTermsButton = moreTermsButton;
    this.moreTutorialButton = moreTutorialButton;
    this.moreVoiceCommandsButton = moreVoiceCommandsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, inflate returns the fragment_help root itself. With true it would
    // return parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.more_sounds_btn;
      Button moreSoundsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreSoundsButton == null) {
        break missingId;
      }

      id = R.id.more_terms_btn;
      Button moreTermsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreTermsButton == null) {
        break missingId;
      }

      id = R.id.more_tutorial_btn;
      Button moreTutorialButton = ViewBindings.findChildViewById(rootView, id);
      if (moreTutorialButton == null) {
        break missingId;
      }

      id = R.id.more_voice_commands_btn;
      Button moreVoiceCommandsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreVoiceCommandsButton == null) {
        break missingId;
      }

      return new HelpBinding((LinearLayout) rootView, moreSoundsButton, moreTermsButton,
          moreTutorialButton, moreVoiceCommandsButton);
    }
    // Reached only through a break, when id holds the last id tried. getResourceName turns it into
    // a package:id/entry string, for example package:id/more_terms_btn when only the second lookup
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
