/*
 * Binds the address search layout's six required views, under a ScrollView root, to final fields.
 * inflate builds the view from the app's layout and passes it to bind, which looks up each child
 * in order and throws with the resource name of the first one absent. The clear button's id comes
 * from the Material library's R class, imported here as R, while every other id is written with
 * the app's fully qualified R.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.R;

import pl.com.tt.seeingasistantmove.widget.AddressEditText;

public final class NominatimSearchBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button clearTextButton;

  @NonNull
  public final TextView monitorPickerRadius;

  @NonNull
  public final LinearLayout pickerRadius;

  @NonNull
  public final Button searchNominatimButton;

  @NonNull
  public final Button searchNominatimTextByVoiceButton;

  @NonNull
  public final AddressEditText searchedNameEdit;

  private NominatimSearchBinding(@NonNull ScrollView rootView, @NonNull Button clearTextButton,
      @NonNull TextView monitorPickerRadius, @NonNull LinearLayout pickerRadius,
      @NonNull Button searchNominatimButton, @NonNull Button searchNominatimTextByVoiceButton,
      @NonNull AddressEditText searchedNameEdit) {
    this.rootView = rootView;
    this.clearTextButton = clearTextButton;
    this.monitorPickerRadius = monitorPickerRadius;
    this.pickerRadius = pickerRadius;
    this.searchNominatimButton = searchNominatimButton;
    this.searchNominatimTextByVoiceButton = searchNominatimTextByVoiceButton;
    this.searchedNameEdit = searchedNameEdit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NominatimSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NominatimSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fully qualified because the imported R refers to the Material library; attachToParent true
    // needs a non-null parent for addView.
    View root = inflater.inflate(pl.com.tt.seeingassistantmove.R.layout.fragment_nominatim_search,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NominatimSearchBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the message after the block names the view that was not
    // found.
    int id;
    missingId: {
      // Resolved through the imported Material R, so this lookup succeeds only if the layout gives
      // the button that library's clear_text id.
      id = R.id.clear_text;
      Button clearTextButton = ViewBindings.findChildViewById(rootView, id);
      if (clearTextButton == null) {
        break missingId;
      }

      id = pl.com.tt.seeingassistantmove.R.id.monitor_picker_radius;
      TextView monitorPickerRadius = ViewBindings.findChildViewById(rootView, id);
      if (monitorPickerRadius == null) {
        break missingId;
      }

      id = pl.com.tt.seeingassistantmove.R.id.picker_radius;
      // The radius picker is bound as a plain LinearLayout, separately from the TextView looked up
      // just before it.
      LinearLayout pickerRadius = ViewBindings.findChildViewById(rootView, id);
      if (pickerRadius == null) {
        break missingId;
      }

      id = pl.com.tt.seeingassistantmove.R.id.search_nominatim_button;
      Button searchNominatimButton = ViewBindings.findChildViewById(rootView, id);
      if (searchNominatimButton == null) {
        break missingId;
      }

      id = pl.com.tt.seeingassistantmove.R.id.search_nominatim_text_by_voice_button;
      Button searchNominatimTextByVoiceButton = ViewBindings.findChildViewById(rootView, id);
      if (searchNominatimTextByVoiceButton == null) {
        break missingId;
      }

      id = pl.com.tt.seeingassistantmove.R.id.searched_name;
      // A view found under this id but of another class fails with ClassCastException rather than
      // taking the break.
      AddressEditText searchedNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchedNameEdit == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null; the root is cast here.
      return new NominatimSearchBinding((ScrollView) rootView, clearTextButton, monitorPickerRadius,
          pickerRadius, searchNominatimButton, searchNominatimTextByVoiceButton, searchedNameEdit);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
