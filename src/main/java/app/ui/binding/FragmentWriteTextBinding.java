/*
 * Gives typed access to a layout rooted in a ConstraintLayout that holds two Buttons, an EditText
 * and an inner LinearLayout. inflate turns the layout resource into views and passes the root to
 * bind. bind finds each child by id, in the order the fields are declared, before calling the
 * private constructor. An instance exists only when all four children were found; otherwise bind
 * throws a NullPointerException that names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class FragmentWriteTextBinding implements ViewBinding {
  /**
   * getRoot returns this field as a ConstraintLayout, so callers can make
   * ConstraintLayout-specific changes to the root without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button dialogSearchClearButton;

  @NonNull
  public final Button dialogSearchTextByVoiceButton;

  @NonNull
  public final EditText editText;

  @NonNull
  public final LinearLayout linearLayout;

  private FragmentWriteTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button dialogSearchClearButton,
      @NonNull Button dialogSearchTextByVoiceButton, @NonNull EditText editText,
      @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.dialogSearchClearButton = dialogSearchClearButton;
    this.dialogSearchTextByVoiceButton = dialogSearchTextByVoiceButton;
    this.editText = editText;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWriteTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWriteTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching later by hand lets the root's layout params match the
    // container. It also keeps root as the inflated layout itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_write_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWriteTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_search_clear_button;
      Button dialogSearchClearButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchClearButton == null) {
        break missingId;
      }

      id = R.id.dialog_search_text_by_voice_button;
      Button dialogSearchTextByVoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchTextByVoiceButton == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // The cast matches the root type declared for getRoot. If the view given to bind is a
      // different class, this line throws a ClassCastException.
      return new FragmentWriteTextBinding((ConstraintLayout) rootView, dialogSearchClearButton,
          dialogSearchTextByVoiceButton, editText, linearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
