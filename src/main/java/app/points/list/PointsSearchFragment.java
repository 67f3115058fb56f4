/*
 * Shows the points a NearbyPointsTask finds for the query and range passed in its arguments, and
 * offers actions on the selected ones. After the view is created it waits for a location fix,
 * builds a PointAdapter around that position, and only then starts the first search, so adapter
 * stays null until the fix arrives. The searchAll flag set by startSearch decides what empty
 * results, failures and cancelling do: after the first search (false) they leave the screen, while
 * a search started from the search-more button (true) stays on it. Choices from the options dialog
 * reach onMenuItemSelected as numeric codes, and each one acts on the selected points.
 */
package app.points.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.location.GpsLocationManager;
import app.location.NoOpLocationListener;
import app.map.MapFragment;
import app.storage.RouteDatabaseHelper;
import app.tracking2.PointHelper;
import app.ui.binding.NominatimResultBinding;
import app.util3.AlertUtils;
import app.util3.AppUtils;
import app.util3.DialogOptionsUtils;
import app.util3.EmailUtils;
import app.util3.FragmentNavigator;
import app.util3.NotificationsManager;
import app.util3.TTSUtils;

import app.osm2.NearbyPointsTask;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;
import pl.com.tt.seeingasistantmove.features.fragments.ChildFragmentWithOptions;
import pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn.TurnByTurnFragment;
import pl.com.tt.seeingassistantmove.R;

import listeners.BeaconListener;

import w7.ExportCallback;
import w7.RouteSelectListener;

public class PointsSearchFragment extends ChildFragmentWithOptions implements BeaconListener  {
    public static final  String TAG = "v";

    /**
     * False for the first search started from onViewCreated and true after the search-more button.
     * The callback, cleanupAndExit and finishIfNotSearching all read it.
     */
    private boolean searchAll;
    /**
     * Taken from the arguments and passed unchanged to NearbyPointsTask; the whole-world choice
     * arrives as 0.
     */
    private int range;

    private String query;
    private NominatimResultBinding binding;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private PointAdapter adapter;
    /**
     * Kept so cleanupAndExit can cancel the latest search if it is still running.
     */
    private NearbyPointsTask searchTask;
    /**
     * Not final because showOptionsDialog rewrites zeroOptions and multiOptions before each
     * showing; singleOptions never changes.
     */
    private DialogOptions[] zeroOptions = OptionsGroups.getNOMINATIM_ZERO_DEFAULT();
    private final DialogOptions[] singleOptions = OptionsGroups.getNOMINATIM_SINGLE_DEFAULT();
    private DialogOptions[] multiOptions = OptionsGroups.getNOMINATIM_MULTI_DEFAULT();

    @Override
    public int getIconResource() {
        return R.drawable.ic_dodajdosledzenia;
    }

    /**
     * Callback for EmailUtils.launchIfResolvable; starts the mail intent with request code 150.
     */
    private void startIntentForResult(final Intent intent) {
        startActivityForResult(intent, 150);
    }

    /**
     * Adds the selection to tracking, or speaks a hint when nothing is selected or the adapter
     * does not exist yet.
     */
    private void onTrackClick(final View view) {
        if (adapter != null && adapter.getSelectedPoints() != null && adapter.getSelectedPoints().size() > 0) {
            PointHelper.addPointsToTrackingDefault(getActivity(), adapter.getSelectedPoints());
        } else {
            AlertUtils.sayResourceWithContext(getActivity(), R.string.you_need_to_select_at_least_one_point);
        }
    }

    private void onCancelDialogButton(DialogInterface di, int i) {
        cleanupAndExit();
    }

    private void onDialogCancel(DialogInterface di) {
        cleanupAndExit();
    }

    private void onRetryClick(View view) {
        startSearch(true);
    }

    /**
     * Selects every row first, so all non-null points in the list are saved to the chosen
     * database. It then clears the selection, so the previous selection is not kept.
     */
    private void addSelectedPoints(String name) {
        final ArrayList<Point> points = new ArrayList<>();
        adapter.selectAll();
        for (Point point : adapter.getSelectedPoints()) {
            if (point != null) {
                points.add(point);
            }
        }

        PointHelper.addPointsToDatabase(getActivity(), name, points);
        adapter.clearSelection();
    }

    /**
     * Saves only the points that are currently selected.
     */
    private void addAllPoints(String name) {
        PointHelper.addPointsToDatabase(getActivity(), name, adapter.getSelectedPoints());
    }

    /**
     * Inserts the selected points under the chosen route name, then shows and speaks the message
     * that insertPoints returns.
     */
    private void sharePointsAsText(final String name) {
        final String info = RouteDatabaseHelper.insertPoints(name, adapter.getSelectedPoints(), null);
        AlertUtils.showAlertWithTts(getActivity(), info);
    }

    /**
     * Close callback of the message dialog: it leaves the screen only after the first search.
     */
    private void finishIfNotSearching() {
        if (!searchAll) {
            cleanupAndExit();
        }
    }

    public PointsSearchFragment() {

    }

    public static PointsSearchFragment newInstance(String query, int range) {
        Bundle args = new Bundle();
        PointsSearchFragment fragment = new PointsSearchFragment();
        args.putString("NAME", query);
        args.putInt("RANGE", range);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * showProgress is guarded so that a failure to show the dialog is only logged and the search
     * still runs.
     */
    private void startSearch(boolean searchAll) {
        try {
            showProgress();
        } catch (Exception ex) {
            Log.e(TAG, "Error", ex);
        }

        // Stored before the task starts, because the callback and cleanupAndExit read this field,
        // not the parameter.
        this.searchAll = searchAll;
        NearbyPointsTask.Callback searchCallback = new NearbyPointsTask.Callback() {
            @Override
            public void onFailure() {
                dismissProgressDialog();
                NotificationsManager.stopSounds();

                if (!AppUtils.isNetworkConnected(SAMove.getAppContext())) {
                    showMessageDialog(getActivity(), SAMove.getString2(R.string.internet_connection_isnt_available));
                } else {
                    showMessageDialog(getActivity(), SAMove.getString2(R.string.osm_servers_arent_available));
                }
            }

            @Override
            public void onSuccess(ArrayList<Point> points) {
                // Stops if the fragment is no longer attached when the results arrive.
                if (getActivity() == null) {
                    return;
                }

                // Non-empty results replace the adapter's list and reattach it. Empty results show
                // a warning; after the first search the screen is also left, while after
                // search-more the current list stays.
                if (points.size() != 0) {
                    adapter.setPoints(points);
                    adapter.reload();
                    recyclerView.setAdapter(adapter);
                    updateEmptyDescription(adapter, recyclerView);
                } else {
                    if (!PointsSearchFragment.this.searchAll) {
                        showNoResultsDialog();
                        cleanupAndExit();
                    } else {
                        showNoResultsDialog();
                    }
                }

                NotificationsManager.stopSounds();
                updateEmptyDescription(adapter, recyclerView);
                dismissProgressDialog();
            }

            private void showNoResultsDialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_warning)
                        .setMessage(R.string.msg_no_results).setPositiveButton(R.string.ok, null);

                builder.show();
            }
        };

        // Each call replaces the field with a new task, so cancelSearchTask reaches only the most
        // recent one.
        searchTask = new NearbyPointsTask(searchCallback, query, searchAll, range);
        searchTask.execute();
    }

    private void showMessageDialog(Activity activity, String text) {
        // Speaks the message as well as showing it.
        Dialogs.createMessageDialog(activity, "", text, this::finishIfNotSearching).show();
        TTSUtils.speak(text);
    }

    private void showProgress() {
        createProgressDialog();
        progressDialog.show();
    }

    /**
     * Clearing the field makes repeated calls do nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void cancelSearchTask() {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }

    private void navigateBack() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Stops sounds and goes Back only after the first search; the running task is cancelled in
     * both cases.
     */
    private void cleanupAndExit() {
        NotificationsManager.stopSounds();

        if (!searchAll) {
            navigateBack();
        }

        cancelSearchTask();
    }

    /**
     * Handlers given to the database and routes dialogs. The primary one saves every row, the
     * secondary one saves the current selection, and the tertiary one inserts the selection under
     * the picked route.
     */
    ExportCallback onPrimaryAction = name -> addSelectedPoints(name);
    ExportCallback onSecondaryAction = name -> addAllPoints(name);
    RouteSelectListener onTertiaryAction = route -> sharePointsAsText(route);

    /**
     * Both the Cancel button and cancelling the dialog lead to cleanupAndExit.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.setMessage(SAMove.getString2(R.string.label_searching_point));
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, SAMove.getString2(R.string.cancel), this::onCancelDialogButton);
        progressDialog.setOnCancelListener(this::onDialogCancel);
    }

    private void initViews() {
        recyclerView = binding.nominatimRecyclerView;

        // The search-more button runs the search again with searchAll true.
        binding.searchMoreButton.setOnClickListener(this::onRetryClick);
    }

    @Override
    public String getButtonText() {
        return SAMove.getString2(R.string.button_track);
    }

    @Override
    public View.OnClickListener getActionClickListener() {
        return this::onTrackClick;
    }

    @NonNull
    @Override
    public String getDescription() {
        return "NOMINATIM_ZERO_ORDER";
    }

    @NonNull
    @Override
    public DialogOptions[] getMultipleSelectedOptions() {
        return multiOptions;
    }

    @NonNull
    @Override
    public DialogOptions[] getSingleSelectedOptions() {
        return singleOptions;
    }

    @NonNull
    @Override
    public DialogOptions[] getZeroSelectedOptions() {
        return zeroOptions;
    }

    @Override
    public String getTitle() {
        return SAMove.getString2(R.string.button_points);
    }

    @NonNull
    @Override
    public String getUrl() {
        return "NOMINATIM_SINGLE_ORDER";
    }

    @NonNull
    @Override
    public String getLabel() {
        return "NOMINATIM_MULTI_ORDER";
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        binding = NominatimResultBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        final Bundle arguments = getArguments();

        // Arguments come from newInstance; without them query stays null and range stays 0.
        if (arguments != null) {
            query = arguments.getString("NAME");
            range = arguments.getInt("RANGE");
        }

        // The adapter needs the coordinates, so the list and the first search are set up only
        // inside this location callback.
        GpsLocationManager.getInstance().requestLocationWithFallback(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                adapter = new PointAdapter(location.getLatitude(), location.getLongitude(),
                        index -> onIndexSelected(index),
                        this::onMapViewClick);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                startSearch(false);
            }

            // Opens the options dialog and returns false, so the event is not consumed.
            private boolean onMapViewClick(View view) {
                showOptionsDialog();
                return false;
            }

            // Picking a row index needs no further handling here.
            private static void onIndexSelected(int index) {
                return;
            }
        }, true);
    }

    /**
     * Number of selected points. It needs the adapter, which exists only after the first location
     * fix.
     */
    @Override
    public int getCode() {
        return adapter.getSelectedPoints().size();
    }

    /**
     * code is the id of the chosen row in the options dialog. Cases that read
     * selectedPoints.get(0) need at least one selected point.
     */
    protected void onMenuItemSelected(int code, ArrayList<Point> selectedPoints) {


        switch (code) {
            // Codes 10 and 9 first ask for a database, then save through onSecondaryAction or
            // onPrimaryAction.
            case 10:
                AlertDialog d = Dialogs.createDatabaseDialog(getActivity(), onSecondaryAction);
                d.show();
                break;

            case 9:
                AlertDialog dd = Dialogs.createDatabaseDialog(getActivity(), onPrimaryAction);
                dd.show();
                break;

            // Codes 14 and 12 save directly into the databases named favorite and privatedb.
            case 14:
                PointHelper.addPointsToDatabase(getActivity(), "favorite", selectedPoints);
                break;

            case 12:
                PointHelper.addPointsToDatabase(getActivity(), "privatedb", selectedPoints);
                break;

            // The mail intent is started only if some app can handle it.
            case 5:
                Intent mailIntent = EmailUtils.sendPointsSqlEmailIntent(selectedPoints);
                EmailUtils.launchIfResolvable(mailIntent, this::startIntentForResult);
                break;

            case 47:
                PointHelper.sharePointByEmail(requireActivity(), selectedPoints.get(0));
                break;

            case 26:
                final AlertDialog dialog = Dialogs.createRoutesDialog(getActivity(), onTertiaryAction);
                dialog.show();
                break;

            case 28:
                Intent intent = PointHelper.createNavigationIntent(selectedPoints.get(0).getLatitude(), selectedPoints.get(0).getLongitude());
                startActivity(intent);
                break;

            case 18:
                PointHelper.addPointsToTrackingDefault(getActivity(), selectedPoints);
                break;

            case 13:
                PointHelper.addPointsToSavedAndTracking(getActivity(), selectedPoints);
                break;

            case 11:
                adapter.selectAll();
                break;

            // Starts simulation at the first selected point, then reattaches the adapter so the
            // list shows the new state.
            case 20:
                if (adapter != null && adapter.getSelectedPoints() != null && adapter.getSelectedPoints().size() > 0) {
                    Point point = (Point) adapter.getSelectedPoints().get(0);
                    if (point != null) {
                        PointHelper.startSimulation(point);
                    }

                    adapter.reload();
                    recyclerView.setAdapter(adapter);
                    updateEmptyDescription(adapter, recyclerView);
                }
                break;

            // Stops simulation and refreshes the list the same way as when it starts.
            case 21:
                PointHelper.stopSimulation();

                adapter.reload();
                recyclerView.setAdapter(adapter);
                updateEmptyDescription(adapter, recyclerView);
                break;

            case 22:
                PointHelper.replaceWithMapFragment(requireParentFragment(), selectedPoints.get(0), null);
                break;

            case 100:
                FragmentNavigator.replaceChildFragment(requireParentFragment(), MapFragment.newInstance(selectedPoints));
                break;

            case 96:
                FragmentNavigator.replaceChildFragment(requireParentFragment(), TurnByTurnFragment.newInstance(selectedPoints.get(0)));
                break;

            case 94:
                openOrderOptions();
                break;

            // A single point opens in the app; several points are shared as a route by email.
            case 24:
                if (selectedPoints.size() == 1) {
                    PointHelper.openPointInApp(getActivity(), selectedPoints.get(0));
                } else {
                    PointHelper.shareRouteByEmail(getActivity(), selectedPoints);
                }
                break;

            case 27:
                adapter.clearSelection();
                break;

            default:
                break;
        }
        // Closes the options dialog stored by showOptionsDialog, whatever code ran; the local
        // named dialog in case 26 is out of scope at this point.
        dialog.dismiss();
    }

    /**
     * Passes every option list through addSimulateModeOption before it is shown.
     */
    protected DialogOptions[] filterOptions(DialogOptions[] dialogOptions) {
        return DialogOptionsUtils.addSimulateModeOption(dialogOptions);
    }

    /**
     * Before each showing, Select all is removed from the multi-selection menu when every row is
     * selected, and inserted at position 1 otherwise. With no rows, the zero-selection menu loses
     * Select all and add-all; with rows, they are inserted at positions 1 and 2. Does nothing
     * until the adapter exists.
     */
    @Override
    public void showOptionsDialog() {
        if (adapter == null) {
            return;
        }

        if (adapter.getSelectedPoints().size() == adapter.getItemCount()) {
            multiOptions = AppUtils.removeOptions(multiOptions, DialogOptions.SELECT_ALL);
        } else {
            multiOptions = AppUtils.insertOption(multiOptions, DialogOptions.SELECT_ALL, 1);
        }

        if (adapter.getItemCount() == 0) {
            zeroOptions = AppUtils.removeOptions(zeroOptions, DialogOptions.SELECT_ALL);
            zeroOptions = AppUtils.removeOptions(zeroOptions, DialogOptions.ADD_ALL_POINTS_TO_DB);
        } else {
            zeroOptions = AppUtils.insertOption(zeroOptions, DialogOptions.SELECT_ALL, 1);
            zeroOptions = AppUtils.insertOption(zeroOptions, DialogOptions.ADD_ALL_POINTS_TO_DB, 2);
        }

        int selectedItemsCount = adapter.getSelectedPoints().size();
        dialog = Dialogs.createOptionsDialog(getActivity(), selectedItemsCount, itemClickListener, filterOptions(filterZeroOptions()), filterOptions(filterSingleOptions()), filterOptions(filterMultipleOptions()));
        dialog.show();
    }

    /**
     * Passes the clicked row's id as the option code, together with the current selection.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onMenuItemSelected((int) id, adapter.getSelectedPoints());
        }
    };
}
