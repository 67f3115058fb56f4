/*
 * Holds typed references to the views of the fragment_edit_beacon layout, so callers reach its
 * text fields, buttons, spinner and radio choices without looking them up by id. Either inflate
 * overload builds the layout and passes its root to bind, or a caller passes an already inflated
 * root straight to bind. bind looks up thirteen child views in a fixed order, stops at the first
 * one it cannot find and throws a NullPointerException naming that id. Only when all are found
 * does it call the private constructor, and the object then just stores the references and exposes
 * the root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

/**
 * ViewBinding for {@code R.layout.fragment_edit_beacon}
 */
public final class EditBeaconBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to ScrollView; getRoot returns it.
   */
  @NonNull
  private final ScrollView root;

  @NonNull
  public final RadioGroup editBeaconActionRadioGroup;

  @NonNull
  public final Spinner editBeaconActionType;

  @NonNull
  public final Button editBeaconEditBeaconBtn;

  @NonNull
  public final RadioButton editBeaconEnterActionRadio;

  @NonNull
  public final RadioButton editBeaconExitActionRadio;

  @NonNull
  public final EditText editBeaconMajorEdittext;

  @NonNull
  public final EditText editBeaconMinorEdittext;

  @NonNull
  public final EditText editBeaconNameEdittext;

  @NonNull
  public final EditText editBeaconNotificationEdittext;

  @NonNull
  public final TextView editBeaconNotificationLabel;

  @NonNull
  public final Button editBeaconProfilesBtn;

  @NonNull
  public final Button editBeaconSoundBtn;

  @NonNull
  public final EditText editBeaconUuidEdittext;

  /**
   * Private, so an instance exists only through bind, after every lookup has returned a non-null
   * view.
   */
  private EditBeaconBinding(@NonNull ScrollView root,
      @NonNull RadioGroup editBeaconActionRadioGroup, @NonNull Spinner editBeaconActionType,
      @NonNull Button editBeaconEditBeaconBtn, @NonNull RadioButton editBeaconEnterActionRadio,
      @NonNull RadioButton editBeaconExitActionRadio, @NonNull EditText editBeaconMajorEdittext,
      @NonNull EditText editBeaconMinorEdittext, @NonNull EditText editBeaconNameEdittext,
      @NonNull EditText editBeaconNotificationEdittext,
      @NonNull TextView editBeaconNotificationLabel, @NonNull Button editBeaconProfilesBtn,
      @NonNull Button editBeaconSoundBtn, @NonNull EditText editBeaconUuidEdittext) {
    this.root = root;
    this.editBeaconActionRadioGroup = editBeaconActionRadioGroup;
    this.editBeaconActionType = editBeaconActionType;
    this.editBeaconEditBeaconBtn = editBeaconEditBeaconBtn;
    this.editBeaconEnterActionRadio = editBeaconEnterActionRadio;
    this.editBeaconExitActionRadio = editBeaconExitActionRadio;
    this.editBeaconMajorEdittext = editBeaconMajorEdittext;
    this.editBeaconMinorEdittext = editBeaconMinorEdittext;
    this.editBeaconNameEdittext = editBeaconNameEdittext;
    this.editBeaconNotificationEdittext = editBeaconNotificationEdittext;
    this.editBeaconNotificationLabel = editBeaconNotificationLabel;
    this.editBeaconProfilesBtn = editBeaconProfilesBtn;
    this.editBeaconSoundBtn = editBeaconSoundBtn;
    this.editBeaconUuidEdittext = editBeaconUuidEdittext;
  }

  /**
   * The ScrollView return type narrows the View declared by ViewBinding, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so layout parameters declared on the root are not applied and the
   * caller must add the view somewhere itself.
   */
  @NonNull
  public static EditBeaconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, or parent.addView throws a
   * NullPointerException after the layout has already been inflated.
   */
  @NonNull
  public static EditBeaconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned View is the layout root itself; a non-null
    // parent still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_edit_beacon, parent, false);
    // Attaching by hand keeps bind working on the layout root in both cases; letting the inflater
    // attach would return parent instead, and bind would then search the wrong tree and cast
    // parent to ScrollView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ScrollView; the cast runs only after all thirteen lookups succeed, so a
   * wrong root type with every child present ends in ClassCastException, not the missing-view
   * error.
   */
  @NonNull
  public static EditBeaconBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw below, so the return inside
    // is reached only when every view was found.
    missingId: {
      id = R.id.edit_beacon_action_radio_group;
      // id is set before each lookup so that, on failure, it names exactly the view that was
      // absent; if several are absent, only the first in this order is reported.
      RadioGroup editBeaconActionRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (editBeaconActionRadioGroup == null) {
        break missingId;
      }

      id = R.id.edit_beacon_action_type;
      Spinner editBeaconActionType = ViewBindings.findChildViewById(rootView, id);
      if (editBeaconActionType == null) {
        break missingId;
      }

      id = R.id.edit_beacon_edit_beacon_btn;
      Button editBeaconEditBeaconBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBeaconEditBeaconBtn == null) {
        break missingId;
      }

      id = R.id.edit_beacon_enter_action_radio;
      RadioButton editBeaconEnterActionRadio = ViewBindings.findChildViewById(rootView, id);
      if (editBeaconEnterActionRadio == null) {
        break missingId;
      }

      id = R.id.edit_beacon_exit_action_radio;
      RadioButton editBeaconExitActionRadio = ViewBindings.findChildViewById(rootView, id);
      if (editBeaconExitActionRadio == null) {
        break missingId;
      }

      id = R.id.edit_beacon_major_edittext;
      EditText editBeaconMajorEdittext = ViewBindings.findChildViewById(rootView, id);
      if (editBeaconMajorEdittext == null) {
        break missingId;
      }

      id = R.id.edit_beacon_minor_edittext;
      EditText editBeaconMinorEdittext = ViewBindings.findChildViewById(rootView, id);
      if (editBeaconMinorEdittext == null) {
        break missingId;
      }

      id = R.id.edit_beacon_name_edittext;
      EditText editBeaconNameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (editBeaconNameEdittext == null) {
        break missingId;
      }

      id = R.id.edit_beacon_notification_edittext;
      EditText editBeaconNotificationEdittext = ViewBindings.findChildViewById(rootView, id);
      if (editBeaconNotificationEdittext == null) {
        break missingId;
      }

      id = R.id.edit_beacon_notification_label;
      TextView editBeaconNotificationLabel = ViewBindings.findChildViewById(rootView, id);
      if (editBeaconNotificationLabel == null) {
        break missingId;
      }

      id = R.id.edit_beacon_profiles_btn;
      Button editBeaconProfilesBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBeaconProfilesBtn == null) {
        break missingId;
      }

      id = R.id.edit_beacon_sound_btn;
      Button editBeaconSoundBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBeaconSoundBtn == null) {
        break missingId;
      }

      id = R.id.edit_beacon_uuid_edittext;
      EditText editBeaconUuidEdittext = ViewBindings.findChildViewById(rootView, id);
      if (editBeaconUuidEdittext == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; four EditText parameters sit in a
      // row, so swapping any two would still compile and bind the wrong field.
      return new EditBeaconBinding((ScrollView) rootView, editBeaconActionRadioGroup,
          editBeaconActionType, editBeaconEditBeaconBtn, editBeaconEnterActionRadio,
          editBeaconExitActionRadio, editBeaconMajorEdittext, editBeaconMinorEdittext,
          editBeaconNameEdittext, editBeaconNotificationEdittext, editBeaconNotificationLabel,
          editBeaconProfilesBtn, editBeaconSoundBtn, editBeaconUuidEdittext);
    }
    // getResourceName turns the int id into a "package:type/entry" name, so a missing spinner
    // produces a message ending in id/edit_beacon_action_type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
