/*
 * Shows the stored routes in a searchable, selectable list and turns choices made in option
 * dialogs into route actions: opening maps, renaming, deleting, navigating, e-mailing, exporting,
 * importing and building adjusted copies of a route. A long press builds an options dialog whose
 * entries all go to one click listener, which switches on the entry id and then dismisses
 * activeDialog. The navigation-direction dialog reuses that same listener. Routes are read and
 * changed through RouteDatabaseHelper, and the adapter reloads after each change. Exports open one
 * system file picker at a time from a queue, and each picker's result launches the next.
 */
package ui.routes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import app.base.TrackMapFragment;

import listeners.BeaconListener;

import app.ui.binding.FragmentRouteListBinding;
import app.tasks.TaskRunner;

import w7.AdjustCallback;
import w7.ConfirmCallback;
import w7.DatabaseSelectListener;
import w7.InputCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.map.MapFragment;

import options.OptionsProvider;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import app.osm.PointAdjuster;

import app.routepoints.RoutePointsFragment;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.adapters.RouteListAdapter;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;
import pl.com.tt.seeingasistantmove.features.ImportFilesActivity;
import pl.com.tt.seeingasistantmove.features.fragments.ChildFragmentWithOptions;
import pl.com.tt.seeingasistantmove.models.osm.MonitorOSMCategory;
import pl.com.tt.seeingassistantmove.R;

import app.storage.RouteDatabaseHelper;

import app.tracking2.PointHelper;

import app.util3.AppUtils;
import app.util3.EmailUtils;
import app.util3.FragmentNavigator;
import app.util3.AlertUtils;
import app.util3.TileFiles;

public class RouteListFragment extends ChildFragmentWithOptions implements OptionsProvider, BeaconListener {

    /**
     * Set in onCreateView and nulled in onDestroyView, so it is only usable while the view exists.
     */
    private FragmentRouteListBinding binding;
    private RecyclerView recyclerView;
    private EditText searchInput;
    private RouteListAdapter adapter;
    /**
     * Holds the rename input dialog so renameCallback can dismiss it after a successful rename; on
     * a name clash it stays open for another try.
     */
    private Dialog pendingDialog;
    /**
     * The options or direction dialog currently on screen; itemClickListener dismisses it after
     * every choice, and showNavigationDialog closes a showing one before replacing it.
     */
    private AlertDialog activeDialog;
    private final String basesSuffix = SAMove.getString2(R.string.bases_suffix);

    /**
     * Name of the route whose save picker is open; launchNextExport sets it and onExportResult
     * reads it to find the source file, so only one export may be in flight at a time.
     */
    private String exportFileName = "";
    /**
     * Route names still waiting for their own save picker, consumed head first.
     */
    private final java.util.ArrayDeque<String> pendingExports = new java.util.ArrayDeque<>();

    /**
     * Not final, unlike the single set, because showOptionsDialog rebuilds this array and the
     * multi array on every call to add or drop SELECT_ALL.
     */
    private DialogOptions[] zeroOrderOptions = OptionsGroups.getROUTE_LIST_ZERO_DEFAULT();
    private final DialogOptions[] singleOrderOptions = OptionsGroups.getROUTE_LIST_SINGLE_DEFAULT();
    private DialogOptions[] multiOrderOptions = OptionsGroups.getROUTE_LIST_MULTI_DEFAULT();
    /**
     * Entries of the direction dialog; a chosen entry reaches itemClickListener like any other
     * option.
     */
    private final DialogOptions[] navigationDirectionOptions = {
            DialogOptions.SAVED_ORDER,
            DialogOptions.REVERDED_ORDER,
            DialogOptions.CANCEL
    };
    /**
     * Both launchers are registered during field initialisation, that is while the fragment is
     * being constructed, which the activity result API requires before the fragment is created.
     */
    ActivityResultLauncher<Intent> exportLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onExportResult
    );
    ActivityResultLauncher<Intent> importLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onImportResult
    );

    /**
     * Runs after the user confirms the delete prompt from the delete entry; it removes every
     * selected route, announces the result and reloads the list.
     */
    ConfirmCallback deleteCallback = new ConfirmCallback() {
        @Override
        public void onConfirm() {
            // The message is chosen from the selection count at confirm time, not from the count
            // when the prompt was opened.
            int resource = adapter.getSelectedCount() == 1
                    ? R.string.msg_route_deleted
                    : R.string.msg_routes_deleted;

            if (adapter.getSelectedCount() == 1) {
                RouteDatabaseHelper.deleteRoute(adapter.getItem(adapter.getSelectedPositions().get(0)));
                // With one selection the route name is formatted into the message, so deleting
                // "walk.sql" announces a message containing "walk.sql".
                AlertUtils.sayMessageWithContext(getActivity(), String.format(SAMove.getString2(resource), adapter.getItem(adapter.getSelectedPositions().get(0))));
            } else {
                for (Integer pos : adapter.getSelectedPositions()) {
                    RouteDatabaseHelper.deleteRoute(adapter.getItem(pos));
                }
                AlertUtils.sayResourceWithContext(getActivity(), resource);
            }


            // Reloads so deleted rows disappear; the selection itself is not cleared here.
            adapter.reloadRoutes();
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * old is the route's current name and input is the typed name; the rename happens only if no
     * route already uses input.
     */
    InputCallback renameCallback = new InputCallback() {
        @Override
        public void onConfirm(String old, String input) {


            if (!RouteDatabaseHelper.routeExists(input)) {
                RouteDatabaseHelper.renameRoute(old, input);
                if (pendingDialog != null) {
                    pendingDialog.dismiss();
                }

                adapter.clearSelection();
                adapter.reloadRoutes();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.alert_route_exists), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onConfirmAndSave(String old, String input) {

        }
    };

    /**
     * Shows the OSM category picker; with at least one category it computes adjusted points for
     * the first selected route on the io scheduler, then on the main thread copies source to
     * target and stores those points under the target name. An empty choice only speaks a prompt,
     * and errors from the computation are just printed.
     */
    private void adjustRouteFromOsm(File source, File target) {
        Dialogs.
                createAdjustRecyclerDialog(getActivity(), new DatabaseSelectListener() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void onCategoriesSelected(ArrayList<MonitorOSMCategory> categories) {
                        if (categories.size() > 0) {
                            PointAdjuster
                                    .adjustZentaVan(categories, adapter.getSelectedItems().get(0), getActivity())
                                    .subscribeOn(TaskRunner.ioScheduler())
                                    .observeOn(TaskRunner.mainThread())
                                    .subscribe(points -> {
                                        this.createRouteFile(source, target, points);
                                    }, error -> error.printStackTrace());
                        } else {
                            AlertUtils.sayResourceWithContext(getActivity(), R.string.you_need_to_select_at_least_one_category);
                        }
                    }

                    private void createRouteFile(File source, File target, ArrayList points) {
                        try {
                            FileUtils.copyFile(source, target);
                            // Points under the target name are cleared before inserting, so the
                            // new route holds only the adjusted points rather than adding them to
                            // what came with the copy.
                            RouteDatabaseHelper.clearRoute(target.getName());
                            RouteDatabaseHelper.insertPoints(target.getName(), points, null);
                            refreshList();
                            AlertUtils.sayResourceWithContext(
                                    SAMove.getAppContext(),
                                    R.string.created_route_with_adjusted_osm_points);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * Same flow as adjustRouteFromOsm, but the picker returns strings that are handed to
     * assignPointsFromBases and the result is announced as points assigned from bases.
     */
    private void assignRouteFromBases(File source, File target) {
        Dialogs.
                createAdjustDialog(getActivity(), new AdjustCallback() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void onPointsSelected(ArrayList<String> params) {
                        if (params.size() > 0) {
                            PointAdjuster
                                    .assignPointsFromBases(params, adapter.getSelectedItems().get(0), getActivity())
                                    .subscribeOn(TaskRunner.ioScheduler())
                                    .observeOn(TaskRunner.mainThread())
                                    .subscribe(points -> {
                                        this.createRouteFile(source, target, points);
                                    }, error -> error.printStackTrace());
                        } else {
                            AlertUtils.sayResourceWithContext(getActivity(), R.string.you_need_to_select_at_least_one_category);
                        }
                    }

                    private void createRouteFile(File source, File target, ArrayList points) {
                        try {
                            FileUtils.copyFile(source, target);
                            // Clearing before inserting leaves the target with only the assigned
                            // points.
                            RouteDatabaseHelper.clearRoute(target.getName());
                            RouteDatabaseHelper.insertPoints(target.getName(), points, null);
                            refreshList();
                            AlertUtils.sayResourceWithContext(
                                    SAMove.getAppContext(),
                                    R.string.assigned_points_from_bases);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * Needs binding to be set, so it runs from onViewCreated; every change of the search text is
     * forwarded to onSearchTextChanged.
     */
    private void bindViews() {
        searchInput = binding.routesListSearchEditext;
        recyclerView = binding.routeListRecyclerview;

        searchInput.addTextChangedListener(AppUtils.createChangeWatcher(this::onSearchTextChanged));
    }

    /**
     * The action button navigates only with exactly one route selected; zero or several selections
     * get a spoken hint instead.
     */
    private void onNavigateClick(View v) {
        if (adapter.getSelectedItems().size() == 1) {
            showNavigationDialog();
        } else {
            AlertUtils.sayResourceWithContext(getActivity(), R.string.you_need_to_select_route);
        }
    }

    /**
     * The empty-state description is refreshed after filtering so it matches the filtered list,
     * not the full one.
     */
    private void onSearchTextChanged(String query) {
        adapter.filterItems(query);
        updateEmptyDescription(adapter, recyclerView);
    }


    /**
     * Takes the head of the queue and opens a create-document picker with that name as the
     * suggested title; an empty queue ends the chain. Selecting "a.sql" and "b.sql" queues both,
     * opens the picker for "a.sql", and its result opens the one for "b.sql".
     */
    private void launchNextExport() {
        if (pendingExports.isEmpty()) {
            return;
        }
        exportFileName = pendingExports.poll();
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.setType("text/x-sql");
        intent.putExtra(Intent.EXTRA_TITLE, exportFileName);
        exportLauncher.launch(intent);
    }

    /**
     * On success copies the route file found under exportFileName in the route directory into the
     * document the user created, in 1024-byte chunks; a cancelled picker or a missing file skips
     * the copy.
     */
    private void onExportResult(ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK) {
            File corresponding = new File(TileFiles.getExternalFile("Seeing Assistant Move/route"), exportFileName);

            if (corresponding.exists()) {
                try {
                    Uri newDatabaseUri = result.getData().getData();
                    OutputStream outputStream = requireContext().getContentResolver().openOutputStream(newDatabaseUri);
                    InputStream inputStream = requireContext().getContentResolver()
                            .openInputStream(Uri.fromFile(corresponding));
                    byte[] buff = new byte[1024];
                    int read = 0;
                    // The loop ends once read returns -1 at the end of the stream.
                    while ((read = inputStream.read(buff)) > 0) {
                        outputStream.write(buff, 0, read);
                    }
                    inputStream.close();
                    outputStream.close();
                    AlertUtils.sayResource(R.string.database_saved);
                } catch (IOException e) {
                    AlertUtils.sayResource(R.string.database_error);
                }
            }
        }
        // Called outside the success branch, so a cancelled or failed export still moves on to the
        // remaining queued routes.
        launchNextExport();
    }

    /**
     * Hands the picked document to ImportFilesActivity through the intent data; a cancelled picker
     * does nothing.
     */
    private void onImportResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri uri = result.getData().getData();
            Intent importIntent = new Intent(requireContext(), ImportFilesActivity.class);
            importIntent.setData(uri);
            startActivity(importIntent);
        }
    }

    /**
     * A long press on a row opens the options dialog for the current selection.
     */
    private boolean onItemLongClick(View v) {

        showOptionsDialog();
        return false;
    }

    /**
     * Plain row clicks do nothing here; it is passed to the adapter as its click handler.
     */
    private static void onRouteItemClick(int pos) {

    }

    /**
     * Shared by the options dialog and the direction dialog; the id of the chosen entry arrives as
     * the long argument.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        // Used when turn detection finishes, so the processed route is deselected and the list
        // reread.
        private void clearAndReload() {
            adapter.clearSelection();
            adapter.reloadRoutes();
        }

        // The new name is not used; the whole list is simply reread.
        private void reloadAfterRename(String newName) {
            adapter.reloadRoutes();
        }

        // Both e-mail launches use the same request code, 150.
        private void launchRoutesEmail(Intent intent) {
            startActivityForResult(intent, 150);
        }

        private void launchRoutesGpx(Intent intent) {
            startActivityForResult(intent, 150);
        }

        // Most branches act on the first selected route, so they assume at least one row is
        // selected when their entry is offered.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long code) {

            // code is the id of the chosen DialogOptions entry
            switch ((int) code) {
                case 11:
                    adapter.selectAll();
                    break;
                case 27:
                    adapter.deselectAll();
                    break;
                // This branch and the next open TrackMapFragment for the first selected route and
                // differ only in the boolean passed to newInstance.
                case 22:
                    requireParentFragment()
                            .getChildFragmentManager()
                            .beginTransaction()
                            .replace(com.google.android.material.R.id.container, TrackMapFragment
                                    .newInstance(
                                            adapter.getItem(adapter
                                                    .getSelectedPositions()
                                                    .get(0)),
                                            false))
                            .addToBackStack("DatabaseSearchResultFragment")
                            .commit();
                    break;
                case 61:
                    requireParentFragment()
                            .getChildFragmentManager()
                            .beginTransaction()
                            .replace(com.google.android.material.R.id.container, TrackMapFragment
                                    .newInstance(
                                            adapter.getItem(adapter
                                                            .getSelectedPositions()
                                                            .get(0)),
                                            true))
                            .addToBackStack("DatabaseSearchResultFragment")
                            .commit();
                    break;
                // Opens the point list of the first selected route, pushed onto the parent's child
                // back stack.
                case 23:
                    requireParentFragment()
                            .getChildFragmentManager()
                            .beginTransaction()
                            .replace(com.google.android.material.R.id.container, RoutePointsFragment
                                    .newInstance(adapter.getSelectedItems().get(0)))
                            .addToBackStack("RouteListFragment")
                            .commit();
                    break;
                // The rename dialog is prefilled without the extension, so "walk.sql" shows
                // "walk"; renameCallback receives the full old name.
                case 7:
                    int selectedPos = adapter.getSelectedPositions().get(0);
                    String oldName = adapter.getItem(selectedPos);
                    pendingDialog = Dialogs.showInputDialog(
                            getActivity(),
                            FilenameUtils.removeExtension(oldName),
                            getResources().getString(R.string.enter_route_name),
                            R.string.confirm_label,
                            renameCallback);
                    pendingDialog.show();
                    break;
                case 94:
                    openOrderOptions();
                    break;
                // Reads the route with false and starts navigation; any exception while loading or
                // starting is announced as an invalid route.
                case 46:
                    try {
                        PointHelper.startNavigation(RouteDatabaseHelper.getPointsFromRoute(adapter.getSelectedItems().get(0), false));
                    } catch (Exception e) {
                        AlertUtils.sayMessageWithContext(getActivity(), SAMove.getString2(R.string.route_is_invalid));
                    }
                    break;
                // Same as the previous entry but reads the points with true.
                case 45:
                    PointHelper.startNavigation(RouteDatabaseHelper.getPointsFromRoute(adapter.getSelectedItems().get(0), true));
                    break;
                // Puts every selected route into one GPX e-mail intent, while the next entry
                // e-mails only the first selected route.
                case 24:
                    EmailUtils.launchIfResolvable(EmailUtils.getRoutesGpxEmailIntent(adapter.getSelectedItems()), (Intent _intent) -> launchRoutesGpx(_intent));
                    break;
                case 5:
                    EmailUtils.launchIfResolvable(EmailUtils.getRoutesEmailIntent(adapter.getSelectedItems().get(0)), (Intent _intent) -> launchRoutesEmail(_intent));
                    break;
                // Runs turn detection on the first selected route and, when it calls back, clears
                // the selection and reloads.
                case 60:
                    PointHelper.detectTurns(getActivity(), adapter.getSelectedItems().get(0), () -> {
                        this.clearAndReload();
                    });
                    break;
                // Opens a map showing the points of the first selected route, read with false.
                case 100:
                    FragmentNavigator.replaceChildFragment(requireParentFragment(), MapFragment.newInstance(
                            RouteDatabaseHelper.getPointsFromRoute(adapter.getItem(adapter.getSelectedPositions().get(0)), false)
                    ));
                    break;
                case 101:
                    // One picker at a time: each answer launches the picker of the next route.
                    pendingExports.clear();
                    // Clearing first drops any names left from an earlier export run before the
                    // current selection is queued, in the order getSelectedPositions returns it.
                    for (Integer idx : adapter.getSelectedPositions()) {
                        pendingExports.add(adapter.getItem(idx));
                    }
                    launchNextExport();
                    break;
                // Opens a document picker that accepts any MIME type; the result goes to
                // onImportResult.
                case 102:
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    importLauncher.launch(intent);
                    break;
                // Only asks for confirmation, worded by selection count; the actual deletion
                // happens in deleteCallback.
                case 1:
                    int resource = adapter.getSelectedCount() == 1
                            ? R.string.alert_are_you_sure_to_delete_route
                            : R.string.alert_are_you_sure_to_delete_routes;
                    Dialogs.createConfirmDialog(getActivity(), getResources().getString(resource), "", deleteCallback).show();
                    break;
                // Opens the route name dialog and rereads the list when it returns a name.
                case 25:
                    Dialogs.showRouteNameDialog(requireActivity(), true, name -> reloadAfterRename(name));
                    break;
                // The target name is the source name without its extension plus the assigned_bases
                // string plus ".sql". If that file already exists the user must confirm before it
                // is written again, and declining is announced.
                case 68: {
                    File source = new File(TileFiles.getExternalFile("Seeing Assistant Move/route"), adapter.getSelectedItems().get(0));
                    File target = new File(
                            TileFiles.getExternalFile("Seeing Assistant Move/route"),
                            FilenameUtils.removeExtension(adapter.getSelectedItems().get(0)) +
                                    SAMove.getString2(R.string.assigned_bases) +
                                    ".sql");

                    if (!target.exists()) {
                        assignRouteFromBases(source, target);
                    } else {
                        Dialogs.createConfirmDialog(
                                getActivity(),
                                "",
                                String.format(SAMove.getString2(R.string.route_s_with_assigned_bases_already_exist),
                                        adapter.getSelectedItems().get(0)),
                                new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        assignRouteFromBases(source, target);
                                    }

                                    @Override
                                    public void onCancel() {
                                        AlertUtils.sayResourceWithContext(
                                                getActivity(),
                                                R.string.cancelled_assigning_points_from_bases);
                                    }
                                }
                        ).show();
                    }

                    break;
                }
                // Same as the previous branch with the fixed suffix "( OSM).sql", so "walk.sql"
                // becomes "walk( OSM).sql".
                case 55: {
                    File source = new File(TileFiles.getExternalFile("Seeing Assistant Move/route"), adapter.getSelectedItems().get(0));
                    File target = new File(
                            TileFiles.getExternalFile("Seeing Assistant Move/route"),
                            FilenameUtils.removeExtension(adapter.getSelectedItems().get(0)) + "( OSM).sql");

                    if (!target.exists()) {
                        adjustRouteFromOsm(source, target);
                    } else {
                        Dialogs.createConfirmDialog(
                                getActivity(),
                                "",
                                String.format(SAMove.getString2(R.string.route_s_with_adjusted_osm_exist),
                                        adapter.getSelectedItems().get(0)),
                                new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        adjustRouteFromOsm(source, target);
                                    }

                                    @Override
                                    public void onCancel() {
                                        AlertUtils.sayResourceWithContext(
                                                getActivity(),
                                                R.string.cancelled_adjusting_points_from_osm);
                                    }
                                }
                        ).show();
                    }

                    break;
                }
                default:
                    break;
            }

            // Runs after every choice, closing the dialog whose entry was clicked, including
            // choices that open a further dialog of their own.
            activeDialog.dismiss();

            // The direction dialog is opened only after the dismiss, because showNavigationDialog
            // replaces activeDialog and an earlier call would have its new dialog closed at once.
            if ((int) code == 86) {
                showNavigationDialog();
            }
        }
    };

    public static RouteListFragment newInstance() {
        return new RouteListFragment();
    }


    /**
     * Text and handler for the fragment's action button, which starts navigation along the
     * selected route.
     */
    @Override
    public String getButtonText() {
        return SAMove.getString2(R.string.navigate_along_the_route);
    }

    @Override
    public View.OnClickListener getActionClickListener() {
        return this::onNavigateClick;
    }

    /**
     * This and getUrl and getLabel return fixed key strings naming the zero, single and multi
     * option sets.
     */
    @NonNull
    @Override
    public String getDescription() {
        return "ROUTE_LIST_ZERO_ORDER";
    }

    /**
     * These getters return the current arrays, so they include any SELECT_ALL change made by the
     * last showOptionsDialog.
     */
    @NonNull
    @Override
    public DialogOptions[] getMultipleSelectedOptions() {
        return multiOrderOptions;
    }

    @NonNull
    @Override
    public DialogOptions[] getSingleSelectedOptions() {
        return singleOrderOptions;
    }

    @NonNull
    @Override
    public DialogOptions[] getZeroSelectedOptions() {
        return zeroOrderOptions;
    }

    @Override
    public String getTitle() {
        return SAMove.getString2(R.string.button_routes);
    }

    @NonNull
    @Override
    public String getUrl() {
        return "ROUTE_LIST_SINGLE_ORDER";
    }

    @NonNull
    @Override
    public String getLabel() {
        return "ROUTE_LIST_MULTI_ORDER";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the caller attaches the returned root view.
        this.binding = FragmentRouteListBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases references to the destroyed views while the fragment
        // instance lives on.
        this.binding = null;
    }

    @Override
    public void onRefresh() {
        // Rereads all routes, for example after data changed elsewhere.
        adapter.reloadRoutes();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews runs first because it sets recyclerView, which the adapter setup below needs.
        bindViews();
        // Plain clicks go to the static no-op and long presses open the options dialog.
        adapter = new RouteListAdapter(getActivity(), RouteListFragment::onRouteItemClick, this::onItemLongClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Shows the empty-state description at once if there are no routes to list.
        updateEmptyDescription(adapter, recyclerView);

        Analytics.logScreen("RouteListF");
    }

    @Override
    public int getCode() {
        // The selection count, the same number showOptionsDialog passes to createOptionsDialog.
        return adapter.getSelectedCount();
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_dodajdosledzenia;
    }


    /**
     * Counts the points of the first selected route, read with false; with at least one point it
     * closes any dialog on screen and shows the direction dialog, and an empty route only gets a
     * spoken message.
     */
    public void showNavigationDialog() {
        int count = RouteDatabaseHelper.getPointsFromRoute(adapter.getSelectedItems().get(0), false).size();

        if (count > 0) {

            if (activeDialog != null && activeDialog.isShowing()) {
                activeDialog.dismiss();
            }

            this.activeDialog = Dialogs.createTitledOptionsDialog(
                    getActivity(),
                    getString(R.string.select_navigation_direction),
                    this.navigationDirectionOptions,
                    this.itemClickListener
            );

            this.activeDialog.show();
        } else {
            AlertUtils.sayMessageWithContext(getActivity(), SAMove.getString2(R.string.cannot_track_empty_route));
        }
    }

    /**
     * Rebuilds the option sets before showing them. SELECT_ALL is dropped from the multi set when
     * every row is selected and otherwise inserted at the front, so with 3 routes and 3 selected
     * it is absent, while with 2 selected it comes first. The zero set loses SELECT_ALL only when
     * the list is empty.
     */
    @Override
    public void showOptionsDialog() {

        if (adapter.getSelectedCount() == adapter.getItemCount()) {
            multiOrderOptions = AppUtils.removeOptions(multiOrderOptions, DialogOptions.SELECT_ALL);
        } else {
            multiOrderOptions = AppUtils.insertOption(multiOrderOptions, DialogOptions.SELECT_ALL, 0);
        }

        if (adapter.getItemCount() == 0) {
            zeroOrderOptions = AppUtils.removeOptions(zeroOrderOptions, DialogOptions.SELECT_ALL);
        } else {
            zeroOrderOptions = AppUtils.insertOption(zeroOrderOptions, DialogOptions.SELECT_ALL, 0);
        }

        // The options dialog receives the selection count and the three filtered sets, and becomes
        // activeDialog so the click listener can dismiss it.
        this.activeDialog = Dialogs.createOptionsDialog(
                getActivity(),
                adapter.getSelectedCount(),
                this.itemClickListener,
                filterZeroOptions(),
                filterSingleOptions(),
                filterMultipleOptions());

        this.activeDialog.show();
    }

    /**
     * Called by the adjust and assign flows after they write a new route file, so the new route
     * shows up in the list.
     */
    public void refreshList() {
        adapter.reloadRoutes();
    }
}
