/*
 * Settings screen for location monitoring. bindPreferenceListeners pairs each switch with a
 * preference key through base-class helpers, caches the value views and makes each value row open
 * a choice dialog for its key. refreshValues reads those keys, with defaults, into the views and
 * rebuilds the OSM switch and the categories summary. The view binding exists only between
 * onCreateView and onDestroyView, and binding must precede refreshing, as in onViewCreated and
 * onRefresh. While resumed, the fragment stays registered with EventBus and reapplies switch
 * states on each PrefsChanged event.
 */
package ui.monitor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Analytics;

import app.settings.OsmChooserFragment;
import app.settings.base.PreferenceBaseFragment;
import app.ui.binding.FragmentMonitorBinding;

import features.categoryitems.CategoryItemsFragment;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import options.OptionsProvider;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.events.PrefsChanged;
import pl.com.tt.seeingasistantmove.models.osm.MonitorOSMCategory;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class MonitorSettingsFragment extends PreferenceBaseFragment implements OptionsProvider {

    /**
     * The view fields are filled from the binding in bindPreferenceListeners. Until that call runs
     * for the current binding, refreshValues and the dialogs would use stale or null views.
     */
    private TextView radiusView;
    private @SuppressLint("UseSwitchCompatOrMaterialCode") Switch osmSwitch;
    private TextView angleView;
    private TextView intervalView;
    private TextView distanceRadiusView;
    private Button osmButton;
    private TextView osmRadiusView;
    private TextView pointRadiusView;
    /**
     * Set in onCreateView and cleared in onDestroyView; dereferencing it outside that span throws
     * NullPointerException.
     */
    private FragmentMonitorBinding binding;

    private void onIntervalClick(View v) {

        showIntervalDialog();

    }

    private void onPointRadiusClick(View v) {
        showPointRadiusDialog();
    }

    private void onAngleClick(View v) {
        showAngleDialog();
    }

    private void onRadiusClick(View v) {
        showRadiusDialog();

    }

    private void onDistanceClick(View v) {
        showDistanceDialog();
    }

    private void onCategoriesClick(View v) {
        openCategoriesFragment();
    }

    private void onOsmRadiusClick(View v) {
        showOsmRadiusDialog();
    }

    /**
     * The arguments Bundle is empty; every shown value is read from preferences instead.
     */
    public static MonitorSettingsFragment newInstance() {
        Bundle args = new Bundle();
        MonitorSettingsFragment settingsFragment = new MonitorSettingsFragment();
        settingsFragment.setArguments(args);
        return settingsFragment;
    }

    public void bindPreferenceListeners() {
        bindMonitorSwitchEvent("monitor_active", binding.activeDbSwitch);
        bindSwitch("inform_on_stand", binding.standingMsgSwitch);
        bindMonitorSwitchEvent("monitor_saved", binding.savedSwitch);
        bindMonitorSwitch("monitor_where_i_am", binding.whereAmISwitch);
        bindSwitch("monitor_inform_on_change", binding.informOnChangeSwitch);
        bindSwitch("announce_source", binding.sourceSwitch);
        bindSwitch("background_notiications", binding.backgroundNotificationsSwitch);
        bindSwitch("monitor_direction", binding.directionSwitch);
        bindMonitorSwitch("monitor_closest_osm_nomination", binding.osmNominatimSwitch);
        bindSwitch("call_monitored_gesture", binding.gestureNotificationSwitch);
        bindMonitorSwitchEvent("monitor_osm", binding.osmSwitch);

        // The dialogs and refreshValues reference these fields rather than the binding, so they
        // must be assigned here.
        osmRadiusView = binding.searchOsmRadiusValue;
        osmSwitch = binding.osmSwitch;
        pointRadiusView = binding.pointRadiusValue;
        distanceRadiusView = binding.distanceRadiusValue;
        angleView = binding.angleValue;
        intervalView = binding.intervalValue;
        osmButton = binding.monitorOsmCategoriesButton;
        radiusView = binding.radiusValue;


        binding.intervalLayout.setOnClickListener(v -> onIntervalClick(v));
        binding.pointRadiusLayout.setOnClickListener(v -> onPointRadiusClick(v));
        binding.angleLayout.setOnClickListener(v -> onAngleClick(v));
        binding.radiusLayout.setOnClickListener(v -> onRadiusClick(v));
        binding.distanceRadiusLayout.setOnClickListener(v -> onDistanceClick(v));
        binding.monitorOsmCategoriesButton.setOnClickListener(v -> onCategoriesClick(v));
        binding.searchOsmRadiusLayout.setOnClickListener(v -> onOsmRadiusClick(v));
    }


    /**
     * Each show method passes its value view, its choice arrays and the preference key the choice
     * is stored under. Distance settings pass metric, imperial and feet arrays together.
     */
    public void showAngleDialog() {
        showDegreesDialog(angleView, R.array.monit_angles, "monitor_angle");
    }

    public void showIntervalDialog() {
        showIntArrayDialogWithNone(intervalView, R.array.monit_inteval_values, "monitor_interval");
    }

    public void showDistanceDialog() {
        showSelectionDialogWithNone(distanceRadiusView, R.array.monitor_msg_metric_distance_values, R.array.monitor_msg_imperial_distance_values, R.array.monitor_msg_feet_distance_values, "monitor_distance_radius");
    }

    public void showPointRadiusDialog() {
        showSelectionDialogWithNone(pointRadiusView, R.array.monitor_point_radius_metric, R.array.monitor_point_radius_imperial, R.array.monitor_point_radius_feet_values, "monitor_point_radius");
    }

    @Override
    public String getTitle() {
        return SAMove.getString2(R.string.button_monit_location);
    }


    public void showRadiusDialog() {
        showSelectionDialogWithNone(radiusView, R.array.monit_radius_metric_values, R.array.monit_radius_imperial_values, R.array.monit_radius_feet_values, "monitor_radius");
    }

    /**
     * Swaps OsmChooserFragment into the parent fragment's container and records it on the back
     * stack under CategoryItemsFragment's simple name, so Back returns here.
     */
    public void openCategoriesFragment() {
        requireParentFragment().getChildFragmentManager().beginTransaction()
                .replace(com.google.android.material.R.id.container, OsmChooserFragment.newInstance())
                .addToBackStack(CategoryItemsFragment.class.getSimpleName())
                .commit();
    }


    /**
     * Opens dialog to choose the radius in which OSM points are searched.
     */
    public void showOsmRadiusDialog() {
        showSelectionDialogWithNone(osmRadiusView, R.array.osm_point_distance_metrics, R.array.osm_point_distance_imperial, R.array.osm_point_distance_feet_values, "finding_osm_radius");
    }

    public void refreshValues() {
        // Defaults apply when a key is unset: an unset finding_osm_radius shows as 2000 and an
        // unset monitor_distance_radius as 0.
        int findingOsmRadius = PrefsUtils.getInt("finding_osm_radius", 2000);
        int monitorInterval = PrefsUtils.getInt("monitor_interval", 30);
        int monitorRadius = PrefsUtils.getInt("monitor_radius", 2000);
        int monitorAngle = PrefsUtils.getInt("monitor_angle", 360);
        int monitorPointRadius = PrefsUtils.getInt("monitor_point_radius", 10);
        int monitorDistanceRadius = PrefsUtils.getInt("monitor_distance_radius", 0);

        setTextFromMetricArray(osmRadiusView, findingOsmRadius, R.array.osm_point_distance_metrics, R.array.osm_point_distance_imperial, R.array.osm_point_distance_feet_values);
        setTextFromMetricArray(radiusView, monitorRadius, R.array.monit_radius_metric_values, R.array.monit_radius_imperial_values, R.array.monit_radius_feet_values);
        setTextFromMetricArray(pointRadiusView, monitorPointRadius, R.array.monitor_point_radius_metric, R.array.monitor_point_radius_imperial, R.array.monitor_point_radius_feet_values);
        setTextFromMetricArray(distanceRadiusView, monitorDistanceRadius, R.array.monitor_msg_metric_distance_values, R.array.monitor_msg_imperial_distance_values, R.array.monitor_msg_feet_distance_values);

        setTextFromIntArrayValues(intervalView, monitorInterval, R.array.monit_inteval_values);
        setTextFromIntArray(angleView, monitorAngle, R.array.monit_angles);

        Map<String, String> osmCategories = PrefsUtils.loadHashMap("monitor_categories_map");
        Map<String, String> userCategories = PrefsUtils.loadHashMap("monitor_user_categories_map");
        String infoStr = SAMove.getString2(R.string.active_categories);
        // The OSM switch is usable only when at least one OSM or user category is saved. Otherwise
        // it is disabled, unchecked and labeled with the disabled explanation.
        if (osmCategories != null && osmCategories.size() > 0 || (userCategories != null && userCategories.size() > 0)) {
            osmSwitch.setEnabled(true);
            osmSwitch.setChecked(PrefsUtils.getBoolean("monitor_osm"));
            osmSwitch.setText(SAMove.getString2(R.string.osm_points));
        } else {
            osmSwitch.setEnabled(false);
            osmSwitch.setChecked(false);
            osmSwitch.setText(SAMove.getString2(R.string.osm_points_disabled_info));

        }

        // User categories are added after OSM ones, so a key present in both keeps the user entry.
        Map<String, String> allCategories = new HashMap<>();
        if (osmCategories != null) {
            allCategories.putAll(osmCategories);
        }
        if (userCategories != null) {
            allCategories.putAll(userCategories);
        }
        StringBuilder builder = new StringBuilder(infoStr);
        Gson gson = new Gson();

        if (allCategories.size() > 0) {
            // Each value is a JSON MonitorOSMCategory. Static categories take their title from a
            // string resource by id, and others use their stored name. Each title ends with ' , ',
            // so A and B give the label followed by 'A , B , ', in the iteration order of the
            // HashMap.
            for (String category : allCategories.keySet()) {

                MonitorOSMCategory monitorOSMCategory = gson.fromJson(allCategories.get(category), MonitorOSMCategory.class);
                String title = monitorOSMCategory.isStaticCategory() ? getString(MonitorOSMCategory.getStaticCategoriesNameById(monitorOSMCategory.getId())) : monitorOSMCategory.getName();
                builder.append(title);
                builder.append(" , ");
            }
        }

        // The summary goes only into the content description, after the visible text, so screen
        // readers announce the active categories.
        osmButton.setContentDescription(osmButton.getText() + builder.toString());
        Analytics.logScreen("MonitorSettingsF");

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMonitorBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Called by EventBus for PrefsChanged posts while registered.
     */
    public void onEvent(PrefsChanged prefsChanged) {
        restoreSwitchStates();
    }

    @Override
    public void onPause() {
        // Unregistering on pause and registering on resume limit PrefsChanged handling to the
        // resumed state. The isRegistered checks stop a registration from being repeated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {

        bindPreferenceListeners();
        refreshValues();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Refreshing on each resume picks up preferences changed while the fragment was not
        // resumed.
        refreshValues();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first because refreshValues uses the views it caches.
        bindPreferenceListeners();
        refreshValues();
    }
}
