/*
 * Screen that lists stored points within a radius of the current location and runs actions on the
 * points the user selects. A location fix from GpsLocationManager goes to onLocationUpdate, which
 * hands it to the view model as a Point, and onPointSelected builds or reloads the adapter around
 * a point. A long click opens an options dialog whose groups come from the view model and the
 * three injected option arrays. A chosen item is routed to onOptionSelected, and the callback
 * fields hold the work done after route, export and delete prompts. Most actions read the
 * adapter's current selection, so the adapter must exist first.
 */
package app.neighborhood;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import app.location.GpsLocationManager;
import app.location.NoOpLocationListener;
import app.pointlist.NeighborhoodPointsAdapter;
import app.storage.DatabaseHelper;
import app.storage.RouteDatabaseHelper;
import app.tracking2.PointHelper;
import app.util3.AlertUtils;
import app.util3.NotificationsManager;
import app.util3.TTSUtils;
import analytics.Analytics;
import app.adapters.PointAdapterBase;
import ui.points.PointOptionsViewModel;
import ui.points.PointOptionsViewModelFactory;
import listeners.ActionListener;
import listeners.BeaconListener;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import javax.inject.Inject;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.enums.SoundAlarms;
import pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp.ChildPointsFragmentMVP;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import options.OptionsResult;

import w7.ConfirmCallback;
import w7.ExportCallback;
import w7.RouteSelectListener;

public class NeighborhoodFragment
        extends ChildPointsFragmentMVP<PointOptionsViewModel>
        implements ActionListener, BeaconListener {

    /**
     * Used by createViewModel, so it must be set before the view model is first requested.
     */
    @Inject
    PointOptionsViewModelFactory viewModelFactory;

    /**
     * Returned as the "all options" source and overwritten each time showOptionsDialog rebuilds
     * the groups.
     */
    @Inject
    DialogOptions[] primaryOptions;

    /**
     * Returned as the "second options" source and replaced on each dialog rebuild, like the other
     * two arrays.
     */
    @Inject
    DialogOptions[] secondaryOptions;

    /**
     * Serves as the "main options" source even though it is named tertiary; setMainOptions and
     * getMainOptionsSource both map to it.
     */
    @Inject
    DialogOptions[] tertiaryOptions;

    /**
     * Created in onViewCreated and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Stays null until the first onPointSelected, so methods that run earlier check it first.
     */
    private NeighborhoodPointsAdapter adapter;

    /**
     * Passes the clicked item's id, narrowed to int, as the option id together with the current
     * selection.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onOptionSelected((int) id, adapter.getSelectedPoints());
        }
    };
    /**
     * Adds the selected points to the route named by result and speaks the message that the insert
     * returns.
     */
    RouteSelectListener sendListener = new RouteSelectListener() {
        @Override
        public void onRouteSelected(String result) {
            AlertUtils.sayMessageWithContext(getActivity(), RouteDatabaseHelper.insertPoints(result, adapter.getSelectedPoints(), null));
        }
    };
    /**
     * Exports every point in the list, skipping null entries, under the name given by result.
     */
    ExportCallback exportPointsListener = new ExportCallback() {
        @Override
        public void onExport(String result) {
            ArrayList<Point> selectedPoints = new ArrayList<>();
            for (Point point : adapter.getPoints()) {
                if (point != null) {
                    selectedPoints.add(point);
                }
            }
            PointHelper.addPointsToDatabase(getActivity(), result, selectedPoints);
        }
    };
    /**
     * Same as exportPointsListener, but limited to the selected points.
     */
    ExportCallback exportSelectedListener = new ExportCallback() {
        @Override
        public void onExport(String result) {
            ArrayList<Point> selectedPoints = new ArrayList<>();
            for (Point point : adapter.getSelectedPoints()) {
                if (point != null) {
                    selectedPoints.add(point);
                }
            }
            PointHelper.addPointsToDatabase(getActivity(), result, selectedPoints);
        }
    };
    ConfirmCallback deleteListener = new ConfirmCallback() {
        @Override
        public void onConfirm() {
            DatabaseHelper.getInstance().deletePoints(adapter.getSelectedPoints());
            // The count is read again after deletePoints, so the plural message depends on what
            // getSelectedPoints still returns; for example three selected give msg_points_deleted
            // and one gives msg_point_deleted.
            if (adapter.getSelectedPoints().size() >= 2) {
                AlertUtils.sayResourceWithContext(getActivity(), R.string.msg_points_deleted);
            } else {
                AlertUtils.sayResourceWithContext(getActivity(), R.string.msg_point_deleted);
            }
            // Reloads with the saved radius, or 1000 if none is stored, so deleted points leave
            // the list.
            adapter.loadDatabases(PrefsUtils.getInt("neighborhood_radius", 1000));
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Adds the selected points to default tracking; with no adapter or an empty selection it only
     * speaks a prompt.
     */
    private void openPointsOnMap(View view) {
        if (this.adapter != null && this.adapter.getSelectedPoints().size() > 0) {
            PointHelper.addPointsToTrackingDefault(getActivity(), this.adapter.getSelectedPoints());
        } else {
            AlertUtils.sayResourceWithContext(getActivity(), R.string.you_need_to_select_at_least_one_point);
        }
    }

    public static NeighborhoodFragment newInstance() {
        Bundle args = new Bundle();
        NeighborhoodFragment fragment = new NeighborhoodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Selection count; it reads the adapter without a null check.
     */
    @Override
    public int getCode() {
        return this.adapter.getSelectedPoints().size();
    }

    /**
     * Clears the list, shows contentLayout while it waits, and asks for one fix that goes down the
     * same path as the first fix in onViewCreated.
     */
    private void requestLocation() {
        if (adapter != null) {
            adapter.reset();
        }
        contentLayout.setVisibility(View.VISIBLE);
        GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onLocationUpdate(location);
            }
        });
    }

    /**
     * The first call builds the adapter around the point and wires long click to the options
     * dialog; later calls only reload it with the stored radius.
     */
    @Override
    public void onPointSelected(Point point) {
        if (this.adapter == null) {
            // Returns false from the long click, so the event is not marked as consumed.
            this.adapter = new NeighborhoodPointsAdapter(PrefsUtils.getInt("neighborhood_radius", 1000), point.getLatitude(), point.getLongitude(), new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showOptionsDialog();
                    return false;
                }
            });
            recyclerView.setAdapter(this.adapter);
        } else {
            this.adapter.loadPoints(PrefsUtils.getInt("neighborhood_radius", 1000), point.getLatitude(), point.getLongitude());
        }
        // The adapter field outlives the view, so a recreated RecyclerView may have none; this
        // reattaches it.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(this.adapter);
        }
        updateEmptyDescription(this.adapter, recyclerView);
        contentLayout.setVisibility(View.GONE);
        // Stops sound playback once points are shown, such as the searching loop started in
        // onViewCreated.
        NotificationsManager.stopSounds();
    }

    @Override
    public String getButtonText() {
        return SAMove.getString2(R.string.button_track);
    }

    /**
     * Ties the view model to this fragment's lifecycle and builds it with the injected factory.
     */
    @Override
    protected PointOptionsViewModel createViewModel() {
        return ViewModelProviders.of(this, viewModelFactory).get(PointOptionsViewModel.class);
    }

    /**
     * Only the coordinates of the fix are kept in the new Point.
     */
    protected void onLocationUpdate(Location location) {
        getViewModel().selectPoint(new Point(location.getLatitude(), location.getLongitude()));
    }

    @Override
    public View.OnClickListener getActionClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeighborhoodFragment.this.openPointsOnMap(v);
            }
        };
    }

    @Override
    @NonNull
    public String getDescription() {
        return "NEIGHBORHOOD_POINTS_ZERO_ORDER";
    }

    /**
     * The base class gets the first chance at every id; these cases run only when it returns
     * false.
     */
    @Override
    protected boolean onOptionSelected(int id, ArrayList<Point> points) {
        if (!super.onOptionSelected(id, points)) {
            switch (id) {
                case 20:
                    // simulate being at the first selected point
                    PointHelper.startSimulation((Point) this.adapter.getSelectedPoints().get(0));
                    this.adapter.clear();
                    contentLayout.setVisibility(View.VISIBLE);
                    // contentLayout is shown and hidden in the same synchronous sequence, around a
                    // reload centred on the simulated location.
                    this.adapter.loadPoints(PrefsUtils.getInt("neighborhood_radius", 1000), GpsLocationManager.createSimulatedLocation().getLatitude(), GpsLocationManager.createSimulatedLocation().getLongitude());
                    contentLayout.setVisibility(View.GONE);
                    break;
                case 21:
                    // stop simulating and reload around the real location
                    PointHelper.stopSimulation();
                    this.adapter.clear();
                    contentLayout.setVisibility(View.VISIBLE);
                    // Unlike the other paths, this fix reloads the adapter directly instead of
                    // going through the view model.
                    GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            adapter.loadPoints(PrefsUtils.getInt("neighborhood_radius", 1000), location.getLatitude(), location.getLongitude());
                            contentLayout.setVisibility(View.GONE);
                        }
                    });
                    break;
                // Clears the list and requests a fresh fix through requestLocation.
                case 33:
                    requestLocation();
                    break;
            }
        }
        // Runs for every id, handled or not, and the method always reports the option as handled.
        this.dialog.dismiss();
        return true;
    }

    @Override
    protected PointAdapterBase getAdapter() {
        return this.adapter;
    }

    @Override
    public String getTitle() {
        return SAMove.getString2(R.string.closest_points_from_db);
    }

    @Override
    protected DialogOptions[] getMainOptionsSource() {
        return this.tertiaryOptions;
    }

    /**
     * Gives the base class the selected points, not every listed point.
     */
    @Override
    protected ArrayList<Point> getPoints() {
        return this.adapter.getSelectedPoints();
    }

    @Override
    protected DialogOptions[] getSecondOptionsSource() {
        return this.secondaryOptions;
    }

    @Override
    protected DialogOptions[] getAllOptionsSource() {
        return this.primaryOptions;
    }

    /**
     * Speaks the direction from the view model's point to the first listed item, and says nothing
     * when the list is empty.
     */
    @Override
    protected void onPointsUpdated() {
        if (this.adapter.getItemCount() > 0) {
            TTSUtils.sayClosestPointDirection(getViewModel().getPoint(), this.adapter.getItem(0));
        }
    }

    @Override
    @NonNull
    public String getUrl() {
        return "NEIGHBORHOOD_POINTS_SINGLE_ORDER";
    }

    @Override
    @NonNull
    public String getLabel() {
        return "NEIGHBORHOOD_POINTS_MULTI_ORDER";
    }

    /**
     * The unbinder is released after the base class tears down its view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The order matters: views are bound before the RecyclerView is set up, and the searching
     * sound starts before the first location request.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.unbinder = ButterKnife.bind(this, view);
        setupRecyclerView();
        NotificationsManager.playLoopSound(SoundAlarms.SEARCHING);
        GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                NeighborhoodFragment.this.onLocationUpdate(location);
            }
        });
        Analytics.logScreen("NeighborhoodF");
    }

    /**
     * After the base refresh stops, a new location request reloads the list.
     */
    @Override
    protected void stopRefreshing() {
        super.stopRefreshing();
        requestLocation();
    }

    @Override
    protected void onRefreshPoints() {
    }

    /**
     * The three setters write the same fields that the source getters read, keeping the
     * all/second/main mapping to primary/secondary/tertiary.
     */
    @Override
    protected void setAllOptions(DialogOptions[] options) {
        this.primaryOptions = options;
    }

    @Override
    protected void setMainOptions(DialogOptions[] options) {
        this.tertiaryOptions = options;
    }

    @Override
    protected void setSecondOptions(DialogOptions[] options) {
        this.secondaryOptions = options;
    }

    /**
     * Does nothing until the adapter exists.
     */
    @Override
    public void showOptionsDialog() {
        if (this.adapter != null) {
            // The groups are built from the selection, the item count and the current arrays, and
            // the result replaces all three fields, so each build starts from the previous output.
            OptionsResult optionsResult = ((PointOptionsViewModel) getViewModel()).buildOptionGroups(this.adapter.getSelectedPoints(), this.adapter.getItemCount(), this.primaryOptions, this.secondaryOptions, this.tertiaryOptions);
            this.primaryOptions = optionsResult.getPrimaryOptions();
            this.secondaryOptions = optionsResult.getSecondaryOptions();
            this.tertiaryOptions = optionsResult.getTertiaryOptions();
            int size = this.adapter.getSelectedPoints().size();
            // The three groups are passed as all, second and main, each filtered by the base class
            // first.
            this.dialog = Dialogs.createOptionsDialog(getActivity(), size, this.itemClickListener, filterOptions(getAllOptions()), filterOptions(getSecondOptions()), filterOptions(getMainOptions()));
            this.dialog.show();
        }
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_dodajdosledzenia;
    }
}
