/*
 * Base for point-list fragments that can filter their list by the direction the device faces.
 * onCreateView inflates the view binding. onViewCreated copies its views into fields and fetches
 * the sensor service. The orientation listener is attached when exploration is toggled on or the
 * fragment resumes while exploring, and detached on pause, view destruction or toggling off.
 * Sensor readings and search text both refilter the subclass adapter through reset and
 * filterPoints, while subclasses supply the adapter, the three option arrays and their setters.
 * The exploration flag survives recreation through the saved-instance bundle.
 */
package app.exploration;

import android.app.Service;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.location.GpsLocationManager;
import app.ui.binding.FragmentChildPointsBinding;
import app.util3.AlertUtils;
import app.util3.AppUtils;
import app.util3.DialogOptionsUtils;
import app.util3.LocationUtils;
import app.util3.ViewUtils;

import de.greenrobot.event.EventBus;

import app.text.SimpleTextWatcher;

import app.adapters.PointAdapterBase;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.events.SimulationTurnedOffEvent;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.widget.swiperefreshlayout.SwipeRefreshLayout;
import pl.com.tt.seeingassistantmove.R;

import app.callbacks.ExplorationFragment;
import options.OptionsProvider;

public abstract class BaseSensorFragment
        extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, SensorEventListener, OptionsProvider, ExplorationFragment {

    /**
     * Wall-clock time in milliseconds of the last sensor reading that refiltered the list;
     * shouldUpdateOrientation waits at least 250 ms after it.
     */
    protected long lastUpdateTime;
    /**
     * Latest GPS fix, set only by the location callback requested in toggleExploration; while it
     * is null every sensor reading is ignored.
     */
    protected Point currentLocation;
    protected boolean explorationMode = false;
    /**
     * Direction bucket from LocationUtils.getGeographicalDirectionPosition that the list was last
     * filtered for; -1 before any reading has been applied.
     */
    protected int lastOrientation = -1;
    /**
     * Obtained in onViewCreated and nulled in onDestroyView, so it is null outside the view's
     * lifetime; toggleExploration checks for that.
     */
    private SensorManager sensorManager;

    /*
     * Views
     */
    protected TextView statusView;
    protected TextView subtitleView;
    protected TextView titleView;
    protected RecyclerView recyclerView;
    protected LinearLayout emptyContainer;
    protected EditText searchField;
    protected ImageButton iconButton;
    SwipeRefreshLayout refreshLayout;
    private FragmentChildPointsBinding binding;

    /**
     * Fills the protected view fields subclasses work with, so it must run after onCreateView has
     * set binding and before any of those fields is used.
     */
    private void bindViews() {
        if (binding == null) {
            throw new IllegalStateException("this method must be used on or after OnViewCreated");
        }
        subtitleView = binding.totalDistanceText;
        statusView = binding.leftDistanceText;
        iconButton = binding.endButton;
        recyclerView = binding.recyclerView;
        emptyContainer = binding.loadingBar;
        titleView = binding.waitingForGpsText;
        searchField = binding.searchEditText;
        refreshLayout = binding.swipeRefreshLayout;
        // Each text change filters from scratch: reset clears the previous filter, then
        // filterPoints applies the text with the current bearing in exploration mode, or with the
        // fixed value -999.0 in place of a bearing otherwise.
        searchField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                super.onTextChanged(s, start, before, count);
                if (getAdapter() != null) {

                    getAdapter().reset();
                    if (explorationMode) {
                        getAdapter().filterPoints(MainActivity.getLastBearing(), s.toString());
                    } else {
                        getAdapter().filterPoints(-999.0d, s.toString());
                    }

                    // Runs after filtering because the new filter may leave no rows.
                    updateEmptyDescription(getAdapter(), recyclerView);
                }

            }
        });
    }

    /**
     * Only stores the fix as a Point; the list is not refiltered until the next accepted sensor
     * reading.
     */
    private void onLocationUpdated(Location location) {
        currentLocation = new Point(location.getLatitude(), location.getLongitude());
    }

    protected abstract DialogOptions[] getMainOptions();

    protected abstract DialogOptions[] getAllOptions();

    /**
     * Hook for option arrays before they are shown; the default passes them through
     * DialogOptionsUtils.addSimulateModeOption, and subclasses can override it.
     */
    protected DialogOptions[] filterOptions(DialogOptions[] options) {
        return DialogOptionsUtils.addSimulateModeOption(options);
    }

    protected abstract DialogOptions[] getSecondOptions();

    protected abstract PointAdapterBase getAdapter();

    protected void disableRefresh() {
        refreshLayout.setEnabled(false);
    }

    /**
     * Does nothing when the layout has no SwipeRefreshLayout.
     */
    protected void enableRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * updating options
     */

    public void updateExplorationOptions() {
        // Swaps EXPLORATION and DEACTIVATE_EXPLORATION in all three option arrays so menus offer
        // the opposite of the current state. It reads explorationMode, so it must run after the
        // flag is flipped, as toggleExploration does.
        if (explorationMode) {
            //exploration mode on
            setOptionsAll(AppUtils.replaceAllOptions(
                    getAllOptions(), DialogOptions.EXPLORATION, DialogOptions.DEACTIVATE_EXPLORATION));
            setOptionsOne(AppUtils.replaceAllOptions(
                    getMainOptions(), DialogOptions.EXPLORATION, DialogOptions.DEACTIVATE_EXPLORATION));
            setOptionsTwo(AppUtils.replaceAllOptions(
                    getSecondOptions(), DialogOptions.EXPLORATION, DialogOptions.DEACTIVATE_EXPLORATION));
            getAdapter().reset();
        } else {
            //exploration mode off
            setOptionsAll(AppUtils.replaceAllOptions(
                    getAllOptions(), DialogOptions.DEACTIVATE_EXPLORATION, DialogOptions.EXPLORATION));
            setOptionsOne(AppUtils.replaceAllOptions(
                    getMainOptions(), DialogOptions.DEACTIVATE_EXPLORATION, DialogOptions.EXPLORATION));
            setOptionsTwo(AppUtils.replaceAllOptions(
                    getSecondOptions(), DialogOptions.DEACTIVATE_EXPLORATION, DialogOptions.EXPLORATION));
            getAdapter().onExplorationDisabled();
        }
    }

    /**
     * Needs bindViews to have run, since recyclerView and searchField come from the binding; the
     * pull-to-refresh gesture is routed to onRefresh on this fragment.
     */
    protected void setupRecyclerView() {
        LinearLayoutManager llmanager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llmanager);
        if (refreshLayout != null) {
            refreshLayout.setColorScheme(R.color.accent, R.color.primary, R.color.accent, R.color.primary);
            refreshLayout.setOnRefreshListener(this);
        }
        ViewUtils.setupSearchInput(searchField);
    }

    protected abstract void setOptionsTwo(DialogOptions[] options);

    protected abstract void setOptionsOne(DialogOptions[] options);

    protected abstract void setOptionsAll(DialogOptions[] options);

    protected void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * All four conditions must hold: a known location, event.values[1] (pitch in degrees for
     * TYPE_ORIENTATION) between -10 and 10 inclusive, a MainActivity bearing other than -1, and at
     * least 250 ms since lastUpdateTime. Example: pitch 12 is rejected, pitch -10 passes.
     */
    protected boolean shouldUpdateOrientation(Point position, SensorEvent event) {
        return position != null && !(event.values[1] < -10) && !(event.values[1] > 10)
                && MainActivity.getLastBearing() != -1
                && System.currentTimeMillis() - lastUpdateTime >= 250;
    }

    protected abstract void onOrientationChanged();

    /**
     * Exploration mode specific stuff
     */
    @Override
    public void toggleExploration() {
        // The fix is requested before the null check, so it is asked for even when the toggle is
        // skipped; its callback fills currentLocation, which onSensorChanged needs.
        GpsLocationManager.getInstance().requestLocation(location -> onLocationUpdated(location));

        // With no sensor manager (before onViewCreated or after onDestroyView) the mode stays as
        // it was.
        if (sensorManager == null) {
            return;
        }

        // Called while explorationMode still holds the old value; options are rebuilt by
        // updateExplorationOptions only at the end.
        getAdapter().onExplorationToggled();
        explorationMode = !explorationMode;
        if (explorationMode) {
            // The list is excluded from accessibility services while exploring and included again
            // when exploration ends; each change is announced by speech.
            recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            // Toggling registers at SENSOR_DELAY_NORMAL, whereas onResume re-registers at
            // SENSOR_DELAY_GAME.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_NORMAL);
            AlertUtils.sayResourceWithContext(getActivity(), R.string.exploration_active);
        } else {
            recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            sensorManager.unregisterListener(this);
            AlertUtils.sayResourceWithContext(getActivity(), R.string.exploration_inactive);
        }
        updateExplorationOptions();
    }

    /**
     * sortByDistance is unboxed, so a null argument throws NullPointerException. Only the first
     * match in each array is swapped: with distance sorting on, SORT_BY_DISTANCE becomes
     * SORT_BY_NAME, and the reverse when off; both branches reset the adapter.
     */
    public void updateSortOptions(Boolean sortByDistance) {
        if (sortByDistance) {
            //turn on sorting by distance mode
            setOptionsAll(AppUtils.replaceFirstOption(getAllOptions(), DialogOptions.SORT_BY_DISTANCE,
                    DialogOptions.SORT_BY_NAME));
            setOptionsOne(AppUtils.replaceFirstOption(getMainOptions(), DialogOptions.SORT_BY_DISTANCE,
                    DialogOptions.SORT_BY_NAME));
            setOptionsTwo(AppUtils.replaceFirstOption(getSecondOptions(), DialogOptions.SORT_BY_DISTANCE,
                    DialogOptions.SORT_BY_NAME));
            getAdapter().reset();
        } else {
            //turn on sorting by name mode
            setOptionsAll(AppUtils
                    .replaceFirstOption(getAllOptions(), DialogOptions.SORT_BY_NAME, DialogOptions.SORT_BY_DISTANCE));
            setOptionsOne(AppUtils
                    .replaceFirstOption(getMainOptions(), DialogOptions.SORT_BY_NAME, DialogOptions.SORT_BY_DISTANCE));
            setOptionsTwo(AppUtils
                    .replaceFirstOption(getSecondOptions(), DialogOptions.SORT_BY_NAME, DialogOptions.SORT_BY_DISTANCE));
            getAdapter().reset();
        }
    }

    /**
     * SensorEventListener interface implementation
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (shouldUpdateOrientation(currentLocation, event)) {
            // For TYPE_ORIENTATION, values[0] is the azimuth in degrees.
            double orientation = event.values[(0)];
            Log.d("myApp", "orientation: " + orientation + " fusion: " + MainActivity.getLastBearing());

            // A reading in the same bucket as the last applied one returns without touching
            // lastUpdateTime, so the 250 ms wait counts from the last real refilter; two readings
            // 100 ms apart in one bucket cause at most one refilter.
            if (LocationUtils.getGeographicalDirectionPosition(orientation) == lastOrientation) {
                return;
            }

            lastOrientation = LocationUtils.getGeographicalDirectionPosition(orientation);

            // Refilters with the raw azimuth and the current search text, notifies the list,
            // stamps the time, updates the empty text and lets the subclass react.
            getAdapter().reset();
            getAdapter().filterPoints(orientation, searchField.getText().toString());
            getAdapter().notifyDataSetChanged();

            lastUpdateTime = System.currentTimeMillis();
            updateEmptyDescription(getAdapter(), recyclerView);

            onOrientationChanged();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Lifecycle
     */

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding exists from here until onDestroyView; bindViews throws outside that span.
        binding = FragmentChildPointsBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the manager reference is dropped, and binding is cleared
        // only after super.onDestroyView.
        sensorManager.unregisterListener(this);
        sensorManager = null;
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onPause() {
        // Pausing always stops sensor updates and EventBus delivery; onResume restores EventBus
        // always and the sensor only when explorationMode is true.
        sensorManager.unregisterListener(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {
        stopRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (explorationMode) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_GAME);
            // Spoken on every resume while exploration is on.
            AlertUtils.sayResourceWithContext(getActivity(), R.string.application_works_in_exploration_mode);

        }
        // The isRegistered guard keeps a repeated onResume from registering this fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Key must match the one read back in onViewCreated.
        outState.putBoolean("EXPLORATION_MODE", explorationMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        //noinspection ConstantConditions
        sensorManager = ((SensorManager) requireActivity().getSystemService(Service.SENSOR_SERVICE));

        if (savedInstanceState != null) {
            // Only the flag is restored; onResume then reattaches the sensor listener because of
            // it.
            explorationMode = savedInstanceState.getBoolean("EXPLORATION_MODE");
        }
    }

    /**
     * EventBus 2 delivers events to public methods named onEvent by parameter type, so renaming
     * this stops delivery; turning simulation off ends the refresh spinner through onRefresh.
     */
    public void onEvent(SimulationTurnedOffEvent event) {
        onRefresh();
    }
}
