/*
 * Lists one route's points, moves a single selected point up or down, deletes selected points,
 * opens a point for editing and saves the order. The adapter is created only once
 * GpsLocationManager delivers a location, so until then adapter is null. Saving clears the route
 * in RouteDatabaseHelper and re-inserts the adapter's points in their current order. Back
 * navigation and refresh first ask whether pending moves should be saved, and the options dialog
 * is rebuilt from the current selection each time it opens.
 */
package app.routepoints;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import app.info.OnItemClickListener;
import app.location.GpsLocationManager;
import app.location.NoOpLocationListener;
import app.pointedit.RoutePointEditFragment;
import app.pointlist.DatabasePointsAdapter;
import app.storage.RouteDatabaseHelper;
import app.tracking2.PointHelper;
import app.util3.AlertUtils;
import app.util3.AppUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.R;

import java.util.ArrayList;

import javax.inject.Inject;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;
import pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp.ChildPointsFragmentMVP;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

import app.routeviewmodel.RoutePointsViewModel;
import app.routeviewmodel.RoutePointsViewModelFactory;

import listeners.ActionListener;
import listeners.BeaconListener;
import listeners.OnDataChangeListener;
import listeners.ThirdActionListener;

import app.adapters.PointAdapterBase;

import w7.ConfirmCallback;

/**
 * Edits the order and membership of one route's points. positionsChanged tracks moves not yet
 * written to RouteDatabaseHelper.
 */
public class RoutePointsFragment extends
        ChildPointsFragmentMVP<RoutePointsViewModel> implements ActionListener, BeaconListener, OnDataChangeListener, ThirdActionListener {

    /**
     * Route name of the currently resumed fragment: set from routeName in onResume and reset to ""
     * in onPause and onDestroy.
     */
    public static String currentRouteName = "";
    /**
     * Set by newInstance and restored from the saved bundle, not from fragment arguments.
     */
    private String routeName;
    private DatabasePointsAdapter adapter;
    private Unbinder unbinder;
    private boolean positionsChanged = false;
    @Inject
    DialogOptions[] selectOptions;
    @Inject
    DialogOptions[] allOptions;
    @Inject
    DialogOptions[] moveOptions;
    @Inject
    RoutePointsViewModelFactory viewModelFactory;
    OnItemClickListener itemLongClickListener = (position, view) -> onItemLongClicked(position, view);
    /**
     * The clicked row's id is taken as the option id, and the action applies to the currently
     * selected points.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onOptionSelected((int) id, adapter.getSelectedPoints());
        }
    };

    /**
     * Edits the first selected point, so at least one must be selected; the parent's container is
     * replaced and a back-stack entry added so back returns here.
     */
    private void openSavedPoints() {
        requireParentFragment().getChildFragmentManager().beginTransaction()
                .replace(R.id.container, RoutePointEditFragment.newInstance(adapter.getSelectedPoints().get(0), routeName))
                .addToBackStack("SavedPointsFragment")
                .commit();
    }

    /**
     * The name is kept in a field; onSaveInstanceState stores it so onViewCreated can restore it
     * after recreation.
     */
    public static RoutePointsFragment newInstance(String name) {
        RoutePointsFragment fragment = new RoutePointsFragment();
        fragment.routeName = name;
        return fragment;
    }

    private void onSaveClicked(View view) {
        saveRoute();
    }

    private void onMoveUpClicked(View view) {
        moveUp();
    }

    private void onMoveDownClicked(View view) {
        moveDown();
    }

    private boolean onOptionsLongClicked(View view) {
        showOptionsDialog();
        return false;
    }

    @SuppressWarnings("EmptyMethod")
    private static void onItemLongClicked(int position, View view) {

    }

    /**
     * Moves only with exactly one point selected; with none or several the rule is spoken instead.
     * positionsChanged is set first so a later back or refresh asks to save.
     */
    private void moveDown() {
        if (adapter.getSelectedPoints().size() == 1) {
            positionsChanged = true;
            adapter.moveDown();
        } else {
            AlertUtils.sayResourceWithContext(SAMove.getAppContext(), pl.com.tt.seeingassistantmove.R.string.only_one_point_can_be_moved_at_once);
        }
    }

    private void moveUp() {
        if (adapter.getSelectedPoints().size() == 1) {
            positionsChanged = true;
            adapter.moveUp();
        } else {
            AlertUtils.sayResourceWithContext(SAMove.getAppContext(), pl.com.tt.seeingassistantmove.R.string.only_one_point_can_be_moved_at_once);
        }
    }

    /**
     * With pending moves a confirm dialog appears; confirming rewrites the route and speaks the
     * insert result, and either answer then refreshes the list. The refresh uses updateLocation
     * with the given coordinates, or loadPoints when location is null. Without pending moves it
     * refreshes at once.
     */
    private void saveAndRun(@Nullable Location location) {
        if (positionsChanged) {
            Dialogs.createConfirmDialog(getActivity(), "", SAMove.getString2(pl.com.tt.seeingassistantmove.R.string.save_changes_question),
                    new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            RouteDatabaseHelper.clearRoute(routeName);
                            AlertUtils.sayMessageWithContext(getActivity(), RouteDatabaseHelper.insertPoints(routeName, adapter.getPoints(), null));

                            if (location != null) {
                                adapter.updateLocation(location.getLatitude(), location.getLongitude());
                            } else {
                                adapter.loadPoints();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (location != null) {
                                adapter.updateLocation(location.getLatitude(), location.getLongitude());
                            } else {
                                adapter.loadPoints();
                            }
                        }
                    }).show();
        } else {
            if (location != null) {
                adapter.updateLocation(location.getLatitude(), location.getLongitude());
            } else {
                adapter.loadPoints();
            }
        }
        // Reached as soon as show() returns, before the user answers, because the dialog does not
        // block.
        positionsChanged = false;
    }

    /**
     * Rewrites in adapter order: a stored A, B, C reordered to B, A, C is cleared, then inserted
     * as B, A, C. The spoken confirmation is route_saved, not insertPoints' returned message.
     */
    private void saveRoute() {
        RouteDatabaseHelper.clearRoute(routeName);
        RouteDatabaseHelper.insertPoints(routeName, adapter.getPoints(), null);
        AlertUtils.sayResourceWithContext(getActivity(), pl.com.tt.seeingassistantmove.R.string.route_saved);
        positionsChanged = false;
    }

    /**
     * Three groups describe the on-screen buttons: move up (getLabelText, getIconRes,
     * getClickListener), move down (getDescriptionText, getIcon, getOnClick) and save
     * (getButtonText, getIconResource, getActionClickListener).
     */
    @Override
    public String getLabelText() {
        return SAMove.getString2(pl.com.tt.seeingassistantmove.R.string.button_move_up);
    }

    @Override
    public void onPointSelected(Point point) {

    }

    @Override
    public String getButtonText() {
        return SAMove.getString2(pl.com.tt.seeingassistantmove.R.string.save_route);
    }

    @Override
    public View.OnClickListener getActionClickListener() {
        return view -> onSaveClicked(view);
    }

    @Override
    public View.OnClickListener getOnClick() {
        return view -> onMoveDownClicked(view);
    }

    @Override
    @NonNull
    public String getDescription() {
        // Preference keys for stored option orders. Renaming them loses orders already saved.
        // getUrl is read in showOptionsDialog.
        return "ROUTE_POINTS_ZERO_ORDER";
    }

    @Override
    @NonNull
    public String getUrl() {
        return "ROUTE_POINTS_SINGLE_ORDER";
    }

    @Override
    @NonNull
    public String getLabel() {
        return "ROUTE_POINTS_MULTI_ORDER";
    }

    /**
     * popToRoot runs with fm whatever the answer; only confirming rewrites the route first, and
     * with no pending moves it pops at once.
     */
    public void confirmSaveOrder(FragmentManager fm, boolean popBackStack) {

        if (positionsChanged) {
            Dialogs.createConfirmDialog(getActivity(), "", SAMove.getString2(pl.com.tt.seeingassistantmove.R.string.save_route_order), new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    RouteDatabaseHelper.clearRoute(routeName);
                    AlertUtils.sayMessageWithContext(getActivity(), RouteDatabaseHelper.insertPoints(routeName, adapter.getPoints(), null));

                    popToRoot(fm);
                }

                @Override
                public void onCancel() {
                    popToRoot(fm);
                }
            }).show();
        } else {
            popToRoot(fm);
        }
    }

    @Override
    protected RoutePointsViewModel createViewModel() {
        // Uses the injected factory, so viewModelFactory must be set before this is called.
        return ViewModelProviders.of(this, viewModelFactory).get(RoutePointsViewModel.class);
    }

    @Override
    public int getIconRes() {
        return pl.com.tt.seeingassistantmove.R.drawable.ic_arrow_upward_white_24px;
    }

    /**
     * Called from the location callback in onViewCreated; the adapter is built with the fix's
     * coordinates, and contentLayout is hidden once the list is set.
     */
    protected void setupAdapter(Location location) {
        adapter = new DatabasePointsAdapter(routeName, location.getLatitude(), location.getLongitude(),
                itemLongClickListener, view -> onOptionsLongClicked(view));

        recyclerView.setAdapter(adapter);
        updateEmptyDescription(adapter, recyclerView);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public String getDescriptionText() {
        return SAMove.getString2(pl.com.tt.seeingassistantmove.R.string.button_move_down);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return (view) -> onMoveUpClicked(view);
    }

    /**
     * Returning true marks the back press as handled here; leaving happens through
     * confirmSaveOrder.
     */
    @Override
    public boolean onBackNavigation(FragmentManager fm) {
        confirmSaveOrder(fm, true);
        return true;
    }

    @Override
    protected boolean onOptionSelected(int optionId, ArrayList<Point> points) {
        // The superclass gets each option first; ids it declines reach this switch, where 15 moves
        // up, 16 moves down, 99 opens the edit screen, 1 deletes after confirmation and 53 saves.
        // The dialog is dismissed and true returned in every case.
        if (!super.onOptionSelected(optionId, points)) {
            switch (optionId) {
                case 15:
                    moveUp();
                    break;
                case 16:
                    moveDown();
                    break;
                case 99:
                    openSavedPoints();

                    break;

                case 1:
                    // The boolean says whether exactly one point is selected. A confirmed delete
                    // writes to the database at once, clears the selection and reloads the list.
                    PointHelper.confirmDeletePoints(requireContext(), adapter.getSelectedPositions().size() == 1,
                            new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    RouteDatabaseHelper.deletePointsFromRoute(routeName, adapter.getSelectedPoints());
                                    adapter.getSelectedPositions().clear();
                                    adapter.loadPoints();
                                }

                                @Override
                                public void onCancel() {

                                }

                            });

                    break;
                case 53:
                    saveRoute();
                    break;

                default:
                    break;
            }
        }
        dialog.dismiss();
        return true;
    }

    @Override
    protected PointAdapterBase getAdapter() {
        return adapter;
    }

    @Override
    public String getTitle() {
        return SAMove.getString2(pl.com.tt.seeingassistantmove.R.string.edit);
    }

    @Override
    public int getCode() {
        // Count of selected positions, not their indices.
        return adapter.getSelectedPositions().size();
    }

    @Override
    public int getIconResource() {
        return pl.com.tt.seeingassistantmove.R.drawable.ic_zatwierdz;
    }

    @Override
    public int getIcon() {
        return pl.com.tt.seeingassistantmove.R.drawable.ic_arrow_downward_white_24px;
    }

    @Override
    protected ArrayList<Point> getPoints() {
        return adapter.getSelectedPoints();
    }

    @Override
    protected void onPointsUpdated() {
    }

    /**
     * Pull-to-refresh and SimulationTurnedOffEvent both arrive here through onRefresh; after the
     * spinner stops, saveAndRun(null) reloads via loadPoints, asking to save pending moves first.
     * The null check covers the time before a location arrives.
     */
    @Override
    protected void stopRefreshing() {
        super.stopRefreshing();
        if (adapter != null) {
            saveAndRun(null);
        }
    }

    @Override
    protected void onRefreshPoints() {
    }

    /**
     * Sources and setters pair allOptions with All, selectOptions with Main and moveOptions with
     * Second.
     */
    @Override
    protected DialogOptions[] getAllOptionsSource() {
        return allOptions;
    }

    @Override
    protected DialogOptions[] getMainOptionsSource() {
        return selectOptions;
    }

    @Override
    protected DialogOptions[] getSecondOptionsSource() {
        return moveOptions;
    }

    @Override
    protected void setAllOptions(DialogOptions[] options) {
        allOptions = options;
    }

    @Override
    protected void setMainOptions(DialogOptions[] options) {
        selectOptions = options;
    }

    @Override
    protected void setSecondOptions(DialogOptions[] options) {
        moveOptions = options;

    }

    @Override
    public void showOptionsDialog() {
        // No dialog until the adapter exists.
        if (adapter == null) {
            return;
        }
        // SELECT_ALL is removed from selectOptions when every item is selected and inserted at
        // index 0 otherwise.
        if (adapter.getSelectedPoints().size() == adapter.getItemCount()) {
            selectOptions = AppUtils.removeOptions(selectOptions, DialogOptions.SELECT_ALL);
        } else {
            selectOptions = AppUtils.insertOption(selectOptions, DialogOptions.SELECT_ALL, 0);
        }

        // Holds the number of selected positions, which is what createOptionsDialog receives.
        int selectedIndex = adapter.getSelectedPositions().size();
        DialogOptions[] newMoveOptions = moveOptions;
        // With one point selected, moves past the ends are hidden: with 5 items, selecting
        // position 0 removes MOVE_UP and position 4 removes MOVE_DOWN, and a one-item list loses
        // both. Only the local copy changes; moveOptions keeps both.
        if (selectedIndex == 1) {

            if (adapter.getSelectedPositions().get(0) == 0) {
                newMoveOptions = AppUtils.removeOptions(newMoveOptions, DialogOptions.MOVE_UP);
            }

            if (adapter.getSelectedPositions().get(0) == adapter.getItemCount() - 1) {
                newMoveOptions = AppUtils.removeOptions(newMoveOptions, DialogOptions.MOVE_DOWN);
            }
        }

        // allOptions loses SELECT_ALL only for an empty list.
        if (adapter.getItemCount() == 0) {
            allOptions = AppUtils.removeOptions(allOptions, DialogOptions.SELECT_ALL);
        } else {
            allOptions = AppUtils.insertOption(allOptions, DialogOptions.SELECT_ALL, 0);
        }

        // Move options are filtered and ordered by ids stored as JSON under the getUrl key, and
        // all three arrays pass through filterOptions. dialog is kept so onOptionSelected can
        // dismiss it.
        dialog = Dialogs
                .createOptionsDialog(getActivity(), selectedIndex, itemClickListener,
                        filterOptions(getAllOptions()),
                        filterOptions(
                                OptionsGroups.INSTANCE.filterByIds(
                                        newMoveOptions,
                                        OptionsGroups.INSTANCE
                                                .jsonToIds(PrefsUtils.getString(getUrl())))),
                        filterOptions(getMainOptions()));

        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onViewCreated, so that must have run.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // super runs first so the base class binds the views, including searchField, before it is
        // hidden here.
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setupRecyclerView();
        searchField.setVisibility(View.GONE);
        if (savedInstanceState != null) {
            // Keys match those written in onSaveInstanceState; the restored name also updates
            // currentRouteName at once.
            currentRouteName = routeName = savedInstanceState.getString("ROUTE_NAME_STATE");
            positionsChanged = savedInstanceState.getBoolean("KEY_CHANGED_POSITIONS", false);
        }
        GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The fix may arrive after the view is destroyed; then no adapter is built.
                if (getView() == null) {
                    return;
                }
                setupAdapter(location);
            }

        });

    }

    @Override
    public void onDestroy() {
        currentRouteName = "";
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        currentRouteName = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        currentRouteName = routeName;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ROUTE_NAME_STATE", routeName);
        outState.putBoolean("KEY_CHANGED_POSITIONS", positionsChanged);
    }

}
