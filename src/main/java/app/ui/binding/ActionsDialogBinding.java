/*
 * Binds the five required views of the actions dialog layout, two buttons, an edit text, a label
 * and a spinner, to final fields under a LinearLayout root. inflate creates the view without
 * attaching it through the inflater and hands it to bind, which looks up each child in turn and
 * throws naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class ActionsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final EditText notificationEditText;

  @NonNull
  public final Button okButton;

  @NonNull
  public final TextView profileLabel;

  @NonNull
  public final Spinner typeSpinner;

  /**
   * Only bind calls this, after every lookup has returned a non-null view.
   */
  private ActionsDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull EditText notificationEditText, @NonNull Button okButton,
      @NonNull TextView profileLabel, @NonNull Spinner typeSpinner) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.notificationEditText = notificationEditText;
    this.okButton = okButton;
    this.profileLabel = profileLabel;
    this.typeSpinner = typeSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false and added afterwards; a true flag with a null parent
    // throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_actions_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionsDialogBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the exception after the block can name the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.dialog_actions_cancel;
      // Lookups run in field order; the first null breaks out and skips the rest.
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.dialog_actions_notification_edittext;
      EditText notificationEditText = ViewBindings.findChildViewById(rootView, id);
      if (notificationEditText == null) {
        break missingId;
      }

      id = R.id.dialog_actions_ok;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.dialog_actions_profile_label;
      TextView profileLabel = ViewBindings.findChildViewById(rootView, id);
      if (profileLabel == null) {
        break missingId;
      }

      id = R.id.dialog_actions_type;
      Spinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root that is not a LinearLayout throws
      // ClassCastException only once every child was found.
      return new ActionsDialogBinding((LinearLayout) rootView, cancelButton, notificationEditText,
          okButton, profileLabel, typeSpinner);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
