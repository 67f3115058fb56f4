/*
 * Shows a searchable list of points and acts on options chosen for them, with the adapter, points,
 * option groups and view model supplied by subclasses. The lifecycle callbacks bind the views,
 * create the view model and restore the exploration flag. While exploring, orientation readings
 * re-filter the adapter by the direction the device faces, and the search field re-filters it as
 * the user types. Chosen options arrive in onOptionSelected as integer codes, and each becomes a
 * database write, a share, a navigation or a fragment replacement in the parent's container. The
 * order of the three option groups is stored as JSON in preferences under the keys from
 * getDescription, getUrl and getLabel, and OrderOptionsSaver writes back the group being
 * reordered.
 */
package pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PointAdapterBase;
import app.base.BaseFragment;
import app.info.InfoSource;
import options.OptionsProvider;
import w7.ConfirmCallback;
import w7.ExportCallback;
import w7.RouteSelectListener;
import app.ui.binding.FragmentChildPointsBinding;
import app.callbacks.ExplorationFragment;
import app.location.GeofenceManager;
import app.location.GpsLocationManager;
import app.location.NoOpLocationListener;
import app.map.MapFragment;
import nearby.NearbyPointsFinder;
import app.pointedit.ExistingPointEditFragment;
import app.storage.DatabaseHelper;
import app.storage.RouteDatabaseHelper;
import app.tasks.TaskRunner;
import app.tracking2.PointHelper;
import app.util3.AlertUtils;
import app.util3.AppUtils;
import app.util3.DialogOptionsUtils;
import app.util3.EmailUtils;
import app.util3.FragmentNavigator;
import app.util3.LocationUtils;
import app.util3.ViewUtils;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import dagger.android.support.AndroidSupportInjection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.dialoges.PointDetailsDialog;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;
import pl.com.tt.seeingasistantmove.events.SimulationTurnedOffEvent;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn.TurnByTurnFragment;
import pl.com.tt.seeingasistantmove.features.pages.settings_page.oder_options.OrderOptionsFragment;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingasistantmove.widget.swiperefreshlayout.SwipeRefreshLayout;
import pl.com.tt.seeingassistantmove.R;

/**
 * T is the view model created in onViewCreated; onResume, onSensorChanged and onDestroyView use it
 * without a null check, so they rely on the view having been created first.
 */
public abstract class ChildPointsFragmentMVP<T extends ChildPointsViewModel> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SensorEventListener, OptionsProvider, InfoSource, ExplorationFragment, PointSelectionListener, HasAndroidInjector {
    /**
     * Set in onViewCreated and cleared in onDestroyView; toggleExploration does nothing while it
     * is null.
     */
    private SensorManager sensorManager;
    private Handler handler;
    private SwipeRefreshLayout swipeRefresh;
    protected EditText searchField;
    protected RecyclerView recyclerView;
    protected LinearLayout contentLayout;
    protected TextView infoText;
    /**
     * One details dialog, created in the constructor and reused for every point shown through case
     * 72.
     */
    private final PointDetailsDialog pointActions;
    private T viewModel;
    private FragmentChildPointsBinding binding;
    private DispatchingAndroidInjector<Object> androidInjector;
    // Refreshes the points and schedules itself again after 20 seconds
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            onRefreshPoints();
            handler.postDelayed(this, 20000L);
        }
    };
    public ChildPointsFragmentMVP() {
        this.pointActions = new PointDetailsDialog();

    }

    /**
     * Callbacks handed to the save and route dialogs; each receives the name chosen there and
     * stores or inserts the current getPoints() list under it.
     */
    ExportCallback privateSaveAction = (name) -> exportSelraZo(name);
    ExportCallback favoriteSaveAction = (name) -> exportFavoritePoints(name);
    RouteSelectListener shareAction = (dirName) -> shareRoute(dirName);
    /**
     * Confirms deletion of the current points: announces the plural message for two or more points
     * and the singular otherwise, removes the geofence of each point whose database name is
     * "favorite", then deletes all of them and stops the refresh spinner.
     */
    ConfirmCallback deleteCallback = new ConfirmCallback() {
        @Override
        public void onConfirm() {
            if (getPoints().size() >= 2) {
                AlertUtils.sayResourceWithContext(getActivity(), R.string.msg_points_deleted);
            } else {
                AlertUtils.sayResourceWithContext(getActivity(), R.string.msg_point_deleted);
            }
            for (Point point : getPoints()) {
                if (point.getDatabaseName() != null && point.getDatabaseName().equals("favorite")) {
                    GeofenceManager.getInstance(getActivity()).removeGeofence(point);
                }
            }
            DatabaseHelper.getInstance().deletePoints(getPoints());
            stopRefreshing();
        }

        @Override
        public void onCancel() {}
    };

    /**
     * The subclasses' @Inject fields are set here, before the view model is created from them.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    /**
     * Must be called before androidInjector() is used; until then that method returns null.
     */
    public void setAndroidInjector(DispatchingAndroidInjector<Object> androidInjector) {
        this.androidInjector = androidInjector;
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    protected abstract PointAdapterBase getAdapter();

    protected abstract DialogOptions[] getAllOptionsSource();

    protected abstract ArrayList<Point> getPoints();

    protected abstract void setMainOptions(DialogOptions[] options);

    protected abstract void setSecondOptions(DialogOptions[] options);

    protected abstract void setAllOptions(DialogOptions[] options);

    protected abstract DialogOptions[] getMainOptionsSource();

    protected abstract DialogOptions[] getSecondOptionsSource();

    protected abstract void onPointsUpdated();

    protected abstract void onRefreshPoints();

    /**
     * Adds the simulate-mode option through DialogOptionsUtils; subclasses can override it to
     * filter differently.
     */
    protected DialogOptions[] filterOptions(DialogOptions[] options) {
        return DialogOptionsUtils.addSimulateModeOption(options);
    }

    /**
     * Swaps the exploration entry in all three groups so each one offers the opposite of the
     * current state: while exploring, EXPLORATION becomes DEACTIVATE_EXPLORATION, and otherwise
     * the reverse. Entering exploration resets the adapter; leaving it restores the adapter's
     * original order.
     */
    public void updateExplorationOptions() {
        if (this.viewModel.isExploring()) {
            this.setAllOptions(AppUtils.replaceAllOptions(this.getAllOptionsSource(), DialogOptions.EXPLORATION, DialogOptions.DEACTIVATE_EXPLORATION));
            this.setSecondOptions(AppUtils.replaceAllOptions(this.getSecondOptionsSource(), DialogOptions.EXPLORATION, DialogOptions.DEACTIVATE_EXPLORATION));
            this.setMainOptions(AppUtils.replaceAllOptions(this.getMainOptionsSource(), DialogOptions.EXPLORATION, DialogOptions.DEACTIVATE_EXPLORATION));
            this.getAdapter().reset();
        } else {
            this.setAllOptions(AppUtils.replaceAllOptions(this.getAllOptionsSource(), DialogOptions.DEACTIVATE_EXPLORATION, DialogOptions.EXPLORATION));
            this.setSecondOptions(AppUtils.replaceAllOptions(this.getSecondOptionsSource(), DialogOptions.DEACTIVATE_EXPLORATION, DialogOptions.EXPLORATION));
            this.setMainOptions(AppUtils.replaceAllOptions(this.getMainOptionsSource(), DialogOptions.DEACTIVATE_EXPLORATION, DialogOptions.EXPLORATION));
            this.getAdapter().restoreOrder();
        }

    }

    protected abstract T createViewModel();

    private void startIntentForResult(Intent intent) {
        startActivityForResult(intent, 150);
    }

    private void exportSelraZo(String dirName) {
        PointHelper.addPointsToDatabase(getActivity(), dirName, this.getPoints());
    }

    private void exportFavoritePoints(String dirName) {
        PointHelper.addPointsToDatabase(getActivity(), dirName, this.getPoints());
    }

    private void shareRoute(String name) {
        AlertUtils.sayWithContext(getActivity(), RouteDatabaseHelper.insertPoints(name, this.getPoints(), null));
    }

    /**
     * Returns true for every code it handles and false for any other code. Most cases read
     * points.get(0), so they need at least one point in the list.
     */
    protected boolean onOptionSelected(int referer, ArrayList<Point> points) {
        switch (referer) {
            case 5:
                // Captured so the lambda below can start the email intent through this fragment
                // with request code 150.
                ChildPointsFragmentMVP fragment = ChildPointsFragmentMVP.this;

                EmailUtils.launchIfResolvable(EmailUtils.sendPointsSqlEmailIntent(points), (it) -> fragment.startIntentForResult(it));
                return true;
            case 9:
                Dialogs.createDatabaseDialog(requireActivity(), favoriteSaveAction).show();
                return true;
            case 10:
                Dialogs.createDatabaseDialog(requireActivity(), privateSaveAction).show();
                return true;
            case 11:
                getAdapter().selectAll();
                return true;
            case 12:
                // Fixed database names: "privatedb" here and "favorite" in case 14, the same name
                // deleteCallback checks before it removes geofences.
                PointHelper.addPointsToDatabase(requireActivity(), "privatedb", points);
                return true;
            case 13:
                PointHelper.addPointsToSavedAndTracking(getActivity(), points);
                return true;
            case 14:
                PointHelper.addPointsToDatabase(requireActivity(), "favorite", points);
                return true;
            case 17:
                this.toggleExploration();
                return true;
            case 18:
                PointHelper.addPointsToTrackingDefault(this.getActivity(), points);
                return true;
            case 19: {
                Point point = points.get(0);
                // Replaces the parent's container with the editor and pushes the change under the
                // back-stack name "SavedPointsFragment", so back returns to this list.
                this.requireParentFragment().getChildFragmentManager().beginTransaction().replace(com.google.android.material.R.id.container, ExistingPointEditFragment.newInstance(point)).addToBackStack("SavedPointsFragment").commit();
                return true;
            }
            case 20:
                PointHelper.startSimulation(points.get(0));
                return true;
            case 22:
                PointHelper.replaceWithMapFragment(this.requireParentFragment(), points.get(0), null);
                return true;
            case 24:
                // A single point opens in the app; two or more are shared by email as a route.
                if (points.size() == 1) {
                    PointHelper.openPointInApp(this.requireActivity(), points.get(0));
                } else {
                    PointHelper.shareRouteByEmail(this.requireActivity(), points);
                }

                return true;
            case 26:

                // The chosen route name goes to shareRoute, which speaks whatever
                // RouteDatabaseHelper.insertPoints returns.
                Dialogs.createRoutesDialog(requireActivity(), shareAction).show();
                return true;
            case 27:

                getAdapter().unselectAll();
                return true;
            case 28:
                startActivity(PointHelper.createNavigationIntent(points.get(0).getLatitude(), points.get(0).getLongitude()));
                return true;
            case 47:
                PointHelper.sharePointByEmail(this.requireActivity(), points.get(0));
                return true;
            case 62:
                // The location arrives later. Points near the first point are then looked up on
                // the IO scheduler and delivered on the main thread. They are added to tracking
                // through the application context, which does not depend on this fragment being
                // attached, and errors are only printed.
                GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
                    private void addNearbyToTracking(ArrayList list) {
                        PointHelper.addPointsToTrackingDefault(SAMove.getAppContext(), list);
                    }

                    @Override
                    @SuppressLint("CheckResult")
                    public void onLocationChanged(Location location) {
                        new NearbyPointsFinder()
                                .findNearbyPoints(points.get(0), location.getLatitude(), location.getLongitude(), 1).subscribeOn(TaskRunner.ioScheduler()).observeOn(TaskRunner.mainThread())
                                .subscribe(list -> addNearbyToTracking(list), Throwable::printStackTrace);
                    }
                });
                return true;
            case 63:
                // Codes 63, 66 and 96 all open turn-by-turn guidance for the first point.
                FragmentNavigator.replaceChildFragment(this.requireParentFragment(), TurnByTurnFragment.newInstance(points.get(0)));
                return true;
            case 65:
                GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        super.onLocationChanged(location);
                        // The fix may arrive after the fragment was detached or after its state
                        // was saved. Committing a transaction after state is saved throws
                        // IllegalStateException, so the callback returns early in those cases.
                        if (!ChildPointsFragmentMVP.this.isAdded() || ChildPointsFragmentMVP.this.getParentFragment() == null || ChildPointsFragmentMVP.this.isStateSaved()) {
                            return;
                        }
                        Point point = points.get(0);
                        // Opens the map from the current location to the first point and adds it
                        // to the back stack.
                        ChildPointsFragmentMVP.this.requireParentFragment().getChildFragmentManager().beginTransaction()
                                .replace(com.google.android.material.R.id.container,
                                        app.map2.MapFragment.newInstance(location.getLatitude(), location.getLongitude(), point.getLatitude(), point.getLongitude(), 1))
                                .addToBackStack(null).commit();
                    }
                });
                return true;
            case 66:
                FragmentNavigator.replaceChildFragment(this.requireParentFragment(), TurnByTurnFragment.newInstance(points.get(0)));
                return true;
            case 72:
                PointDetailsDialog detailsDialog = this.pointActions;
                Context context = this.requireContext();
                detailsDialog.show(context, points.get(0));
                return true;
            case 94:
                this.showOrderOptions();
                return true;
            case 96:
                FragmentNavigator.replaceChildFragment(this.requireParentFragment(), TurnByTurnFragment.newInstance(points.get(0)));
                return true;
            case 100:
                // Unlike the other cases, this maps every point of getPoints() rather than the
                // passed selection.
                FragmentNavigator.replaceChildFragment(this.requireParentFragment(), MapFragment.newInstance(this.getPoints()));
                return true;
            default:
                return false;
        }
    }

    /**
     * Reads the JSON id list stored under the getLabel() key and keeps the main options whose ids
     * it contains; OrderOptionsSaver writes that key for group 2.
     */
    protected DialogOptions[] getMainOptions() {
        String json = PrefsUtils.getString(getLabel());
        java.util.List<Integer> ids = OptionsGroups.INSTANCE.jsonToIds(json);
        return OptionsGroups.INSTANCE.filterByIds(this.getMainOptionsSource(), ids);
    }

    /**
     * Same as getMainOptions for the second group, keyed by getUrl() and saved as group 1.
     */
    protected DialogOptions[] getSecondOptions() {
        String json = PrefsUtils.getString(this.getUrl());
        java.util.List<Integer> value = OptionsGroups.INSTANCE.jsonToIds(json);
        return OptionsGroups.INSTANCE.filterByIds(this.getSecondOptionsSource(), value);
    }

    /**
     * Same for the full group, keyed by getDescription() and saved as group 0.
     */
    protected DialogOptions[] getAllOptions() {
        String json = PrefsUtils.getString(this.getDescription());
        java.util.List<Integer> ids = OptionsGroups.INSTANCE.jsonToIds(json);
        return OptionsGroups.INSTANCE.filterByIds(this.getAllOptionsSource(), ids);
    }

    public T getViewModel() {
        return this.viewModel;
    }

    /**
     * Maps getCode() to a group: 0 gives all options, 1 the second group, and any other value the
     * main group, normalised to 2. The saver's index therefore always lies in 0..2 and matches its
     * key slots; for example, code 5 gives the main options and group 2.
     */
    public void showOrderOptions() {
        int index = getCode();
        DialogOptions[] options;
        if (index == 0) {
            options = this.getAllOptions();
            index = 0;
        } else if (index == 1) {
            options = this.getSecondOptions();
            index = 1;
        } else {
            options = this.getMainOptions();
            index = 2;
        }

        // Opens the reorder screen on the parent's back stack; its result goes to an
        // OrderOptionsSaver bound to this fragment and group.
        FragmentNavigator.replaceChildFragmentWithBackStack(requireParentFragment(), OrderOptionsFragment.Companion.newInstance(options, new ChildPointsFragmentMVP.OrderOptionsSaver(this, index)), null);
    }

    @Override
    public void toggleExploration() {
        if (this.sensorManager == null) {
            return;
        }
        // The selection is cleared before the mode flips, so no selection carries over into the
        // other mode.
        this.getAdapter().clearSelection();
        this.viewModel.setExploring(!this.viewModel.isExploring());
        if (this.viewModel.isExploring()) {
            // While exploring, the list is hidden from accessibility services
            // (IMPORTANT_FOR_ACCESSIBILITY_NO) and the orientation sensor (type 3) is registered
            // at the normal rate. Leaving exploration restores accessibility (value 1) and
            // unregisters the sensor.
            this.recyclerView.setImportantForAccessibility(2);
            SensorManager manager = this.sensorManager;
            manager.registerListener((SensorEventListener) this, manager.getDefaultSensor(3), 3);
            AlertUtils.sayResourceWithContext(this.getActivity(), R.string.exploration_active);
        } else {
            this.recyclerView.setImportantForAccessibility(1);
            this.sensorManager.unregisterListener((SensorEventListener) this);
            AlertUtils.sayResourceWithContext(this.getActivity(), R.string.exploration_inactive);
        }

        this.updateExplorationOptions();
    }

    /**
     * Uses a vertical linear layout. When the swipe layout is bound, it also sets the swipe
     * colours and registers this fragment as the refresh listener.
     */
    protected void setupRecyclerView() {
        LinearLayoutManager lm = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(lm);
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setColorScheme(R.color.accent, R.color.primary, R.color.accent, R.color.primary);
            this.swipeRefresh.setOnRefreshListener(this);
        }

        ViewUtils.setupSearchInput(this.searchField);
    }

    /**
     * Rebuilds the filter from scratch on each call: it resets, then filters by the text and,
     * while exploring, by MainActivity's last bearing; otherwise it passes a fixed -999.0 in place
     * of a bearing. It then updates the empty-list description.
     */
    private void applyFilter(CharSequence charSequence) {
        if (this.getAdapter() != null) {
            this.getAdapter().reset();
            if (this.viewModel.isExploring()) {
                this.getAdapter().filter(MainActivity.getLastBearing(), charSequence.toString());
            } else {
                this.getAdapter().filter(-999.0D, charSequence.toString());
            }
            this.updateEmptyDescription(this.getAdapter(), this.recyclerView);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without the container; the binding is kept until onDestroyView clears it.
        this.binding = FragmentChildPointsBinding.inflate(inflater);
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the sensor and drops sensorManager, so later toggles do nothing. It also
        // clears the view model's listeners so the view model no longer refers to this fragment,
        // and nulls the binding only after super.onDestroyView.
        this.sensorManager.unregisterListener((SensorEventListener) this);
        this.sensorManager = null;
        this.viewModel.clearListeners();
        super.onDestroyView();
        this.binding = null;
    }

    /**
     * EventBus delivers events to this method by its name while registered in onResume; a
     * SimulationTurnedOffEvent only goes through onRefresh.
     */
    public void onEvent(SimulationTurnedOffEvent event) {
        this.onRefresh();
    }

    @Override
    public void onPause() {
        // Mirrors onResume: the sensor and the EventBus registration are dropped while paused, and
        // the isRegistered checks keep register and unregister from running twice.
        this.sensorManager.unregisterListener((SensorEventListener) this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onPause();
    }

    @Override
    public void onRefresh() {
        this.stopRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the sensor only when exploration is already on, as after a restore. It uses
        // rate 1 (SENSOR_DELAY_GAME), faster than toggleExploration's normal rate, and announces
        // the mode.
        if (this.viewModel.isExploring()) {
            SensorManager manager = this.sensorManager;
            manager.registerListener((SensorEventListener) this, manager.getDefaultSensor(3), 1);
            AlertUtils.sayResourceWithContext(this.getActivity(), R.string.application_works_in_exploration_mode);
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The view model exists only after onViewCreated, which reads back the flag saved here
        // under "EXPLORATION_MODE".
        if (this.viewModel != null) {
            outState.putBoolean("EXPLORATION_MODE", this.viewModel.isExploring());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // values[0] is the azimuth in degrees, which LocationUtils maps to a direction. A reading
        // in the stored direction changes nothing. A new direction is stored, the list is
        // re-filtered by the raw azimuth and the current search text, and the timestamp is reset.
        if (this.isStableOrientation(this.viewModel.getPoint(), sensorEvent)) {
            double orientation = (double) sensorEvent.values[0];
            Log.d("myApp", "orientation: " + orientation + " fusion: " + MainActivity.getLastBearing());
            if (LocationUtils.getGeographicalDirectionPosition(orientation) == this.viewModel.getOrientation()) {
                return;
            }

            this.viewModel.setOrientation(LocationUtils.getGeographicalDirectionPosition(orientation));
            this.getAdapter().reset();
            this.getAdapter().filter(orientation, this.searchField.getText().toString());
            this.getAdapter().notifyDataSetChanged();
            this.viewModel.setLastTimestamp(System.currentTimeMillis());
            this.updateEmptyDescription(this.getAdapter(), this.recyclerView);
            this.onPointsUpdated();
        }

    }

    /**
     * Returns false when no point is selected. Otherwise it returns true only when the pitch
     * (values[1]) lies within -10..10 inclusive, the last bearing is not -1, and at least 250 ms
     * have passed since the last stored direction change. For example, pitch 12 fails, and pitch 5
     * passes after 300 ms but fails after 200 ms.
     */
    protected boolean isStableOrientation(Point point, SensorEvent sensorEvent) {
        if (point == null) {
            return false;
        } else {
            float pitch = sensorEvent.values[1];
            return !(pitch < (float) -10) && !(pitch > (float) 10) && MainActivity.getLastBearing() != -1.0F && System.currentTimeMillis() - this.viewModel.getLastTimestamp() >= 250L;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: the views are bound first, then the view model is created and the saved
        // exploration flag restored before onResume reads it, and finally this fragment becomes
        // the view model's selection listener.
        super.onViewCreated(view, savedInstanceState);
        this.bindViews();
        this.viewModel = this.createViewModel();
        // "sensor" is the name behind Context.SENSOR_SERVICE.
        this.sensorManager = (SensorManager) this.requireActivity().getSystemService("sensor");
        if (savedInstanceState != null) {
            T viewModel = this.viewModel;
            boolean exploration = savedInstanceState.getBoolean("EXPLORATION_MODE");
            viewModel.setExploring(exploration);
        }

        T viewModel = this.viewModel;
        viewModel.setListener(this);
    }

    /**
     * The content layout is bound to the loading bar and the info text to the waiting-for-GPS
     * text; every change to the search text re-filters through applyFilter.
     */
    private void bindViews() {
        FragmentChildPointsBinding binding = this.binding;
        this.recyclerView = binding.recyclerView;
        this.contentLayout = binding.loadingBar;
        this.infoText = binding.waitingForGpsText;
        this.swipeRefresh = binding.swipeRefreshLayout;
        (this.searchField = binding.searchEditText).addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                applyFilter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Expects swipeRefresh to be bound and only hides its spinner.
     */
    protected void stopRefreshing() {
        this.swipeRefresh.setRefreshing(false);
    }

    /**
     * Saves the reordered options under the fragment's three preference keys. It passes the new
     * array only in the slot of its group (0 all, 1 second, 2 main) and null in the other two, and
     * it keeps a strong reference to the fragment.
     */
    private static final class OrderOptionsSaver implements OrderOptionsFragment.OrderOptionsLister {
        final ChildPointsFragmentMVP fragment;
        private final int group;

        OrderOptionsSaver(ChildPointsFragmentMVP fragment, int group) {
            this.fragment = fragment;
            this.group = group;
        }

        @Override
        public void onOptionsSelected(@NonNull DialogOptions[] options) {
            String allKey = this.fragment.getDescription();
            String secondKey = this.fragment.getUrl();
            String mainKey = this.fragment.getLabel();
            PrefsUtils.saveOptions(allKey, secondKey, mainKey, this.group == 0 ? options : null, this.group == 1 ? options : null, this.group == 2 ? options : null);
        }

        /**
         * Parcelable members of the listener type: it reports no special contents and writes no
         * fields.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
