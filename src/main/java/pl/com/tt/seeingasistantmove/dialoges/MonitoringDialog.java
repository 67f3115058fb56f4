/*
 * Lets the user choose which sources location monitoring reports and whether it runs in plain or
 * exploration mode, storing each choice as a boolean preference. onCreate sets the title and
 * layout, binds the views, then initSwitches loads seven switches and the two mode radio buttons
 * from preferences. Only after that does it attach one shared listener to the switches. That
 * listener maps the toggled switch's id to its preference key and posts PrefsChanged on the
 * default EventBus, as do the mode buttons and the return-to-previous action. Returning to
 * settings is delegated to the ImportFolders passed to the constructor.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.annotation.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.control.ProfileManager;

import exploration.ExplorationMonitor;
import exploration.Monitor;

import de.greenrobot.event.EventBus;

import pl.com.tt.seeingasistantmove.events.PrefsChanged;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingasistantmove.widget.VibratingRadioButton;
import pl.com.tt.seeingasistantmove.widget.settings_workaround.MySwitch;
import pl.com.tt.seeingassistantmove.R;

import callbacks.ImportFolders;

public class MonitoringDialog extends Dialog implements ImportFolders  {
	private Unbinder unbinder;

	@BindView(R.id.dialog_longpress_distance) MySwitch distanceSwitch;
	@BindView(R.id.dialog_longpress_address) MySwitch dialogAddress;
	@BindView(R.id.dialog_longpress_base) MySwitch dialogDatabase;
	@BindView(R.id.dialog_longpress_changes_only) MySwitch dialogChangesOnly;
	@BindView(R.id.dialog_longpress_OSM) MySwitch dialogOSM;
	@BindView(R.id.dialog_longpress_saved) MySwitch dialogSaved;
	@BindView(R.id.explore_monitoring) MySwitch exploreMonitoring;
	@BindView(R.id.monitoringButton) VibratingRadioButton monitoringButton;
	@BindView(R.id.exploreMonitoringButton) VibratingRadioButton exploreMonitoringButton;
	/**
	 * Filled in initSwitches once the views are bound, and used there to attach the shared
	 * listener.
	 */
	private MySwitch[] switches;
	/**
	 * Shared by all seven switches: e.g. turning the OSM switch off stores monitor_osm=false, then
	 * posts PrefsChanged; an id matching no case still posts the event without writing anything.
	 */
	private final CompoundButton.OnCheckedChangeListener switchListener = (buttonView,  isChecked) -> {

		int id = buttonView.getId();

        switch (id) {
            case R.id.dialog_longpress_address:
                PrefsUtils.putBoolean("monitor_where_i_am", isChecked);
                break;
            case R.id.dialog_longpress_base:
                PrefsUtils.putBoolean("monitor_active", isChecked);
                break;
            case R.id.dialog_longpress_changes_only:
                PrefsUtils.putBoolean("monitor_inform_on_change", isChecked);
                break;
            case R.id.dialog_longpress_OSM:
                PrefsUtils.putBoolean("monitor_osm", isChecked);
                break;
            case R.id.dialog_longpress_saved:
                PrefsUtils.putBoolean("monitor_saved", isChecked);
                break;
            case R.id.dialog_longpress_distance:
                PrefsUtils.putBoolean("monitor_closest_osm_nomination", isChecked);
                break;
			// Last case, so the missing break cannot fall through.
			case R.id.explore_monitoring:
				PrefsUtils.putBoolean("monitor_enabled", isChecked);
        }
		EventBus.getDefault().post(new PrefsChanged());
	};

	/**
	 * Receives the return-to-settings action; set once in the constructor.
	 */
	private final ImportFolders settingsListener;

	public MonitoringDialog(Context context, ImportFolders settingsListener) {
		super(context);
		// Only an Activity context becomes the owner activity; other contexts leave it unset.
		if(context instanceof Activity){
			setOwnerActivity((Activity)context);
		}
		this.settingsListener = settingsListener;
	}

	private void initSwitches() {
		// Must run after ButterKnife.bind, since it captures the bound switch fields.
		switches = new MySwitch[]{dialogAddress, dialogDatabase, dialogOSM, dialogSaved, dialogChangesOnly, distanceSwitch, exploreMonitoring};

		dialogAddress.setChecked(PrefsUtils.getBoolean("monitor_where_i_am"));
		dialogSaved.setChecked(PrefsUtils.getBoolean("monitor_saved"));
		dialogDatabase.setChecked(PrefsUtils.getBoolean("monitor_active"));
		dialogOSM.setChecked(PrefsUtils.getBoolean("monitor_osm"));
		dialogChangesOnly.setChecked(PrefsUtils.getBoolean("monitor_inform_on_change"));
		distanceSwitch.setChecked(PrefsUtils.getBoolean("monitor_closest_osm_nomination"));
		exploreMonitoring.setChecked(PrefsUtils.getBoolean("monitor_enabled", true));
		// One preference drives both radio buttons: true checks the exploration button and
		// unchecks the plain one, false does the reverse.
		final boolean monitoring_exploration = PrefsUtils.getBoolean("monitoring_exploration");
		monitoringButton.setChecked(!monitoring_exploration);
		exploreMonitoringButton.setChecked(monitoring_exploration);

		// Listeners are attached only after the initial setChecked calls, so loading the stored
		// states writes no preferences and posts no events.
		for (MySwitch mySwitch : switches) {
			mySwitch.setOnCheckedChangeListener(switchListener);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.select_monitoring_option);
		setContentView(R.layout.dialog_longpress_monitoring_button);
		// Binding must follow setContentView because the views are found in the dialog's content.
		unbinder = ButterKnife.bind(this);
		initSwitches();
	}

	@OnClick(R.id.exploreMonitoringButton) public void onExplorationMonitoringButtonClick(){
		PrefsUtils.putBoolean("monitoring_exploration", true);
		ExplorationMonitor.Companion.getOrCreate().announceStatus();
		EventBus.getDefault().post(new PrefsChanged());
	}
	@OnClick(R.id.monitoringButton) public void onMonitoringButtonClick(){
		PrefsUtils.putBoolean("monitoring_exploration", false);
		// Choosing plain monitoring also enables it through Monitor, whereas the exploration
		// button only changes the preference; both then have the exploration monitor announce its
		// status.
		Monitor.Companion.enableMonitoring();
		invalidateOptionsMenu();
		ExplorationMonitor.Companion.getOrCreate().announceStatus();
		EventBus.getDefault().post(new PrefsChanged());
	}

	@OnClick(R.id.dialog_longpress_return_to_previous) void onReturnToPreviousClicked(){
		// A fresh ProfileManager reloads the switch preferences; the switches shown here are not
		// refreshed, and the dialog closes right after.
		ProfileManager profileManager = new ProfileManager();
		profileManager.loadSwitchPreferences();
		EventBus.getDefault().post(new PrefsChanged());
		this.dismiss();
	}

	@OnClick(R.id.dialog_longpress_return_to_settings) @Override public void onReturnToSettingsClicked() {
		// Delegates to the listener given to the constructor before closing.
		settingsListener.onReturnToSettingsClicked();
		this.dismiss();

	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		super.setContentView(layoutResID);

	}
}
