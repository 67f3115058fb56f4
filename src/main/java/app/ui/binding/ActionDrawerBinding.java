/*
 * Binds the views of the action drawer layout to typed fields so callers reach each button without
 * repeated lookups. Callers either inflate the layout through one of the inflate overloads, both
 * of which hand the new view to bind, or pass an already inflated view straight to bind. bind
 * looks up each required child in a fixed order, stops at the first one it cannot find and throws
 * with that view's resource name. Otherwise it builds one instance whose final fields hold every
 * view. The private root and the public scrollView field point to the same ScrollView object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingasistantmove.widget.OnOffImageButton;
import pl.com.tt.seeingasistantmove.widget.TriStateImageButton;
import pl.com.tt.seeingassistantmove.R;

/**
 * Holds final references only, so nothing is looked up again after construction and a layout
 * change needs bind updated to match.
 */
public final class ActionDrawerBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same cast root here and to scrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageButton secondaryMenuCloseBtn;

  @NonNull
  public final ImageButton secondaryMenuCloseDialogBtn;

  @NonNull
  public final OnOffImageButton secondaryMenuDocBtn;

  @NonNull
  public final ImageButton secondaryMenuFirstAdditionalBtn;

  @NonNull
  public final ImageButton secondaryMenuForceAnnouncementBtn;

  @NonNull
  public final ImageButton secondaryMenuGpsBtn;

  @NonNull
  public final OnOffImageButton secondaryMenuMonitBtn;

  @NonNull
  public final TriStateImageButton secondaryMenuNotificationsBtn;

  @NonNull
  public final ImageButton secondaryMenuRepeatAnnouncementsBtn;

  @NonNull
  public final ImageButton secondaryMenuSecondAdditionalBtn;

  @NonNull
  public final ImageButton secondaryMenuThirdAdditionalBtn;

  @NonNull
  public final ImageButton secondaryMenuVoiceCommandsBtn;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private ActionDrawerBinding(@NonNull ScrollView rootView, @NonNull ScrollView scrollView,
      @NonNull ImageButton secondaryMenuCloseBtn,
      @NonNull ImageButton secondaryMenuCloseDialogBtn,
      @NonNull OnOffImageButton secondaryMenuDocBtn,
      @NonNull ImageButton secondaryMenuFirstAdditionalBtn,
      @NonNull ImageButton secondaryMenuForceAnnouncementBtn,
      @NonNull ImageButton secondaryMenuGpsBtn,
      @NonNull OnOffImageButton secondaryMenuMonitBtn,
      @NonNull TriStateImageButton secondaryMenuNotificationsBtn,
      @NonNull ImageButton secondaryMenuRepeatAnnouncementsBtn,
      @NonNull ImageButton secondaryMenuSecondAdditionalBtn,
      @NonNull ImageButton secondaryMenuThirdAdditionalBtn,
      @NonNull ImageButton secondaryMenuVoiceCommandsBtn) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.secondaryMenuCloseBtn = secondaryMenuCloseBtn;
    this.secondaryMenuCloseDialogBtn = secondaryMenuCloseDialogBtn;
    this.secondaryMenuDocBtn = secondaryMenuDocBtn;
    this.secondaryMenuFirstAdditionalBtn = secondaryMenuFirstAdditionalBtn;
    this.secondaryMenuForceAnnouncementBtn = secondaryMenuForceAnnouncementBtn;
    this.secondaryMenuGpsBtn = secondaryMenuGpsBtn;
    this.secondaryMenuMonitBtn = secondaryMenuMonitBtn;
    this.secondaryMenuNotificationsBtn = secondaryMenuNotificationsBtn;
    this.secondaryMenuRepeatAnnouncementsBtn = secondaryMenuRepeatAnnouncementsBtn;
    this.secondaryMenuSecondAdditionalBtn = secondaryMenuSecondAdditionalBtn;
    this.secondaryMenuThirdAdditionalBtn = secondaryMenuThirdAdditionalBtn;
    this.secondaryMenuVoiceCommandsBtn = secondaryMenuVoiceCommandsBtn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the new root is not attached to anything.
   */
  @NonNull
  public static ActionDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; attaching is done by hand afterwards so bind sees
    // the same root either way. With attachToParent true the parent must be non-null, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_action_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionDrawerBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress so that, after a break, the error names exactly the
    // view that was missing.
    int id;
    missingId: {
      // The root itself is the scroll view; a root of any other type fails here with a
      // ClassCastException before any child is looked up.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.secondary_menu_close_btn;
      // A null result means no matching view was found; the generic result is cast to the declared
      // type, so a view of the wrong class throws ClassCastException instead of taking the break.
      ImageButton secondaryMenuCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuCloseBtn == null) {
        // Leaves the labeled block with id still set, skipping the remaining lookups and the
        // constructor.
        break missingId;
      }

      id = R.id.secondary_menu_close_dialog_btn;
      ImageButton secondaryMenuCloseDialogBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuCloseDialogBtn == null) {
        break missingId;
      }

      id = R.id.secondary_menu_doc_btn;
      OnOffImageButton secondaryMenuDocBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuDocBtn == null) {
        break missingId;
      }

      id = R.id.secondary_menu_first_additional_btn;
      ImageButton secondaryMenuFirstAdditionalBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuFirstAdditionalBtn == null) {
        break missingId;
      }

      id = R.id.secondary_menu_force_announcement_btn;
      ImageButton secondaryMenuForceAnnouncementBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuForceAnnouncementBtn == null) {
        break missingId;
      }

      id = R.id.secondary_menu_gps_btn;
      ImageButton secondaryMenuGpsBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuGpsBtn == null) {
        break missingId;
      }

      id = R.id.secondary_menu_monit_btn;
      OnOffImageButton secondaryMenuMonitBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuMonitBtn == null) {
        break missingId;
      }

      id = R.id.secondary_menu_notifications_btn;
      TriStateImageButton secondaryMenuNotificationsBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuNotificationsBtn == null) {
        break missingId;
      }

      id = R.id.secondary_menu_repeat_announcements_btn;
      ImageButton secondaryMenuRepeatAnnouncementsBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuRepeatAnnouncementsBtn == null) {
        break missingId;
      }

      id = R.id.secondary_menu_second_additional_btn;
      ImageButton secondaryMenuSecondAdditionalBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuSecondAdditionalBtn == null) {
        break missingId;
      }

      id = R.id.secondary_menu_third_additional_btn;
      ImageButton secondaryMenuThirdAdditionalBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuThirdAdditionalBtn == null) {
        break missingId;
      }

      id = R.id.secondary_menu_voice_commands_btn;
      ImageButton secondaryMenuVoiceCommandsBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuVoiceCommandsBtn == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view.
      return new ActionDrawerBinding((ScrollView) rootView, scrollView, secondaryMenuCloseBtn,
          secondaryMenuCloseDialogBtn, secondaryMenuDocBtn, secondaryMenuFirstAdditionalBtn,
          secondaryMenuForceAnnouncementBtn, secondaryMenuGpsBtn, secondaryMenuMonitBtn,
          secondaryMenuNotificationsBtn, secondaryMenuRepeatAnnouncementsBtn,
          secondaryMenuSecondAdditionalBtn, secondaryMenuThirdAdditionalBtn,
          secondaryMenuVoiceCommandsBtn);
    }
    // Only the first missing id in lookup order is reported; for example, if both the gps and
    // monit buttons were absent, the message names the gps button's id because that lookup runs
    // first and breaks.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a layout without a required id fails at bind time
    // rather than when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
