/*
 * Inflates the search point layout, whose root is a ConstraintLayout, and binds thirteen child
 * views to public fields: six buttons, five check boxes, an AddressEditText and an inner
 * LinearLayout. Both inflate overloads inflate the layout detached, add it to the parent only when
 * asked, and pass the root to bind. bind checks the ids one at a time in a fixed order and breaks
 * out at the first null, with id still set to it. That becomes a NullPointerException carrying the
 * resource name, and only a full set of views reaches the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingasistantmove.widget.AddressEditText;
import pl.com.tt.seeingassistantmove.R;

public final class SearchPointDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.dialog_search_address, whose name lacks the Btn part of this field's name.
   */
  @NonNull
  public final Button dialogSearchAddressBtn;

  @NonNull
  public final CheckBox dialogSearchBasesCb;

  @NonNull
  public final Button dialogSearchButton;

  @NonNull
  public final Button dialogSearchClearButton;

  /**
   * Declared as AddressEditText, so the view under dialog_search_editText must be of that class or
   * a subclass, because the generic lookup result is cast to it on assignment.
   */
  @NonNull
  public final AddressEditText dialogSearchEditText;

  @NonNull
  public final Button dialogSearchExtraButton;

  @NonNull
  public final CheckBox dialogSearchFavouritesCb;

  @NonNull
  public final CheckBox dialogSearchFsCb;

  @NonNull
  public final Button dialogSearchMyLocation;

  @NonNull
  public final CheckBox dialogSearchOsmCb;

  @NonNull
  public final CheckBox dialogSearchSavedCb;

  @NonNull
  public final Button dialogSearchTextByVoiceButton;

  /**
   * Named after its id, linearLayout. It is a child found by lookup and is distinct from the
   * ConstraintLayout root.
   */
  @NonNull
  public final LinearLayout linearLayout;

  private SearchPointDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button dialogSearchAddressBtn, @NonNull CheckBox dialogSearchBasesCb,
      @NonNull Button dialogSearchButton, @NonNull Button dialogSearchClearButton,
      @NonNull AddressEditText dialogSearchEditText, @NonNull Button dialogSearchExtraButton,
      @NonNull CheckBox dialogSearchFavouritesCb, @NonNull CheckBox dialogSearchFsCb,
      @NonNull Button dialogSearchMyLocation, @NonNull CheckBox dialogSearchOsmCb,
      @NonNull CheckBox dialogSearchSavedCb, @NonNull Button dialogSearchTextByVoiceButton,
      @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.dialogSearchAddressBtn = dialogSearchAddressBtn;
    this.dialogSearchBasesCb = dialogSearchBasesCb;
    this.dialogSearchButton = dialogSearchButton;
    this.dialogSearchClearButton = dialogSearchClearButton;
    this.dialogSearchEditText = dialogSearchEditText;
    this.dialogSearchExtraButton = dialogSearchExtraButton;
    this.dialogSearchFavouritesCb = dialogSearchFavouritesCb;
    this.dialogSearchFsCb = dialogSearchFsCb;
    this.dialogSearchMyLocation = dialogSearchMyLocation;
    this.dialogSearchOsmCb = dialogSearchOsmCb;
    this.dialogSearchSavedCb = dialogSearchSavedCb;
    this.dialogSearchTextByVoiceButton = dialogSearchTextByVoiceButton;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchPointDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attaching; the caller gets the detached ConstraintLayout
    // root through getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchPointDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching, so root is the layout's own
    // ConstraintLayout. The explicit addView below then attaches it, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_search_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchPointDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The thirteen lookups follow alphabetical order of id, and that order decides which id is
      // reported when more than one view is missing.
      id = R.id.dialog_search_address;
      Button dialogSearchAddressBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchAddressBtn == null) {
        break missingId;
      }

      id = R.id.dialog_search_bases_cb;
      CheckBox dialogSearchBasesCb = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchBasesCb == null) {
        break missingId;
      }

      id = R.id.dialog_search_button;
      Button dialogSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchButton == null) {
        break missingId;
      }

      id = R.id.dialog_search_clear_button;
      Button dialogSearchClearButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchClearButton == null) {
        break missingId;
      }

      id = R.id.dialog_search_editText;
      AddressEditText dialogSearchEditText = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchEditText == null) {
        break missingId;
      }

      id = R.id.dialog_search_extra_button;
      Button dialogSearchExtraButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchExtraButton == null) {
        break missingId;
      }

      id = R.id.dialog_search_favourites_cb;
      CheckBox dialogSearchFavouritesCb = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchFavouritesCb == null) {
        break missingId;
      }

      id = R.id.dialog_search_fs_cb;
      CheckBox dialogSearchFsCb = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchFsCb == null) {
        break missingId;
      }

      id = R.id.dialog_search_my_location;
      Button dialogSearchMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchMyLocation == null) {
        break missingId;
      }

      id = R.id.dialog_search_osm_cb;
      CheckBox dialogSearchOsmCb = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchOsmCb == null) {
        break missingId;
      }

      id = R.id.dialog_search_saved_cb;
      CheckBox dialogSearchSavedCb = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchSavedCb == null) {
        break missingId;
      }

      id = R.id.dialog_search_text_by_voice_button;
      Button dialogSearchTextByVoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogSearchTextByVoiceButton == null) {
        break missingId;
      }

      // This is the last lookup. If only this view is missing, every other view has been found,
      // yet no binding is returned and the message names linearLayout.
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only now, after all lookups. A root of another type
      // therefore passes every id check and then fails with ClassCastException.
      return new SearchPointDialogBinding((ConstraintLayout) rootView, dialogSearchAddressBtn,
          dialogSearchBasesCb, dialogSearchButton, dialogSearchClearButton, dialogSearchEditText,
          dialogSearchExtraButton, dialogSearchFavouritesCb, dialogSearchFsCb, dialogSearchMyLocation,
          dialogSearchOsmCb, dialogSearchSavedCb, dialogSearchTextByVoiceButton, linearLayout);
    }
    // getResourceName gives the package, type and entry name of id, so the message identifies the
    // failing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
