/*
 * Lists the points stored for the profile named in the "current_profile" preference and lets the
 * user add or delete them through an options dialog. A CursorLoader queries the profile content
 * URI filtered by that name, and onLoadFinished turns each row into a Point and builds a new
 * PointAdapter. A long press on an item opens the options dialog, and the id of the option chosen
 * there decides between deleting the selected points and opening a point search. showOptionsDialog
 * and onItemClick dereference the adapter and dialog with !!, so they expect a load to have
 * finished and the dialog to have been created first.
 */
package app.profile

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.PointAdapter
import analytics.Analytics
import app.base.BaseFragment
import w7.ConfirmCallback
import listeners.ActionListener
import app.provider.AppContract
import app.storage.ProfilePointHelper
import app.ui.binding.FragmentProfileActivationPointsBinding
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.dialoges.PointSearchDialog
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

/**
 * profile activation points fragment
 */
class ProfileActivationPointsFragment :
    BaseFragment(), ActionListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Backing field for the view binding, set in onCreateView; the binding getter throws if it is
     * read while this is null.
     */
    private var _binding: FragmentProfileActivationPointsBinding? = null
    private val binding: FragmentProfileActivationPointsBinding get() = _binding!!
    /**
     * Id of the one loader this fragment starts; onCreateLoader ignores it and always builds the
     * same query.
     */
    private var profileLoaderId = 0
    private var adapter: PointAdapter? = null
    /**
     * Option sets passed to Dialogs.createOptionsDialog together with the number of selected
     * positions.
     */
    private val itemOptions = arrayOf(
        DialogOptions.ADD_PROFILE_ACTIVATION_POINTS, DialogOptions.CANCEL)
    private val selectedOptions = arrayOf(
        DialogOptions.ADD_PROFILE_ACTIVATION_POINTS, DialogOptions.DELETE, DialogOptions.CANCEL)
    private val allOptions = arrayOf(
        DialogOptions.ADD_PROFILE_ACTIVATION_POINTS, DialogOptions.DELETE, DialogOptions.CANCEL)
    /**
     * Forwards option clicks to onItemClick; the item id, not its position, selects the action.
     */
    private var itemClickListener = AdapterView.OnItemClickListener { parent, v, position, id -> onItemClick(parent, v, position, id) }

    private fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
        // 1: delete the selected points, 73: add profile activation points
        when (id.toInt()) {
            1 -> {
                // Maps each selected adapter position to its Point's database id, so deletion
                // works on row ids rather than list positions.
                val rowId = ArrayList<Long>()
                val selectedPositions = adapter!!.selectedPositions
                for (selectedPos in selectedPositions) {
                    rowId.add(adapter!!.getPoint(selectedPos).id)
                }
                ProfilePointHelper.deletePointsFromProfile(
                    PrefsUtils.getString("current_profile"), rowId)
            }
            // The callback first clears the profile's stored points, so the new selection replaces
            // them instead of being added to them.
            73 -> PointSearchDialog.showSearchDialog(
                activity, R.string.select_points_of_activation_of_profile, false, true) { points: ArrayList<Point> ->
                ProfilePointHelper.clearPointsForProfile(PrefsUtils.getString("current_profile"))
                // Two parallel lists: the chosen points that match a stored point, and those
                // points' ids, both kept for the override prompt.
                val existingPoints = ArrayList<Point>()
                val existingPointIds = ArrayList<Long>()

                // Points that already activate another profile are collected separately
                for (i in points.indices.reversed()) {  // iterate from end to start so that removing an element keeps the remaining indices valid
                    // A match needs the same name and exact coordinates; its description is copied
                    // onto the chosen point so the prompt can show it.
                    val existingPoint = ProfilePointHelper.findPoint(
                        points[i].name, points[i].latitude, points[i].longitude)
                    if (existingPoint != null) {
                        existingPoints.add(points[i])
                        existingPointIds.add(points[i].id)
                        existingPoints[existingPoints.size - 1].description = existingPoint.description
                        points.removeAt(i)
                    }
                }
                // Only points with no match are stored at once; matched points wait for the user's
                // answer.
                ProfilePointHelper.addActivationPoints(PrefsUtils.getString("current_profile"), points)
                if (existingPoints.size > 0) {
                    // Builds one message: a header line, then one line per matched point, each
                    // ending with the platform line separator, then the override question; two
                    // matches give four lines in all.
                    var pointsString = SAMove.getString2(R.string.next_points_are_activating_other_profiles) + System.getProperty("line.separator")
                    for (p in existingPoints) {
                        pointsString += String.format(SAMove.getString2(R.string.s_is_activating_s), p.name, p.description) + System.getProperty("line.separator")
                    }
                    pointsString += SAMove.getString2(R.string.do_you_want_override_those_points)
                    Dialogs.createConfirmDialog(requireActivity(), "", pointsString, object : ConfirmCallback {
                        override fun onConfirm() {
                            // Deletes rows by the ids of the chosen points, then stores the
                            // matched points for the current profile; cancel writes nothing, so
                            // those points are left out of this profile.
                            ProfilePointHelper.deletePoints(existingPointIds)
                            ProfilePointHelper.addActivationPoints(PrefsUtils.getString("current_profile"), existingPoints)
                        }

                        override fun onCancel() {}
                    }).show()
                }
            }.show()
            else -> {
            }
        }
        // Reached for every option id, including cancel and unknown ids, so the options dialog
        // always closes after the action is started.
        dialog!!.dismiss()
    }

    /**
     * Long-press handler given to PointAdapter; returning true marks the long click as handled.
     */
    private fun onItemLongClick(view: View?): Boolean {
        showOptionsDialog()
        return true
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        // Rewinds to before the first row, so the loop reads every row even if the cursor was
        // moved earlier; a cursor with three rows gives three Points.
        data.moveToPosition(-1)
        val points = ArrayList<Point>()
        while (data.moveToNext()) {
            val name = data.getString(data.getColumnIndex("point_name"))
            val latitude = data.getDouble(data.getColumnIndex("latitude"))
            val longitude = data.getDouble(data.getColumnIndex("longitude"))
            val id = data.getLong(data.getColumnIndex("_id"))
            // Only coordinates, name and id are set; the description is left as the Point
            // constructor sets it.
            val point = Point(latitude, longitude)
            point.name = name
            point.id = id
            points.add(point)
        }
        // Each finished load builds a new adapter, so selections held by the previous adapter
        // instance are not carried over.
        val adapter = PointAdapter(
            points, 0.0, 0.0) { view: View? -> onItemLongClick(view) }
        this.adapter = adapter
        binding.recyclerView.adapter = adapter
        // Passes the new adapter to the base class so it can show or hide the empty-list text.
        updateEmptyDescription(adapter, binding.recyclerView)
    }

    /**
     * Nothing to release, because the adapter holds its own Point list copied out of the cursor.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {}
    override fun getTitle(): String {
        return SAMove.getString2(R.string.profile_activation_points)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Selects rows whose profile_name equals the stored current profile, passed as a bound
        // selection argument.
        return CursorLoader(
            requireActivity(),
            AppContract.ProfileUserOsmCategories.contentUri,
            AppContract.UserOsmCategoriesColumns.projection,
            "profile_name=?",
            arrayOf(PrefsUtils.getString("current_profile")),
            "profile_name ASC"
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        _binding = FragmentProfileActivationPointsBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.setLayoutManager(LinearLayoutManager(activity))
        // Starts the loader, or reattaches it if it already exists; results arrive in
        // onLoadFinished.
        loaderManager.initLoader(profileLoaderId, null, this)
        Analytics.logScreen("ProfileActivationPointsF")
    }

    override fun showOptionsDialog() {
        // Stored in the inherited dialog field so onItemClick can dismiss it after handling an
        // option.
        dialog = Dialogs.createOptionsDialog(
            requireActivity(), adapter!!.selectedPositions.size,
            itemClickListener, itemOptions, selectedOptions, allOptions)
        dialog!!.show()
    }

    companion object {
        /**
         * Factory with an empty argument bundle; nothing is read from it, since the profile comes
         * from preferences.
         */
        fun create(): ProfileActivationPointsFragment {
            val args = Bundle()
            val fragment = ProfileActivationPointsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
