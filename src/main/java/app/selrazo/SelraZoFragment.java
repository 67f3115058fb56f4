/*
 * Lists points from a database, ordered around a location, and lets the user select points and act
 * on them through an options dialog. onPointSelected builds the SavedPointsAdapter around a
 * point's coordinates. Later GpsLocationManager callbacks reload that adapter and store the
 * location in the view model. showOptionsDialog replaces the three option arrays with the view
 * model's buildOptions result before building the dialog. Dialog clicks reach onOptionSelected by
 * option id; sort options write the sort preference and reload. pointAdapter is assigned only in
 * onPointSelected, and contentLayout is shown while points reload and hidden afterwards.
 */
package app.selrazo;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import app.location.GpsLocationManager;
import app.location.NoOpLocationListener;
import app.pointlist.SavedPointsAdapter;
import app.storage.DatabaseHelper;
import app.tracking2.PointHelper;
import app.util3.AccessibilityUtils;
import app.util3.AlertUtils;
import app.util3.TTSUtils;
import app.util3.ToastMessages;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import listeners.ActionListener;
import listeners.BeaconListener;

import app.adapters.PointAdapterBase;

import app.viewmodel.PointOptionsBuilder;
import app.viewmodel.ViewModelFactory;

import w7.ConfirmCallback;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp.ChildPointsFragmentMVP;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import options.OptionsResult;

public class SelraZoFragment extends ChildPointsFragmentMVP<PointOptionsBuilder> implements ActionListener, BeaconListener {

    /**
     * The three arrays are replaced by showSortDialog with buildOptions results; main, second
     * and all options map to third, second and first.
     */
    @Inject
    DialogOptions[] firstOptions;
    @Inject
    DialogOptions[] secondOptions;
    @Inject
    DialogOptions[] thirdOptions;

    /**
     * Must be injected before createViewModel runs.
     */
    @Inject
    ViewModelFactory viewModelFactory;
    /**
     * Replaced on each onPointSelected; several methods below dereference it without a null check.
     */
    private SavedPointsAdapter pointAdapter;

    /**
     * The database listed, its sort-order preference, its options-order key prefix and its title;
     * the favourites list sets its own.
     */
    protected String database = "privatedb";
    protected String sortKey = "SAVED_POINTS";
    protected String orderKey = "SAVED_POINTS";
    protected int title = R.string.button_private_poi;

    /**
     * Passes the row id, not the position, as the option id, together with the current selection.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SelraZoFragment.this.onOptionSelected((int) id, pointAdapter.getSelectedPoints());
        }
    };


    private static void onPointIndex(int position) {
    }

    private boolean onAddLongClick(View view) {
        showOptionsDialog();
        return false;
    }

    /**
     * execute when Atl:Track button is pressed in private points list view
     */
    private void startRoute(View view) {
        // Tracking needs at least one selected point; otherwise a spoken alert is given instead.
        if (pointAdapter != null && pointAdapter.getSelectedPoints() != null
                && pointAdapter.getSelectedPoints().size() > 0) {
            PointHelper.addPointsToTrackingDefault(getActivity(), pointAdapter.getSelectedPoints());
        } else {
            AlertUtils.sayResourceWithContext(getActivity(), R.string.you_need_to_select_at_least_one_point);
        }
    }

    private void showGpsWaiting(Boolean aBoolean) {
        try {
            // Announces only when the app is ready and the fragment is visible; exceptions are
            // printed so they do not escape into the timer subscriber.
            if (SAMove.isAppReady() && isVisible()) {
                AccessibilityUtils.announce(contentLayout, SAMove.getString2(R.string.waiting_for_gps_signal));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SelraZoFragment newInstance() {
        return new SelraZoFragment();
    }

    @Override
    public void onPointSelected(Point point) {
        // Centring the new adapter on the chosen point replaces the previous adapter and its
        // selection.
        pointAdapter = new SavedPointsAdapter(database,
                point.getLatitude(), point.getLongitude(),
                SelraZoFragment::onPointIndex, this::onAddLongClick);
        recyclerView.setAdapter(pointAdapter);
        updateEmptyDescription(pointAdapter, recyclerView);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public String getButtonText() {
        return SAMove.getString2(R.string.button_track);
    }

    @Override
    public View.OnClickListener getActionClickListener() {
        return SelraZoFragment.this::startRoute;
    }


    @Override
    protected PointOptionsBuilder createViewModel() {
        return ViewModelProviders.of(this, viewModelFactory).get(PointOptionsBuilder.class);
    }

    @NonNull
    @Override
    public String getDescription() {
        // For example, orderKey "SAVED_POINTS" gives "SAVED_POINTS_ZERO_ORDER".
        return orderKey + "_ZERO_ORDER";
    }

    protected void onLocationReceived(Location location) {
        if (pointAdapter != null) {
            // The list reload needs an adapter, but the view model location and the hidden layout
            // are updated even without one.
            pointAdapter.loadPoints(database, location.getLatitude(), location.getLongitude());
        }
        getViewModel().setLocation(new Point(location.getLatitude(), location.getLongitude()));
        contentLayout.setVisibility(View.GONE);
        updateEmptyDescription(pointAdapter, recyclerView);
    }

    @Override
    protected boolean onOptionSelected(int id, ArrayList<Point> points) {
        // The superclass handles its own options first; ids here are only checked when it returns
        // false. The dialog is dismissed and true returned in every case.
        if (!super.onOptionSelected(id, points)) {
            switch (id) {
                case 82:
                    // The sortKey preference holds the sort order: 0 adding order, 1 name,
                    // 2 distance. Reloading applies it.
                    PrefsUtils.putInt(sortKey, 0);
                    pointAdapter.reloadDatabase(database);
                    ToastMessages.queueShortResource(R.string.sorted_by_adding_order);
                    break;
                case 1:
                    // Deletion waits for confirmation; the boolean tells the confirm step whether
                    // exactly one point is selected. The selection is cleared before reloading so
                    // no stale positions remain.
                    PointHelper.confirmDeletePoints(requireContext(), pointAdapter.getSelectedPositions().size() == 1, new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            DatabaseHelper.getInstance().deletePoints(pointAdapter.getSelectedPoints());
                            pointAdapter.getSelectedPositions().clear();
                            pointAdapter.reloadDatabase(database);

                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                    break;
                case 29:
                    PrefsUtils.putInt(sortKey, 2);
                    pointAdapter.reloadDatabase(database);
                    ToastMessages.queueShortResource(R.string.sorted_by_distance);
                    break;
                case 30:
                    PrefsUtils.putInt(sortKey, 1);
                    pointAdapter.reloadDatabase(database);
                    ToastMessages.queueShortResource(R.string.sorted_by_name);
                    break;

                case 20:
                    // Needs at least one selected point, since the first one starts the
                    // simulation; the list is then reloaded around the simulated location.
                    PointHelper.startSimulation(pointAdapter.getSelectedPoints().get(0));
                    pointAdapter.clear();
                    contentLayout.setVisibility(View.VISIBLE);
                    pointAdapter.loadPoints(database, GpsLocationManager.createSimulatedLocation().getLatitude(),
                            GpsLocationManager.createSimulatedLocation().getLongitude());

                    contentLayout.setVisibility(View.GONE);
                    break;
                case 21:
                    PointHelper.stopSimulation();
                    pointAdapter.clear();
                    // The layout stays visible until a real location arrives, and then the list is
                    // reloaded around it.
                    contentLayout.setVisibility(View.VISIBLE);
                    GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            pointAdapter.loadPoints(database, location.getLatitude(),
                                    location.getLongitude());
                            contentLayout.setVisibility(View.GONE);
                        }
                    });
                    break;

            }
        }
        // Runs for every id, including ids that match no case.
        dialog.dismiss();
        return true;
    }

    @Override
    protected PointAdapterBase getAdapter() {
        return pointAdapter;
    }

    @Override
    public String getTitle() {
        return SAMove.getString2(title);
    }

    @Override
    protected DialogOptions[] getMainOptionsSource() {
        return thirdOptions;
    }

    @Override
    protected ArrayList<Point> getPoints() {
        return pointAdapter.getSelectedPoints();
    }

    @Override
    protected DialogOptions[] getSecondOptionsSource() {
        return secondOptions;
    }

    @Override
    protected DialogOptions[] getAllOptionsSource() {
        return firstOptions;
    }

    @Override
    protected void onPointsUpdated() {
        if (pointAdapter.getPoints().size() > 0) {
            // Speaks the direction from the view model's location to the first listed point; an
            // empty list says nothing.
            TTSUtils.sayClosestPointDirection(getViewModel().getLocation(),
                    pointAdapter.getPoints().get(0));
        }
    }

    @NonNull
    @Override
    public String getUrl() {
        // For example, "SAVED_POINTS_SINGLE_ORDER" with the default orderKey.
        return orderKey + "_SINGLE_ORDER";
    }

    @NonNull
    @Override
    public String getLabel() {
        // For example, "SAVED_POINTS_MULTI_ORDER" with the default orderKey.
        return orderKey + "_MULTI_ORDER";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();

        // Emits once after 2 seconds and calls showGpsWaiting; the first location fix disposes it,
        // so the announcement is made only if no fix arrives in time.
        Disposable gpsWaitTimer = Observable.just(Boolean.TRUE)
                .delay(2, TimeUnit.SECONDS)
                .subscribe(this::showGpsWaiting);

        GpsLocationManager.getInstance().requestLocationWithFallback(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                gpsWaitTimer.dispose();
                // Only the view model location is set here; the list itself is loaded through the
                // adapter in the other location callbacks.
                getViewModel().setLocation(new Point(location.getLatitude(), location.getLongitude()));
            }
        }, true);
    }

    /**
     * Number of selected points.
     */
    @Override
    public int getCode() {
        return pointAdapter.getSelectedPositions().size();
    }

    @Override
    protected void stopRefreshing() {
        // Shows the layout and empties the list, then reloads through onLocationReceived once a
        // fresh location arrives.
        super.stopRefreshing();
        contentLayout.setVisibility(View.VISIBLE);
        if (pointAdapter != null) {
            pointAdapter.clear();
        }
        GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                SelraZoFragment.this.onLocationReceived(location);
            }
        });
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_dodajdosledzenia;
    }

    @Override
    protected void onRefreshPoints() {
        // Reloads the list at the new location without changing contentLayout or the view model
        // location.
        GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (pointAdapter != null) {
                    pointAdapter.loadPoints(database, location.getLatitude(), location.getLongitude());
                }
            }
        });
    }

    @Override
    protected void setMainOptions(DialogOptions[] options) {
        // Main options are stored in thirdOptions, matching getMainOptionsSource.
        this.thirdOptions = options;
    }

    @Override
    protected void setSecondOptions(DialogOptions[] options) {
        this.secondOptions = options;
    }

    @Override
    public void showOptionsDialog() {
        if (pointAdapter == null) {
            return;
        }
        // buildOptions gets the current selection, the item count and all three arrays; its
        // results overwrite the arrays before the dialog reads them below.
        OptionsResult optionsResult = getViewModel().buildOptions(pointAdapter.getSelectedPoints(),
                pointAdapter.getItemCount(),
                firstOptions,
                secondOptions,
                thirdOptions);

        firstOptions = optionsResult.getPrimaryOptions();
        secondOptions = optionsResult.getSecondaryOptions();
        thirdOptions = optionsResult.getTertiaryOptions();

        int code = pointAdapter.getSelectedPositions().size();
        // The selection count and the filtered option lists go into the dialog, which is stored so
        // that onOptionSelected can dismiss it.
        dialog = Dialogs.createOptionsDialog(getActivity(), code, itemClickListener,
                filterOptions(getAllOptions()),
                filterOptions(getSecondOptions()),
                filterOptions(getMainOptions()));
        dialog.show();
    }

    @Override
    protected void setAllOptions(DialogOptions[] options) {
        // All options are stored in firstOptions, matching getAllOptionsSource.
        this.firstOptions = options;
    }

}
