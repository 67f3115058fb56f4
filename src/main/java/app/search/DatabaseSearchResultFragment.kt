/*
 * Shows a list of points handed in through the fragment arguments, built around a given latitude
 * and longitude, and offers an options dialog whose entries depend on the current selection.
 * onViewCreated builds a PointListAdapter from the arguments and registers an observer that shows
 * or hides the empty view. A long click on an item calls showOptionsDialog, which edits three
 * option arrays and builds the dialog, and itemClickListener then dispatches on the chosen item
 * id. Several actions reload the list through refreshPoints, which combines the stored query, the
 * finding_radius preference and a freshly requested GPS location. The adapter exists only after
 * onViewCreated, and most members dereference it with !!, so they must not run before the view is
 * created.
 */
package app.search

import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PointAdapterBase
import analytics.Analytics
import w7.ConfirmCallback
import w7.ExportCallback
import w7.RouteSelectListener
import app.location.GpsLocationManager
import app.location.NoOpLocationListener
import app.map.MapFragment
import app.pointedit.ExistingPointEditFragment
import app.pointlist.PointListAdapter
import app.storage.DatabaseHelper
import app.storage.RouteDatabaseHelper
import app.tracking2.PointHelper
import app.util3.AlertUtils
import app.util3.AppUtils
import app.util3.EmailUtils
import app.util3.FragmentNavigator
import app.util3.NotificationsManager
import app.util3.TTSUtils
import com.google.android.material.R
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingasistantmove.enums.OptionsGroups
import pl.com.tt.seeingasistantmove.features.ChildPointsFragmentWithOptions
import pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn.TurnByTurnFragment
import pl.com.tt.seeingasistantmove.utils.PrefsUtils

class DatabaseSearchResultFragment : ChildPointsFragmentWithOptions() {
    /**
     * Read from the arguments and then from saved state, and passed to getActivePointsList on
     * every reload, so each refresh repeats the same search.
     */
    private var query: String? = null
    private var adapter: PointListAdapter? = null
    /**
     * These three arrays go to the dialog as its zero, single and multiple groups;
     * showOptionsDialog inserts and removes entries in them, and the base class can replace them
     * through the setters further down.
     */
    private var optionsZero: Array<DialogOptions> = OptionsGroups.DATABASE_SEARCH_ZERO_DEFAULT
    private var optionsOne: Array<DialogOptions> = OptionsGroups.DATABASE_SEARCH_SINGLE_DEFAULT
    private var optionsTwo: Array<DialogOptions> = OptionsGroups.DATABASE_SEARCH_MULTI_DEFAULT

    // the item id identifies the chosen option
    private val itemClickListener: AdapterView.OnItemClickListener = AdapterView.OnItemClickListener { _, _, _, id ->
        when (id.toInt()) {
            // Nothing is deleted here; dialogListener.onConfirm removes the points only if the
            // user confirms.
            1 -> PointHelper.confirmDeletePoints(activity, true, dialogListener)
            // The intent is started only if launchIfResolvable accepts it, and then it is started
            // for a result with request code 150.
            5 -> EmailUtils.launchIfResolvable(EmailUtils.sendPointsSqlEmailIntent(adapter!!.selectedPoints)) { startActivityForResult(it, 150) }
            24 -> EmailUtils.launchIfResolvable(EmailUtils.sendPointsGpxEmailIntent(adapter!!.selectedPoints)) { startActivityForResult(it, 150) }
            // This branch and several others read selectedPoints[0], so they need at least one
            // selected point; an empty selection throws IndexOutOfBoundsException.
            47 -> PointHelper.sharePointByEmail(requireActivity(), adapter!!.selectedPoints[0])
            52 -> Dialogs.createRoutesDialog(activity!!, shareAction).show()
            94 -> openOrderOptions()
            96 -> FragmentNavigator.replaceChildFragment(parentFragment!!, TurnByTurnFragment.newInstance(adapter!!.selectedPoints[0]))
            // The map is added over the list and pushed onto the parent's back stack, so Back
            // brings the user to this list again.
            100 -> parentFragment!!.childFragmentManager.beginTransaction()
                .add(R.id.container, MapFragment.newInstance(adapter!!.selectedPoints), " currentMapFragment")
                .addToBackStack("DatabaseSearchResultFragment").commit()
            9 -> Dialogs.createDatabaseDialog(activity!!, singlePointAction).show()
            10 -> Dialogs.createDatabaseDialog(activity!!, selectedPointsAction).show()
            11 -> adapter!!.selectAll()
            12 -> PointHelper.addPointsToDatabase(activity!!, "privatedb", adapter!!.selectedPoints)
            13 -> PointHelper.addPointsToSavedAndTracking(activity, adapter!!.selectedPoints)
            14 -> PointHelper.addPointsToDatabase(activity!!, "favorite", adapter!!.selectedPoints)
            17 -> toggleExploration()
            18 -> PointHelper.addPointsToTrackingDefault(activity, adapter!!.selectedPoints)
            19 -> {
                val parent = parentFragment!!
                // The point is looked up by its first selected position in the adapter, not taken
                // from selectedPoints.
                val point = adapter!!.getItem(adapter!!.selectedPositions[0])
                FragmentNavigator.replaceChildFragmentWithBackStack(parent, ExistingPointEditFragment.newInstance(point), ExistingPointEditFragment::class.java.simpleName)
                // The reload runs asynchronously: refreshPoints only asks for a location, and the
                // list changes once a fix arrives.
                refreshPoints()
            }
            20 -> {
                val p = adapter!!.selectedPoints[0]
                // After the simulation starts, the list is queried again around the simulated
                // point's own coordinates instead of a GPS fix; the radius is the finding_radius
                // preference, 2500 if unset.
                PointHelper.startSimulation(p)
                adapter!!.clear()
                emptyContainer.visibility = View.VISIBLE
                val radius = PrefsUtils.getInt("finding_radius", 2500).toDouble()
                adapter!!.setPoints(DatabaseHelper.getInstance().getActivePointsList(query, radius, p.latitude, p.longitude), p.latitude, p.longitude)
                emptyContainer.visibility = View.GONE
            }
            21 -> {
                // After the simulation stops, refreshPoints reloads the list around a new GPS
                // location.
                PointHelper.stopSimulation()
                refreshPoints()
            }
            22 -> PointHelper.replaceWithMapFragment(parentFragment, adapter!!.selectedPoints[0], "DatabaseSearchResultFragment")
            26 -> Dialogs.createRoutesDialog(activity!!, exportAction).show()
            27 -> adapter!!.deselectAll()
            28 -> startActivity(PointHelper.createNavigationIntent(adapter!!.selectedPoints[0].latitude, adapter!!.selectedPoints[0].longitude))
        }
        // Runs after every branch, including ids that match no case, so any click closes the
        // dialog.
        dialog!!.dismiss()
    }

    /**
     * Gives the base class the number of selected positions.
     */
    override val code: Int
        get() = adapter!!.selectedPositions.size
    override fun getTitle(): String =
        SAMove.getString2(pl.com.tt.seeingassistantmove.R.string.search_for_a_point)
    var singlePointAction: ExportCallback = ExportCallback { exportType: String -> savePoint(exportType) }
        private set
    var selectedPointsAction: ExportCallback = ExportCallback { exportType: String -> saveSelectedPoints(exportType) }
        private set
    /**
     * Deletes the selected points, then picks the spoken message by count: 2 or more selected
     * gives the plural message, 0 or 1 the singular one. The count is read before refreshPoints
     * reloads the list.
     */
    var dialogListener: ConfirmCallback = object : ConfirmCallback {
        override fun onConfirm() {
            DatabaseHelper.getInstance().deletePoints(adapter!!.selectedPoints)
            if (adapter!!.selectedPoints.size >= 2) {
                AlertUtils.sayResourceWithContext(activity, pl.com.tt.seeingassistantmove.R.string.msg_points_deleted)
            } else {
                AlertUtils.sayResourceWithContext(activity, pl.com.tt.seeingassistantmove.R.string.msg_point_deleted)
            }
            refreshPoints()
        }

        override fun onCancel() {}
    }
        private set
    var shareAction: RouteSelectListener = RouteSelectListener { exportType: String -> sharePoint(exportType) }
        private set
    var exportAction: RouteSelectListener = RouteSelectListener { route: String -> exportPoints(route) }
        private set

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored so the query survives recreation; onViewCreated reads it back and lets it
        // override the argument value.
        outState.putString(QUERY, query)
        super.onSaveInstanceState(outState)
    }

    override val description: String
        get() = "DATABASE_SEARCH_ZERO_ORDER"

    override fun onOrientationChanged() {
        // Announces the direction from currentLocation to the first listed point; an empty list
        // produces no announcement.
        if (adapter!!.itemCount > 0) {
            TTSUtils.sayClosestPointDirection(currentLocation, adapter!!.getItem(0))
        }
    }

    override val url: String
        get() = "DATABASE_SEARCH_SINGLE_ORDER"
    override val label: String
        get() = "DATABASE_SEARCH_MULTI_ORDER"

    override fun showOptionsDialog() {
        // Returns before the view exists, when there is no adapter to count selections in.
        if (adapter == null) {
            return
        }
        val selectedCount = adapter!!.selectedPoints.size
        // When every item is selected, SELECT_ALL is removed from the multiple group; otherwise it
        // is put back at position 0.
        if (selectedCount == adapter!!.itemCount) {
            optionsTwo = AppUtils.excludeFromOptions(optionsTwo, DialogOptions.SELECT_ALL)
        } else {
            optionsTwo = AppUtils.addToOptionsOnPosition(optionsTwo, DialogOptions.SELECT_ALL, 0)
        }
        // With an empty list, both SELECT_ALL and ADD_ALL_POINTS_TO_DB are removed from the zero
        // group; otherwise they are inserted at positions 0 and 1.
        if (adapter!!.itemCount == 0) {
            optionsZero = AppUtils.excludeFromOptions(optionsZero, DialogOptions.SELECT_ALL)
            optionsZero = AppUtils.excludeFromOptions(optionsZero, DialogOptions.ADD_ALL_POINTS_TO_DB)
        } else {
            optionsZero = AppUtils.addToOptionsOnPosition(optionsZero, DialogOptions.SELECT_ALL, 0)
            optionsZero = AppUtils.addToOptionsOnPosition(optionsZero, DialogOptions.ADD_ALL_POINTS_TO_DB, 1)
        }
        // EDIT is hidden only when exactly one point is selected and its description is null; in
        // every other case it is inserted at position 3.
        optionsOne = if (adapter!!.selectedPoints.size == 1 && adapter!!.selectedPoints[0].description == null) {
            AppUtils.excludeFromOptions(optionsOne, DialogOptions.EDIT)
        } else {
            AppUtils.addToOptionsOnPosition(optionsOne, DialogOptions.EDIT, 3)
        }
        val selectedCountForDialog = adapter!!.selectedPositions.size
        // The selected count lets the dialog pick a group; the zero group passes through
        // filterZeroOptions and then filterOptions first.
        dialog = Dialogs.createOptionsDialog(requireActivity(), selectedCountForDialog, itemClickListener, filterOptions(filterZeroOptions()), filterSingleOptions(), filterMultipleOptions())
        dialog!!.show()
    }

    private fun savePoint(exportType: String) {
        // Adds every point in the list, not just the selected ones, under the chosen export type,
        // then reloads.
        PointHelper.addPointsToDatabase(requireActivity(), exportType, adapter!!.points)
        refreshPoints()
    }

    private fun saveSelectedPoints(exportType: String) {
        // Null entries are dropped before the selected points are saved.
        val selectedPoints = ArrayList<Point>()
        for (point in adapter!!.selectedPoints) {
            if (point != null) {
                selectedPoints.add(point)
            }
        }
        PointHelper.addPointsToDatabase(requireActivity(), exportType, selectedPoints)
        refreshPoints()
    }

    private fun sharePoint(exportType: String) {
        // The summary covers every listed point, not only the selected ones.
        PointHelper.showPointsSummary(requireActivity(), exportType, adapter!!.points)
    }

    private fun exportPoints(route: String) {
        // Inserts the selected points into the chosen route and speaks the message that the insert
        // returns.
        AlertUtils.sayMessageWithContext(activity, RouteDatabaseHelper.insertPoints(route, adapter!!.selectedPoints, null))
    }

    private fun onAdapterLongClick(view: View): Boolean {
        showOptionsDialog()
        return false
    }

    override fun getAdapter(): PointAdapterBase<*>? {
        return adapter
    }

    override fun getSecondOptions(): Array<DialogOptions> {
        return optionsTwo
    }

    override fun getMainOptions(): Array<DialogOptions> {
        return optionsOne
    }

    override fun getAllOptions(): Array<DialogOptions> {
        return optionsZero
    }

    override fun setOptionsTwo(options: Array<DialogOptions>) {
        optionsTwo = options
    }

    override fun setOptionsOne(options: Array<DialogOptions>) {
        optionsOne = options
    }

    override fun setOptionsAll(options: Array<DialogOptions>) {
        optionsZero = options
    }

    /**
     * The empty view follows the list: shown while the adapter has no items.
     */
    private fun bindAdapter(adapter: PointListAdapter?, list: RecyclerView) {
        // Only onChanged is overridden, so the empty view updates on notifyDataSetChanged but not
        // on range notifications such as item inserts.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                emptyContainer.visibility = if (list.adapter?.itemCount == 0) View.VISIBLE else View.GONE
            }
        })
    }

    private fun refreshPoints() {
        // The callback runs when a fix arrives, and the search is repeated around that fix with
        // the finding_radius preference, 2500 if unset.
        GpsLocationManager.getInstance().requestLocation(object : NoOpLocationListener() {
            override fun onLocationChanged(location: Location) {
                super.onLocationChanged(location)
                emptyContainer.visibility = View.VISIBLE
                val radius = PrefsUtils.getInt("finding_radius", 2500).toDouble()
                adapter!!.setPoints(DatabaseHelper.getInstance().getActivePointsList(query, radius, location.latitude, location.longitude), location.latitude, location.longitude)
                emptyContainer.visibility = View.GONE
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recycler view is set up before the adapter exists; the adapter is attached further
        // down.
        setupRecyclerView()
        disableRefresh()
        val points = requireArguments().getParcelableArrayList<Point>("points")
        query = requireArguments().getString(QUERY)
        val latitude = requireArguments().getDouble("latitude")
        val longitude = requireArguments().getDouble("longitude")
        // Keeps the argument location for onOrientationChanged, which measures directions from it.
        currentLocation = Point(latitude, longitude)
        // Long clicks on list items open the options dialog through onAdapterLongClick.
        adapter = PointListAdapter(points, latitude, longitude) { view1: View -> onAdapterLongClick(view1) }
        recyclerView.adapter = adapter
        bindAdapter(adapter, recyclerView)
        emptyContainer.visibility = View.GONE
        // On recreation, the saved query replaces the one from the arguments.
        if (savedInstanceState != null) {
            query = savedInstanceState.getString(QUERY)
        }
        NotificationsManager.stopSounds()
        Analytics.trackScreen("DatabaseSearchResultF")
    }

    companion object {
        private const val QUERY = "QUERY"

        @JvmStatic
        fun newInstance(selectedPoints: ArrayList<Point>?, latitude: Double, longitude: Double, query: String?): DatabaseSearchResultFragment {
            val bundle = Bundle().apply {
                putParcelableArrayList("points", selectedPoints)
                putDouble("latitude", latitude)
                putDouble("longitude", longitude)
                putString(QUERY, query)
            }
            return DatabaseSearchResultFragment().apply {
                arguments = bundle
            }
        }
    }
}
