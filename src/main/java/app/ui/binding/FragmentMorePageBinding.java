/*
 * Binds the fragment_more_page layout, a LinearLayout holding sixteen buttons, two switches and
 * two text views, with one public final field for each. inflate builds the tree, adds it to parent
 * when asked, and hands the root to bind. bind looks up all twenty ids and only then calls the
 * constructor, so a returned binding never has a null field. If any lookup fails, bind throws with
 * the first missing id, and no binding object is made.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class FragmentMorePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button aboutButton;

  /**
   * Bound to more_activity_switch; cyclicalSwitch is bound to more_activity_cyclical_switch. Both
   * are Switch, so only argument position keeps them apart in the constructor call.
   */
  @NonNull
  public final Switch activitySwitch;

  @NonNull
  public final TextView activityText;

  @NonNull
  public final Button beaconInfoButton;

  @NonNull
  public final Button beaconsButton;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final Switch cyclicalSwitch;

  /**
   * Bound to id more_db_converter, the one button id here that has no _btn suffix.
   */
  @NonNull
  public final Button dbConverterButton;

  @NonNull
  public final Button feedbackButton;

  /**
   * The only field that keeps its id's full name, fragment_more_fs_login_btn; the other fields use
   * shorter names than their ids.
   */
  @NonNull
  public final Button fragmentMoreFsLoginBtn;

  @NonNull
  public final Button helpButton;

  @NonNull
  public final Button lastChangesButton;

  @NonNull
  public final Button otherAppsButton;

  /**
   * Bound to id more_pp.
   */
  @NonNull
  public final Button privacyPolicyButton;

  @NonNull
  public final Button restrictionsButton;

  @NonNull
  public final Button sendLogsButton;

  @NonNull
  public final Button simulateBeaconButton;

  @NonNull
  public final Button simulatorButton;

  /**
   * Bound to social_media_btn, an id without the more_ prefix that most of the others carry.
   */
  @NonNull
  public final Button socialMediaButton;

  @NonNull
  public final TextView versionText;

  /**
   * Parameters follow the alphabetical order of the field names, while bind looks views up in the
   * alphabetical order of their id names. The two orders differ, so the final call in bind must
   * pass each local by name into the matching slot.
   */
  private FragmentMorePageBinding(@NonNull LinearLayout rootView, @NonNull Button aboutButton,
      @NonNull Switch activitySwitch, @NonNull TextView activityText,
      @NonNull Button beaconInfoButton, @NonNull Button beaconsButton, @NonNull Button btnShare,
      @NonNull Switch cyclicalSwitch, @NonNull Button dbConverterButton,
      @NonNull Button feedbackButton, @NonNull Button fragmentMoreFsLoginBtn,
      @NonNull Button helpButton, @NonNull Button lastChangesButton,
      @NonNull Button otherAppsButton, @NonNull Button privacyPolicyButton,
      @NonNull Button restrictionsButton, @NonNull Button sendLogsButton,
      @NonNull Button simulateBeaconButton, @NonNull Button simulatorButton,
      @NonNull Button socialMediaButton, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.aboutButton = aboutButton;
    this.activitySwitch = activitySwitch;
    this.activityText = activityText;
    this.beaconInfoButton = beaconInfoButton;
    this.beaconsButton = beaconsButton;
    this.btnShare = btnShare;
    this.cyclicalSwitch = cyclicalSwitch;
    this.dbConverterButton = dbConverterButton;
    this.feedbackButton = feedbackButton;
    this.fragmentMoreFsLoginBtn = fragmentMoreFsLoginBtn;
    this.helpButton = helpButton;
    this.lastChangesButton = lastChangesButton;
    this.otherAppsButton = otherAppsButton;
    this.privacyPolicyButton = privacyPolicyButton;
    this.restrictionsButton = restrictionsButton;
    this.sendLogsButton = sendLogsButton;
    this.simulateBeaconButton = simulateBeaconButton;
    this.simulatorButton = simulatorButton;
    this.socialMediaButton = socialMediaButton;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMorePageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMorePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the root afterwards means bind receives the
    // layout's root in both cases. A null parent together with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_more_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMorePageBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id names, so btnShare, the only camel-case id, comes
      // first and social_media_btn last. This order only decides which id is reported when several
      // are missing.
      id = R.id.btnShare;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.fragment_more_beacon_info_btn;
      Button beaconInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (beaconInfoButton == null) {
        break missingId;
      }

      id = R.id.fragment_more_fs_login_btn;
      Button fragmentMoreFsLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMoreFsLoginBtn == null) {
        break missingId;
      }

      id = R.id.more_about_btn;
      Button aboutButton = ViewBindings.findChildViewById(rootView, id);
      if (aboutButton == null) {
        break missingId;
      }

      // The cyclical switch is looked up before more_activity_switch because its id sorts earlier,
      // even though the constructor takes activitySwitch first.
      id = R.id.more_activity_cyclical_switch;
      Switch cyclicalSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cyclicalSwitch == null) {
        break missingId;
      }

      id = R.id.more_activity_switch;
      Switch activitySwitch = ViewBindings.findChildViewById(rootView, id);
      if (activitySwitch == null) {
        break missingId;
      }

      id = R.id.more_activity_text;
      TextView activityText = ViewBindings.findChildViewById(rootView, id);
      if (activityText == null) {
        break missingId;
      }

      id = R.id.more_beacons_btn;
      Button beaconsButton = ViewBindings.findChildViewById(rootView, id);
      if (beaconsButton == null) {
        break missingId;
      }

      id = R.id.more_db_converter;
      Button dbConverterButton = ViewBindings.findChildViewById(rootView, id);
      if (dbConverterButton == null) {
        break missingId;
      }

      id = R.id.more_feedback_btn;
      Button feedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButton == null) {
        break missingId;
      }

      id = R.id.more_help_btn;
      Button helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.more_last_changes_btn;
      Button lastChangesButton = ViewBindings.findChildViewById(rootView, id);
      if (lastChangesButton == null) {
        break missingId;
      }

      id = R.id.more_our_other_apps_btn;
      Button otherAppsButton = ViewBindings.findChildViewById(rootView, id);
      if (otherAppsButton == null) {
        break missingId;
      }

      // The id more_pp fills privacyPolicyButton, which later sits between otherAppsButton and
      // restrictionsButton in the constructor call.
      id = R.id.more_pp;
      Button privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.more_restrictions_btn;
      Button restrictionsButton = ViewBindings.findChildViewById(rootView, id);
      if (restrictionsButton == null) {
        break missingId;
      }

      id = R.id.more_send_logs_btn;
      Button sendLogsButton = ViewBindings.findChildViewById(rootView, id);
      if (sendLogsButton == null) {
        break missingId;
      }

      id = R.id.more_simulate_beacon_btn;
      Button simulateBeaconButton = ViewBindings.findChildViewById(rootView, id);
      if (simulateBeaconButton == null) {
        break missingId;
      }

      id = R.id.more_simulator_btn;
      Button simulatorButton = ViewBindings.findChildViewById(rootView, id);
      if (simulatorButton == null) {
        break missingId;
      }

      // versionText is one of only two TextView lookups; it is checked just before the last
      // button.
      id = R.id.more_version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.social_media_btn;
      Button socialMediaButton = ViewBindings.findChildViewById(rootView, id);
      if (socialMediaButton == null) {
        break missingId;
      }

      // Sixteen Button arguments and two Switch arguments share their types, so a swapped pair
      // would compile and silently wire the wrong view. Keep this list in the constructor's order.
      // The cast requires the root to be a LinearLayout.
      return new FragmentMorePageBinding((LinearLayout) rootView, aboutButton, activitySwitch,
          activityText, beaconInfoButton, beaconsButton, btnShare, cyclicalSwitch,
          dbConverterButton, feedbackButton, fragmentMoreFsLoginBtn, helpButton, lastChangesButton,
          otherAppsButton, privacyPolicyButton, restrictionsButton, sendLogsButton,
          simulateBeaconButton, simulatorButton, socialMediaButton, versionText);
    }
    // If more_help_btn is absent, the ten lookups from btnShare through more_feedback_btn succeed
    // and the eleventh breaks out. The message then names more_help_btn, and the nine later ids
    // are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
