/*
 * Connects MonitoringDialog's seven switch fields and two radio-button fields to views in its
 * layout. Clicks on the two radio buttons and the two return buttons are routed to the dialog's
 * handlers through debounced listeners. The switches get no listener here; MonitoringDialog
 * attaches its own in initSwitches. unbind nulls the nine fields, removes the four click listeners
 * through the private view references, and may be called only once.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.com.tt.seeingasistantmove.widget.VibratingRadioButton;
import pl.com.tt.seeingasistantmove.widget.settings_workaround.MySwitch;
import pl.com.tt.seeingassistantmove.R;

public class MonitoringDialog_ViewBinding implements Unbinder {
  private MonitoringDialog target;

  /**
   * Kept so unbind can remove click listeners after the dialog's fields are nulled; the return
   * buttons have no field in the dialog, so these are their only references.
   */
  private View monitoringButtonView;
  private View explorationButtonView;
  private View returnToPreviousView;
  private View returnToSettingsView;

  @UiThread
  public MonitoringDialog_ViewBinding(MonitoringDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the description if the id is missing or the view is not a
    // MySwitch.
    target.distanceSwitch = Utils.findRequiredViewAsType(source, R.id.dialog_longpress_distance, "field 'distanceSwitch'", MySwitch.class);
    target.dialogAddress = Utils.findRequiredViewAsType(source, R.id.dialog_longpress_address, "field 'dialogAddress'", MySwitch.class);
    target.dialogDatabase = Utils.findRequiredViewAsType(source, R.id.dialog_longpress_base, "field 'dialogDatabase'", MySwitch.class);
    target.dialogChangesOnly = Utils.findRequiredViewAsType(source, R.id.dialog_longpress_changes_only, "field 'dialogChangesOnly'", MySwitch.class);
    target.dialogOSM = Utils.findRequiredViewAsType(source, R.id.dialog_longpress_OSM, "field 'dialogOSM'", MySwitch.class);
    target.dialogSaved = Utils.findRequiredViewAsType(source, R.id.dialog_longpress_saved, "field 'dialogSaved'", MySwitch.class);
    target.exploreMonitoring = Utils.findRequiredViewAsType(source, R.id.explore_monitoring, "field 'exploreMonitoring'", MySwitch.class);
    // The radio buttons are stored in the dialog and also given click handlers, so the mode
    // preference is written on click rather than through a checked-change listener.
    target.monitoringButton = Utils.castView(view = Utils.findRequiredView(source, R.id.monitoringButton, "field 'monitoringButton' and method 'onMonitoringButtonClick'"), R.id.monitoringButton, "field 'monitoringButton'", VibratingRadioButton.class);
    monitoringButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMonitoringButtonClick();
      }
    });
    target.exploreMonitoringButton = Utils.castView(view = Utils.findRequiredView(source, R.id.exploreMonitoringButton, "field 'exploreMonitoringButton' and method 'onExplorationMonitoringButtonClick'"), R.id.exploreMonitoringButton, "field 'exploreMonitoringButton'", VibratingRadioButton.class);
    explorationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onExplorationMonitoringButtonClick();
      }
    });
    // Only a click handler is bound for the return buttons; no dialog field holds them.
    view = Utils.findRequiredView(source, R.id.dialog_longpress_return_to_previous, "method 'onReturnToPreviousClicked'");
    returnToPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onReturnToPreviousClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_longpress_return_to_settings, "method 'onReturnToSettingsClicked'");
    returnToSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onReturnToSettingsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitoringDialog target = this.target;
    // target is cleared first, so a second unbind throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.distanceSwitch = null;
    target.dialogAddress = null;
    target.dialogDatabase = null;
    target.dialogChangesOnly = null;
    target.dialogOSM = null;
    target.dialogSaved = null;
    target.exploreMonitoring = null;
    target.monitoringButton = null;
    target.exploreMonitoringButton = null;

    // Click listeners are detached through the kept references because the dialog's fields are
    // already null.
    monitoringButtonView.setOnClickListener(null);
    monitoringButtonView = null;
    explorationButtonView.setOnClickListener(null);
    explorationButtonView = null;
    returnToPreviousView.setOnClickListener(null);
    returnToPreviousView = null;
    returnToSettingsView.setOnClickListener(null);
    returnToSettingsView = null;
  }
}
