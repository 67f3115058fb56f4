/*
 * Binds the fragment_settings_profiles layout, a ScrollView root, to a holder with ten public
 * final fields: nine Buttons and the TextView profilesCurrentText. Either inflate overload builds
 * the view tree and hands its root to bind. bind checks the ids in alphabetical order of their
 * names and throws on the first absent one. Otherwise it casts the root and passes the views to
 * the private constructor in that same order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class SettingsProfilesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button profileSendViaEmailButton;

  @NonNull
  public final Button profilesActivationPointsButton;

  @NonNull
  public final Button profilesAutoloadBasesButton;

  @NonNull
  public final Button profilesCreateButton;

  /**
   * The only child that is not a Button. A view under profiles_current_text that is not a TextView
   * or a subclass of it makes bind throw ClassCastException.
   */
  @NonNull
  public final TextView profilesCurrentText;

  @NonNull
  public final Button profilesLoadButton;

  @NonNull
  public final Button profilesManagerButton;

  @NonNull
  public final Button profilesSaveButton;

  /**
   * Typed as Button like its neighbours, so the view under settings_restore_dialog_box must be a
   * Button or a subclass of it.
   */
  @NonNull
  public final Button settingsRestoreDialogBox;

  @NonNull
  public final Button settingsRestoreSettingsButton;

  /**
   * Ten positional arguments, nine of them Buttons. A swapped pair in the call from bind compiles
   * and silently points fields at the wrong views.
   */
  private SettingsProfilesBinding(@NonNull ScrollView rootView,
      @NonNull Button profileSendViaEmailButton, @NonNull Button profilesActivationPointsButton,
      @NonNull Button profilesAutoloadBasesButton, @NonNull Button profilesCreateButton,
      @NonNull TextView profilesCurrentText, @NonNull Button profilesLoadButton,
      @NonNull Button profilesManagerButton, @NonNull Button profilesSaveButton,
      @NonNull Button settingsRestoreDialogBox,
      @NonNull Button settingsRestoreSettingsButton) {
    this.rootView = rootView;
    this.profileSendViaEmailButton = profileSendViaEmailButton;
    this.profilesActivationPointsButton = profilesActivationPointsButton;
    this.profilesAutoloadBasesButton = profilesAutoloadBasesButton;
    this.profilesCreateButton = profilesCreateButton;
    this.profilesCurrentText = profilesCurrentText;
    this.profilesLoadButton = profilesLoadButton;
    this.profilesManagerButton = profilesManagerButton;
    this.profilesSaveButton = profilesSaveButton;
    this.settingsRestoreDialogBox = settingsRestoreDialogBox;
    this.settingsRestoreSettingsButton = settingsRestoreSettingsButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsProfilesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and does not attach, so the caller places the returned ScrollView. Its
    // XML layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsProfilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the ScrollView, which bind needs. With true it
    // would return parent, and the cast in bind would apply to parent instead.
    View root = inflater.inflate(R.layout.fragment_settings_profiles, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsProfilesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // profile_send_via_email_btn sorts before the profiles_ ids because the underscore comes
      // before s. It is therefore checked first, and reported first when several views are absent.
      id = R.id.profile_send_via_email_btn;
      Button profileSendViaEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (profileSendViaEmailButton == null) {
        break missingId;
      }

      id = R.id.profiles_activation_points_btn;
      Button profilesActivationPointsButton = ViewBindings.findChildViewById(rootView, id);
      if (profilesActivationPointsButton == null) {
        break missingId;
      }

      id = R.id.profiles_autoload_bases_btn;
      Button profilesAutoloadBasesButton = ViewBindings.findChildViewById(rootView, id);
      if (profilesAutoloadBasesButton == null) {
        break missingId;
      }

      id = R.id.profiles_create_btn;
      Button profilesCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (profilesCreateButton == null) {
        break missingId;
      }

      id = R.id.profiles_current_text;
      TextView profilesCurrentText = ViewBindings.findChildViewById(rootView, id);
      if (profilesCurrentText == null) {
        break missingId;
      }

      id = R.id.profiles_load_btn;
      Button profilesLoadButton = ViewBindings.findChildViewById(rootView, id);
      if (profilesLoadButton == null) {
        break missingId;
      }

      id = R.id.profiles_manager_btn;
      Button profilesManagerButton = ViewBindings.findChildViewById(rootView, id);
      if (profilesManagerButton == null) {
        break missingId;
      }

      id = R.id.profiles_save_btn;
      Button profilesSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (profilesSaveButton == null) {
        break missingId;
      }

      // The two settings_ ids are checked last. If both settings_restore_dialog_box and
      // profiles_load_btn are missing, only profiles_load_btn is named.
      id = R.id.settings_restore_dialog_box;
      Button settingsRestoreDialogBox = ViewBindings.findChildViewById(rootView, id);
      if (settingsRestoreDialogBox == null) {
        break missingId;
      }

      id = R.id.settings_restore_settings_btn;
      Button settingsRestoreSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsRestoreSettingsButton == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null. The ScrollView cast comes after them,
      // so a wrong root type surfaces as ClassCastException rather than as the missing-view
      // message.
      return new SettingsProfilesBinding((ScrollView) rootView, profileSendViaEmailButton,
          profilesActivationPointsButton, profilesAutoloadBasesButton, profilesCreateButton,
          profilesCurrentText, profilesLoadButton, profilesManagerButton, profilesSaveButton,
          settingsRestoreDialogBox, settingsRestoreSettingsButton);
    }
    // id still holds the id whose lookup failed. For example, a missing profiles_save_btn gives a
    // message ending in package:id/profiles_save_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
