/*
 * Lists points around a location through a MonitoredPointsAdapter, lets the user act on them
 * through an options dialog, and can save selected or all points as a route or an export.
 * onViewCreated binds the views and hands a first location fix to the view model, while
 * onPointSelected creates the adapter around a point on its first call and reloads it on later
 * calls. A long click opens the options dialog, whose item clicks go to onOptionSelected. The
 * three DialogOptions arrays are injected, rebuilt by the view model each time the dialog opens,
 * and read back through the option source getters. The fragment is registered on EventBus only
 * between onResume and onPause, and an AddedTalneNexPointEvent triggers a fresh fix that reloads
 * the list.
 */
package app.talnenex;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import app.location.GpsLocationManager;
import app.location.NoOpLocationListener;

import app.points.viewmodel.DialogOptionsPresenter;
import app.points.viewmodel.ViewModelFactory;

import app.pointlist.MonitoredPointsAdapter;

import app.storage.RouteDatabaseHelper;

import app.util3.AlertUtils;
import app.util3.NotificationsManager;

import app.tracking2.PointHelper;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.events.AddedTalneNexPointEvent;
import pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp.ChildPointsFragmentMVP;
import pl.com.tt.seeingassistantmove.R;

import app.adapters.PointAdapterBase;
import analytics.Analytics;

import w7.ExportCallback;
import w7.RouteSelectListener;

import options.OptionsResult;

import listeners.ActionListener;

import app.tasks.TaskRunner;

public class TalneNexPointsFragment
        extends ChildPointsFragmentMVP<DialogOptionsPresenter> implements ActionListener {

    /**
     * Set in onViewCreated and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Null until the first onPointSelected; getPoints, onOptionSelected and the export and route
     * callbacks use it without a null check.
     */
    private MonitoredPointsAdapter pointsAdapter;
    @Inject
    ViewModelFactory viewModelFactory;

    /**
     * optionsFirst backs getAllOptionsSource, optionsSecond backs getSecondOptionsSource and
     * optionsThird backs getMainOptionsSource.
     */
    @Inject
    DialogOptions[] optionsFirst;
    @Inject
    DialogOptions[] optionsSecond;
    @Inject
    DialogOptions[] optionsThird;

    /**
     * The item id, not the position, is cast to int and used as the option id, applied to the
     * currently selected points.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onOptionSelected((int) id, pointsAdapter.getSelectedPoints());
        }
    };


    /**
     * Inserts the selected points into the named route and passes the returned text to
     * AlertUtils.sayMessageWithContext.
     */
    RouteSelectListener navigationListener = new RouteSelectListener() {
        @Override
        public void onRouteSelected(String routeName) {
            String result = RouteDatabaseHelper.insertPoints(routeName, pointsAdapter.getSelectedPoints(), null);
            AlertUtils.sayMessageWithContext(getActivity(), result);
        }
    };


    /**
     * Copies every adapter point except nulls and stores them under the given value.
     */
    ExportCallback exportAllListener = new ExportCallback() {
        @Override
        public void onExport(String value) {
            ArrayList<Point> points = new ArrayList<>();
            for (Point p : pointsAdapter.getPoints()) {
                if (p != null) {
                    points.add(p);
                }
            }
            PointHelper.addPointsToDatabase(getActivity(), value, points);
        }
    };

    /**
     * Same as the export above, but limited to the selected points.
     */
    ExportCallback exportTrackedListener = new ExportCallback() {
        @Override
        public void onExport(String value) {
            ArrayList<Point> points = new ArrayList<>();
            for (Point p : pointsAdapter.getSelectedPoints()) {
                if (p != null) {
                    points.add(p);
                }
            }
            PointHelper.addPointsToDatabase(getActivity(), value, points);
        }
    };


    /**
     * The null check covers a fix that arrives before the adapter has been created.
     */
    private void requestLocationUpdate() {
        GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                if (pointsAdapter != null) {
                    pointsAdapter.loadPoints(location.getLatitude(), location.getLongitude());
                }
            }

        });
    }


    public static TalneNexPointsFragment newInstance() {
        Bundle args = new Bundle();

        TalneNexPointsFragment fragment = new TalneNexPointsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The long click listener returns false, so the click is not reported as consumed.
     */
    @Override
    public void onPointSelected(Point point) {

        if (pointsAdapter == null) {

            pointsAdapter = new MonitoredPointsAdapter(point.getLatitude(), point.getLongitude(), new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    showOptionsDialog();
                    return false;
                }
            });

            recyclerView.setAdapter(pointsAdapter);

        } else {
            pointsAdapter.loadPoints(point.getLatitude(), point.getLongitude());

        }

        // Attaches the existing adapter to a recycler view that has none.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(pointsAdapter);
        }


        updateEmptyDescription(pointsAdapter, recyclerView);
        // Hides the layout that option 21 shows while it waits for a fix.
        contentLayout.setVisibility(View.GONE);

        NotificationsManager.stopSounds();
    }

    /**
     * Needs viewModelFactory to be injected before this runs.
     */
    @Override
    protected DialogOptionsPresenter createViewModel() {
        return ViewModelProviders.of(this, viewModelFactory).get(DialogOptionsPresenter.class);
    }


    @Override
    protected void onPointsUpdated() {


    }

    /**
     * Called with the first fix requested in onViewCreated.
     */
    protected void addLocationPoint(Location location) {
        getViewModel().updateLocation(new Point(location.getLatitude(), location.getLongitude()));
    }

    @NonNull
    @Override
    public String getDescription() {
        return "LAST_MONITORED_ZERO_ORDER";
    }

    /**
     * Options 21 and 1 are handled only when the superclass returns false for them; in every case
     * the dialog is dismissed and true is returned, so showOptionsDialog must have set the dialog
     * first.
     */
    @Override
    protected boolean onOptionSelected(int optionId, ArrayList<Point> points) {
        if (!super.onOptionSelected(optionId, points)) {

            if (optionId == 21) {
                // reload the list around a fresh location fix
                PointHelper.stopSimulation();
                pointsAdapter.clear();
                contentLayout.setVisibility(View.VISIBLE);
                // The layout stays visible until this fix arrives and the adapter has reloaded
                // around it.
                GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        pointsAdapter.loadPoints(location.getLatitude(), location.getLongitude());
                        contentLayout.setVisibility(View.GONE);
                    }
                });
            } else if (optionId == 1) {
                // remove the selected points
                pointsAdapter.removePoints(pointsAdapter.getSelectedPoints());
            }
        }
        dialog.dismiss();
        return true;
    }

    @Override
    protected PointAdapterBase getAdapter() {
        return pointsAdapter;
    }

    @Override
    public String getTitle() {
        return getString(R.string.last_monitored_points);
    }

    @Override
    protected DialogOptions[] getMainOptionsSource() {
        return optionsThird;
    }

    @Override
    protected ArrayList<Point> getPoints() {
        return pointsAdapter.getSelectedPoints();
    }

    @Override
    protected DialogOptions[] getSecondOptionsSource() {
        return optionsSecond;
    }

    @Override
    protected DialogOptions[] getAllOptionsSource() {
        return optionsFirst;
    }

    @NonNull
    @Override
    public String getUrl() {
        return "LAST_MONITORED_SINGLE_ORDER";
    }

    @NonNull
    @Override
    public String getLabel() {
        return "LAST_MONITORED_MULTI_ORDER";
    }

    @Override
    protected void onRefreshPoints() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * These setters write the same fields the option source getters read.
     */
    @Override
    protected void setMainOptions(DialogOptions[] options) {
        optionsThird = options;
    }

    @Override
    protected void setSecondOptions(DialogOptions[] options) {
        optionsSecond = options;
    }

    @Override
    protected void setAllOptions(DialogOptions[] options) {
        optionsFirst = options;
    }


    /**
     * The location request is started on the TaskRunner; its result reloads the adapter only when
     * the adapter exists.
     */
    public void onEvent(AddedTalneNexPointEvent event) {
        TaskRunner.getInstance().execute(() -> {

            requestLocationUpdate();

        });
    }

    /**
     * Events posted while the fragment is paused are not received, because it registers again only
     * in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only the monitored points are reloaded, and only once the adapter exists.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (pointsAdapter != null) {
            pointsAdapter.reloadMonitoredPoints();
        }

        Log.d("myApp", "ping");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The view model rebuilds all three option arrays from the selected points and the item count
     * before the fields are overwritten and the filtered lists are built; the dialog is kept in
     * the field that onOptionSelected dismisses.
     */
    @Override
    public void showOptionsDialog() {
        if (pointsAdapter == null) {
            return;
        }

        final OptionsResult optionsResult = getViewModel().buildOptions(pointsAdapter.getSelectedPoints(), pointsAdapter.getItemCount(),
                optionsFirst, optionsSecond, optionsThird);

        optionsFirst = optionsResult.getPrimaryOptions();
        optionsSecond = optionsResult.getSecondaryOptions();
        optionsThird = optionsResult.getTertiaryOptions();
        int pointsSize = pointsAdapter.getSelectedPoints().size();

        dialog = Dialogs.createOptionsDialog(getActivity(),
                pointsSize, itemClickListener, filterOptions(getAllOptions()),
                filterOptions(getSecondOptions()), filterOptions(getMainOptions()));

        dialog.show();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
        setupRecyclerView();

        // This fix goes to the view model, not to the adapter, which does not exist yet.
        GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                addLocationPoint(location);
            }
        });
        Analytics.logScreen("TalneNexPointsF");

    }


    /**
     * Requires pointsAdapter to exist; returns the number of selected points.
     */
    @Override
    public int getCode() {
        return pointsAdapter.getSelectedPoints().size();
    }

}
