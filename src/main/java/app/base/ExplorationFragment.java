/*
 * Lists the points passed in the arguments in a filterable RecyclerView. In exploration mode it
 * also listens to the orientation sensor. Typing filters the list by the text and by
 * MainActivity's last bearing; clearing the text resets the list. In exploration mode, each stable
 * orientation reading that moves the heading into a new direction bucket filters the list by that
 * heading and speaks the first entry. toggleExploration and onResume register the sensor and
 * onPause unregisters it. The mode flag survives recreation through the saved instance state.
 */
package app.base;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.info.OnRefreshListener;
import app.location.GpsLocationManager;
import app.pointlist.PointSearchAdapter;
import app.ui.binding.SearchResultTabBinding;
import app.util3.AlertUtils;
import app.util3.LocationUtils;
import app.util3.ViewUtils;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.interfaces.LongClickInterface;
import pl.com.tt.seeingassistantmove.R;

import app.text.SimpleTextWatcher;

public class ExplorationFragment extends Fragment implements SensorEventListener {



    private SearchResultTabBinding binding;
    private PointSearchAdapter adapter;
    private SensorManager sensorManager;
    private EditText searchField;
    /**
     * Saved in onSaveInstanceState and restored in onViewCreated, so a recreated fragment
     * registers the sensor again in onResume.
     */
    private boolean explorationMode;

    /**
     * Read only once, when onViewCreated builds the adapter. setListener therefore has to be
     * called before the view is created for the adapter to receive it.
     */
    @Nullable
    private PointSearchAdapter.ContextMenuProvider listener;
    /**
     * Time in milliseconds of the last heading change that was acted on. isMovementStable needs at
     * least 250 ms to pass since then.
     */
    protected long lastMoveTime;
    protected Point lastPoint;

    /**
     * Direction bucket of the last reading that was acted on. A reading is handled only when its
     * bucket differs from this value.
     */
    protected int lastValue = -1;

    /**
     * The clicked view is not used. The refresh goes to the parent only when the parent fragment
     * implements OnRefreshListener; otherwise nothing happens.
     */
    private void requestParentAction(View view) {
        if (getParentFragment() instanceof OnRefreshListener) {
            ((OnRefreshListener) getParentFragment()).onRefresh2();
        }
    }

    private void updateLastPoint(Location location) {
        lastPoint = new Point(location.getLatitude(), location.getLongitude());
    }

    public static ExplorationFragment newInstance(ArrayList<Point> points, Location currentLocation,
                                                  LongClickInterface brailleOutput, boolean multipleSelectionMode,
                                                  boolean selectionEnabledMode) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("POINTS", points);
        args.putParcelable("LOCATION", currentLocation);
        args.putParcelable("LONG_CLICK_LISTENER", brailleOutput);
        args.putBoolean("MULTIPLE_SELECTION_MODE", multipleSelectionMode);
        args.putBoolean("SELECTION_ENABLED_MODE", selectionEnabledMode);

        ExplorationFragment fragment = new ExplorationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns an empty list when the adapter does not exist yet, for example before onViewCreated
     * or when no arguments were supplied.
     */
    public ArrayList<Point> getPoints() {
        return adapter != null ? adapter.getSelectedPoints() : new ArrayList<>();
    }

    public void setPoints(ArrayList<Point> points, Location currentLocation) {
        adapter.setPoints(points, currentLocation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.binding = SearchResultTabBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Unregisters whatever the mode is, so the sensor callback cannot reach a destroyed view.
        sensorManager.unregisterListener(this);
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (explorationMode) {
            // A rate of 1 is SensorManager.SENSOR_DELAY_GAME. A position is requested only when
            // none is known; isMovementStable rejects every reading while lastPoint is null.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), 1);
            if (lastPoint == null) {
                GpsLocationManager.getInstance()
                        .requestLocation(location -> updateLastPoint(location));
            }
            AlertUtils.sayResourceWithContext(getActivity(), R.string.application_works_in_exploration_mode);
        }
    }

    @Override
    public void onPause() {
        if (explorationMode) {
            sensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("EXPLORATION_MODE", explorationMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Worked example: with a stable reading at 92 degrees and lastValue already holding the
        // bucket for 92, nothing happens. Only when the bucket changes are the list refiltered,
        // the timestamp reset and the first item spoken.
        if (isMovementStable(lastPoint, event)) {
            double degrees = event.values[0];
            if (LocationUtils.getGeographicalDirectionPosition(degrees) != lastValue) {
                lastValue = LocationUtils.getGeographicalDirectionPosition(degrees);
                adapter.applyFilter(degrees,
                        searchField.getText().toString());
                Log.d(ExplorationFragment.class.getName(), "onSensorChanged: ");
                lastMoveTime = System.currentTimeMillis();
                adapter.speakFirst();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchField = binding.searchEditText;
        ViewUtils.setupSearchInput(searchField);

        Bundle arguments = getArguments();
        if (savedInstanceState != null) {
            // The mode is restored before the arguments check, so it is kept even when no
            // arguments exist.
            explorationMode = savedInstanceState.getBoolean("EXPLORATION_MODE");
        }
        if (arguments == null) {
            return;
        }
        RecyclerView dialogRecyclerView = binding.dialogRecyclerView;
        ArrayList<Point> points = arguments.getParcelableArrayList("POINTS");

        boolean multipleSelection = arguments.getBoolean("MULTIPLE_SELECTION_MODE");
        LongClickInterface longClickHandler = arguments.getParcelable("LONG_CLICK_LISTENER");
        // The adapter's flag is the inverse of MULTIPLE_SELECTION_MODE. Clicks reach the parent
        // through requestParentAction.
        adapter = new PointSearchAdapter(points, arguments.getParcelable("LOCATION"),
                longClickHandler, !multipleSelection, e -> requestParentAction(e), listener);
        // Defaults to true when SELECTION_ENABLED_MODE is absent.
        adapter.setSingleSelect(arguments.getBoolean("SELECTION_ENABLED_MODE", true));

        dialogRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dialogRecyclerView.setAdapter(adapter);
        ViewUtils.setEmptyListDescription(adapter, dialogRecyclerView);
        searchField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field restores the unfiltered list instead of filtering on an empty
                // string.
                if (s.length() == 0) {
                    adapter.reset();
                } else {
                    adapter.applyFilter(MainActivity.getLastBearing(), s.toString());
                }
            }
        });
        sensorManager = (SensorManager) requireActivity().getSystemService(Context.SENSOR_SERVICE);
        // A list with exactly one point has that point preselected.
        if (points.size() == 1) {
            adapter.selectItem(0);
        }
    }


    public void setSelectionMode(boolean selectionMode) {
        adapter.refreshPoints(selectionMode);

    }

    public void clearSelection() {
        adapter.selectAll();
    }

    public void setListener(@NonNull PointSearchAdapter.ContextMenuProvider listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when a position is known, the pitch in values[1] lies between -10 and 10,
     * MainActivity's bearing is not -1, and at least 250 ms have passed since lastMoveTime.
     * Example: a pitch of 5, bearing 90 and 300 ms since the last move give true. A pitch of 12 or
     * -12, or 200 ms since the last move, gives false.
     */
    protected boolean isMovementStable(Point lastPoint, SensorEvent event) {
        boolean moveStable;
        if (lastPoint != null) {
            boolean stable = false;
            if (!(event.values[1] < -10.0F)) {
                if (event.values[1] > 10.0F) {
                    stable = false;
                } else {
                    stable = MainActivity.getLastBearing() != -1.0F;
                }
            }
            // The 250 ms gap throttles how often the list is refiltered and announced while the
            // device turns.
            if (stable && System.currentTimeMillis() - lastMoveTime >= 250L) {
                moveStable = stable;
            } else {
                moveStable = false;
            }
        } else {
            moveStable = false;
        }
        return moveStable;
    }

    public boolean toggleExploration() {
        explorationMode = !explorationMode;
        adapter.onExplorationToggled();
        if (explorationMode) {
            // Each activation requests a fresh position, unlike onResume, which requests one only
            // when none is known. The new mode is also spoken.
            GpsLocationManager.getInstance()
                    .requestLocation(location -> updateLastPoint(location));
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), 1);
            AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.exploration_active);
        } else {
            sensorManager.unregisterListener(this);
            AlertUtils.sayResourceWithContext(SAMove.getAppContext(),
                    R.string.exploration_inactive);
        }
        return explorationMode;
    }

    public void refresh() {
        adapter.deselectAll();
    }
}
