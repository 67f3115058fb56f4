/*
 * Connects MapSettingsDialog's four switch fields to views in its layout, routes each switch's
 * checked changes and the OK button's clicks to the dialog's handler methods, and undoes all of it
 * in unbind. Each view is looked up once, written into the dialog's field and also kept in a
 * private reference here. unbind nulls the dialog's fields first and still needs those references
 * to detach the listeners. Construction must come after the layout is inflated, and unbind may run
 * only once.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class MapSettingsDialog_ViewBinding implements Unbinder {
  private MapSettingsDialog target;

  /**
   * Own references to the bound views, used only by unbind to remove listeners after the dialog's
   * fields are cleared.
   */
  private View geocodingSwitchView;
  private View pointGeocodingSwitchView;
  private View trackPositionSwitchView;
  private View nightModeSwitchView;
  private View okButtonView;

  @UiThread
  public MapSettingsDialog_ViewBinding(MapSettingsDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing, and castView checks
    // that the view is a Switch; the assignment inside the call also leaves the view in the local
    // for the listener setup.
    target.mGeocodingOnTapSwitch = Utils.castView(view = Utils.findRequiredView(source, R.id.map_settings_dialog_geocoding_switch, "field 'mGeocodingOnTapSwitch' and method 'onGeocodingChanged'"), R.id.map_settings_dialog_geocoding_switch, "field 'mGeocodingOnTapSwitch'", Switch.class);
    geocodingSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Forwards only the new checked state; the dialog's handler writes it straight to
        // preferences.
        target.onGeocodingChanged(isChecked);
      }
    });
    target.mPointGeocodingOnTapSwitch = Utils.castView(view = Utils.findRequiredView(source, R.id.map_settings_dialog_point_geocoding_switch, "field 'mPointGeocodingOnTapSwitch' and method 'onPointGeocodingChanged'"), R.id.map_settings_dialog_point_geocoding_switch, "field 'mPointGeocodingOnTapSwitch'", Switch.class);
    pointGeocodingSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onPointGeocodingChanged(isChecked);
      }
    });
    target.mTrackPositionSwitch = Utils.castView(view = Utils.findRequiredView(source, R.id.map_settings_dialog_track_position_switch, "field 'mTrackPositionSwitch' and method 'onTrackPositionChanged'"), R.id.map_settings_dialog_track_position_switch, "field 'mTrackPositionSwitch'", Switch.class);
    trackPositionSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onTrackPositionChanged(isChecked);
      }
    });
    target.mNightModeSwitch = Utils.castView(view = Utils.findRequiredView(source, R.id.map_settings_night_mode_switch, "field 'mNightModeSwitch' and method 'oNightModeChanged'"), R.id.map_settings_night_mode_switch, "field 'mNightModeSwitch'", Switch.class);
    nightModeSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.oNightModeChanged(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_settings_dialog_ok_btn, "method 'onOkBtnClick'");
    okButtonView = view;
    // DebouncingOnClickListener drops further clicks on debounced views until the main thread runs
    // the re-enable it posts after the first click, so a double tap does not run onOkBtnClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOkBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapSettingsDialog target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of touching the
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the dialog drop its view references after onDestroyView.
    target.mGeocodingOnTapSwitch = null;
    target.mPointGeocodingOnTapSwitch = null;
    target.mTrackPositionSwitch = null;
    target.mNightModeSwitch = null;

    ((CompoundButton) geocodingSwitchView).setOnCheckedChangeListener(null);
    geocodingSwitchView = null;
    ((CompoundButton) pointGeocodingSwitchView).setOnCheckedChangeListener(null);
    pointGeocodingSwitchView = null;
    ((CompoundButton) trackPositionSwitchView).setOnCheckedChangeListener(null);
    trackPositionSwitchView = null;
    ((CompoundButton) nightModeSwitchView).setOnCheckedChangeListener(null);
    nightModeSwitchView = null;
    // Each listener is detached so the views no longer call back into a dialog whose view has been
    // destroyed.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
