/*
 * Drives the points tab: it starts and stops route recording, adds control points, imports routes
 * and opens other pages in the parent fragment's container. Recording state lives in the
 * preferences "IS_RECORDING" and "ACTIVE_ROUTE_NAME". startNewRoute and the stop branch of
 * toggleRecording write them, and updateRecordButton reads them. Start and stop each wait for a
 * GPS fix and then store a start or end point with id -2. Import shows a progress dialog,
 * subscribes this fragment to EventBus, runs the import on a background scheduler and closes the
 * dialog when an ImportEvent arrives.
 */
package app.pages.points

import android.app.ProgressDialog
import android.content.DialogInterface
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.R as MaterialR
import de.greenrobot.event.EventBus
import exportpoints.ExportFragment
import app.base.TabPagesFragment
import app.databaselist.DatabaseListFragment
import app.db.RouteDatabaseManager
import app.foursquare.FoursquareFragment
import app.importer.ImportHelper
import app.talnenex.TalneNexPointsFragment
import app.location.GpsLocationManager
import app.location.NoOpLocationListener
import app.providers.Providers
import app.storage.RouteDatabaseHelper
import app.tracking2.PointHelper
import app.ui.binding.FragmentPointsBinding
import app.util3.AlertUtils
import app.util3.FragmentNavigator
import app.util3.NotificationsManager
import app.tasks.TaskRunner
import app.selrazo.SelraZoFragment
import ui.routes.RouteListFragment
import analytics.Analytics
import w7.InputCallback
import pl.com.tt.seeingassistantmove.R
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.events.ImportEvent
import pl.com.tt.seeingasistantmove.features.MainActivity
import pl.com.tt.seeingasistantmove.features.pages.points_page.shortcut_points.ShortcutPointsListFragment
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Lives as a child of a parent fragment, and most navigation swaps the parent's container, so
 * every requireParentFragment call throws if there is no parent.
 */
class PointsPageFragment : TabPagesFragment(), MainActivity.Titled {

    companion object Factory {
        @JvmField
        val TAG: String = PointsPageFragment::class.java.simpleName

        fun create(): PointsPageFragment {
            return PointsPageFragment()
        }
    }

    /**
     * Holds a value only between onCreateView and onDestroyView; location callbacks can fire
     * outside that window.
     */
    private var _binding: FragmentPointsBinding? = null
    /**
     * Assigned anew on each importRoute call; onEvent dismisses whichever dialog was assigned
     * last.
     */
    private lateinit var mImportProgressDialog: ProgressDialog

    private fun openSubPage() {
        val moreFragment = requireParentFragment()
        val fragment = TalneNexPointsFragment.newInstance()
        // The back stack tag is the target class's simple name, unlike the TAG used by the
        // transactions below.
        FragmentNavigator.replaceChildFragmentWithBackStack(
            moreFragment,
            fragment,
            TalneNexPointsFragment::class.java.simpleName
        )
    }

    private fun openShortcutPoints() {
        requireParentFragment().childFragmentManager.beginTransaction()
            .replace(
                MaterialR.id.container,
                ShortcutPointsListFragment.newInstance()
            ).addToBackStack(TAG).commit()
    }

    /**
     * Called from onResume and from location callbacks, which may arrive after the view is gone.
     */
    private fun updateRecordButton() {
        if (_binding == null) return
        // While recording, the main button reads "stop" and the control-point button is shown;
        // otherwise it reads "record" and that button is hidden.
        if (PrefsUtils.getBoolean("IS_RECORDING", false)) {
            binding.registerRouteButton.setText(R.string.button_stop_route_recording)
            binding.addControlPointButton.visibility = View.VISIBLE
        } else {
            binding.registerRouteButton.setText(R.string.button_record_route)
            binding.addControlPointButton.visibility = View.GONE
        }
    }

    private fun startNewRoute(routeName: String) {
        // An empty name is rejected before any location request or database work.
        if (TextUtils.isEmpty(routeName)) {
            AlertUtils.sayResourceWithContext(activity, R.string.route_name_cannot_be_empty)
        } else {
            val routeDatabaseManager = RouteDatabaseManager(activity)
            GpsLocationManager.getInstance()
                .requestLocationWithFallback(object : NoOpLocationListener() {
                    override fun onLocationChanged(location: Location) {
                        // Stays false if createDatabase returns false or throws IOException, and
                        // both cases end in the route-exists alert.
                        var created = false
                        try {
                            created = routeDatabaseManager.createDatabase(routeName)
                            if (created) {
                                // The three counters reset to 0 for the new route, and the route
                                // name becomes active only when creation succeeded.
                                PrefsUtils.putLong("LAST_USER_INSERTED_ID", 0)
                                PrefsUtils.putLong("LAST_INTERVAL_INSERTED_ID", 0)
                                PrefsUtils.putLong("LAST_SAVE_TIME", 0)
                                PrefsUtils.putString("ACTIVE_ROUTE_NAME", routeName)
                            }
                            // The manager's database is closed before the start point goes in
                            // through RouteDatabaseHelper, which addresses the route by name.
                            routeDatabaseManager.closeDatabase()
                            if (created) {
                                val point = Point(
                                    location.latitude,
                                    location.longitude,
                                    location.accuracy
                                )
                                point.name = SAMove.getString2(R.string.start_point)
                                // The end point written in toggleRecording gets the same -2 id.
                                point.id = -2L
                                RouteDatabaseHelper.insertPoint(
                                    routeName,
                                    point,
                                    location.accuracy
                                )
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        if (created) {
                            // Recording is flagged only after the database and start point exist,
                            // so the button updates to "stop" in the same step.
                            PrefsUtils.putBoolean("IS_RECORDING", true)
                            updateRecordButton()
                            // The route name fills the format argument of the localized message,
                            // e.g. "Walk" gives the recording message naming "Walk".
                            val sb = String.format(
                                SAMove.getString2(R.string.msg_recording_on_route),
                                routeName
                            )
                            AlertUtils.sayMessageWithContext(activity, sb)
                        } else {
                            AlertUtils.sayResourceWithContext(
                                activity,
                                R.string.alert_route_exists
                            )
                        }
                    }
                }, true)
        }
    }

    /**
     * Throws NullPointerException if used outside the view lifecycle, which is why
     * updateRecordButton checks _binding first.
     */
    private val binding: FragmentPointsBinding
        get() = _binding!!

    private fun bindClickListeners() {
        binding.registerRouteButton.setOnClickListener { v ->
            toggleRecording()
        }

        binding.addControlPointButton.setOnClickListener { v ->
            addCurrentLocationPoint()
        }
        binding.foursquareButton.setOnClickListener { v ->
            openMorePage()
        }
        binding.talneNexButton.setOnClickListener { v ->
            openSubPage()
        }
        // pointsDatabaseButton opens DatabaseListFragment, routeListsButton opens
        // RouteListFragment, savedPointsButton opens SelraZoFragment and favoritePointsButton
        // opens ExportFragment.
        binding.pointsDatabaseButton.setOnClickListener { v ->
            openStatsPage()
        }
        binding.databaseToImportButton.setOnClickListener { v ->
            importRoute()
        }
        binding.routeListsButton.setOnClickListener { v ->
            openOptionsPage()
        }
        binding.savedPointsButton.setOnClickListener { v ->
            openMapPage()
        }
        binding.shortcutsButton.setOnClickListener { v ->
            openShortcutPoints()
        }
        binding.favoritePointsButton.setOnClickListener { v ->
            openExportPage()
        }
    }

    private fun addCurrentLocationPoint() {
        // Uses requestLocation without the fallback variant that start and stop use.
        GpsLocationManager.getInstance().requestLocation(object : NoOpLocationListener() {
            override fun onLocationChanged(location: Location) {
                // The vibration starts at once with three 400 ms pulses split by 200 ms pauses,
                // and -1 means it plays once.
                NotificationsManager.vibratePattern(
                    longArrayOf(0, 400, 200, 400, 200, 400),
                    -1
                )
                // Returns the owning route's name; an empty result means nothing is announced.
                val owner = RouteDatabaseHelper.insertNewUserPointToActiveRoute(
                    location.latitude,
                    location.longitude,
                    location.accuracy
                )
                if (!TextUtils.isEmpty(owner)) {
                    AlertUtils.sayMessageWithContext(
                        activity,
                        owner + SAMove.getString2(R.string.added_to_route)
                    )
                }
            }
        })
    }

    private fun importRoute() {
        // Each import gets its own helper, and the dialog's cancel button is bound to that same
        // instance.
        val importHelper = ImportHelper(activity)
        mImportProgressDialog = ProgressDialog(activity)
        mImportProgressDialog.setTitle(R.string.please_wait)
        mImportProgressDialog.setMessage(SAMove.getString2(R.string.importing))
        // Back presses and outside taps cannot close the dialog; only the cancel button or an
        // ImportEvent does.
        mImportProgressDialog.setCancelable(false)
        mImportProgressDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            SAMove.getString2(R.string.button_cancel)
        ) { dialog, which -> importHelper.cancelImport() }
        // The check means repeated imports register this fragment only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The dialog is shown before the work is scheduled, so it is up while the import runs.
        mImportProgressDialog.show()
        Providers.getSecondaryScheduler().scheduleDirect {
            try {
                // Runs on the secondary scheduler, off the thread that showed the dialog;
                // exceptions are only printed.
                importHelper.importAllForced()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun openMorePage() {
        val moreFragment = requireParentFragment()
        val fragment = FoursquareFragment.newInstance()
        // Opens FoursquareFragment under the back stack tag "MorePageFragment".
        FragmentNavigator.replaceChildFragmentWithBackStack(moreFragment, fragment, "MorePageFragment")
    }

    fun toggleRecording() {
        // Does nothing at all when location is unavailable, neither starting nor stopping.
        if (GpsLocationManager.getInstance().isLocationAvailable(requireActivity())) {
            if (!PrefsUtils.getBoolean("IS_RECORDING", false)) {
                val now = Date(System.currentTimeMillis())
                // The suggested name has minute precision, so two starts in the same minute
                // propose the same name.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
                val dateStr = sdf.format(now)
                Dialogs.showInputDialog(
                    requireActivity(),
                    dateStr,
                    SAMove.getString2(R.string.tf_hint_insert_name_for_route),
                    R.string.confirm_label,
                    object : InputCallback {
                        override fun onConfirm(inputText: String, outputText: String) {
                            // The route is named from outputText, the dialog's result, not from
                            // inputText.
                            startNewRoute(outputText)
                        }

                        // Left empty, so that confirm path starts no route.
                        override fun onConfirmAndSave(inputText: String, outputText: String) {}
                    }).show()
            } else {
                GpsLocationManager.getInstance()
                    .requestLocationWithFallback(object : NoOpLocationListener() {
                        override fun onLocationChanged(location: Location) {
                            val point = Point(
                                location.latitude,
                                location.longitude,
                                location.accuracy
                            )
                            point.name = SAMove.getString2(R.string.end_point)
                            point.id = -2L
                            // Captured before ACTIVE_ROUTE_NAME is cleared below, so turn
                            // detection still gets the finished route.
                            val routeName =
                                PrefsUtils.getString("ACTIVE_ROUTE_NAME")
                            RouteDatabaseHelper.insertPoint(
                                PrefsUtils.getString("ACTIVE_ROUTE_NAME"),
                                point,
                                location.accuracy
                            )
                            // Recording is cleared only after the end point was inserted into the
                            // active route.
                            PrefsUtils.putBoolean("IS_RECORDING", false)
                            PrefsUtils.putString("ACTIVE_ROUTE_NAME", "")
                            if (PrefsUtils.getBoolean("AUTO_TURNS_DETECTION")) {
                                val scheduler = TaskRunner.getScheduler()
                                // Turn detection runs on the TaskRunner scheduler and only when
                                // the AUTO_TURNS_DETECTION preference is true.
                                scheduler.scheduleDirect {
                                    PointHelper.detectTurns(activity, routeName, null)
                                }
                            }
                            updateRecordButton()
                            AlertUtils.sayResourceWithContext(
                                activity,
                                R.string.msg_recording_stopped
                            )
                        }
                    }, true)
            }
        }
    }

    fun openOptionsPage() {
        // Replaces the parent's container with the route list and can be reversed with Back
        // through the TAG entry.
        requireParentFragment().childFragmentManager.beginTransaction()
            .replace(MaterialR.id.container, RouteListFragment.newInstance())
            .addToBackStack(TAG).commit()
    }

    fun openMapPage() {
        // The map page opens only when location is available; otherwise the tap does nothing.
        if (GpsLocationManager.getInstance().isLocationAvailable(requireActivity())) {
            requireParentFragment().childFragmentManager.beginTransaction()
                .replace(MaterialR.id.container, SelraZoFragment.newInstance())
                .addToBackStack(TAG).commit()
        }
    }

    override fun getTitle(): String {
        // Supplies the title through MainActivity.Titled.
        return SAMove.getString2(R.string.title_points)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the container, and the binding is kept until onDestroyView.
        _binding = FragmentPointsBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding makes updateRecordButton a no-op until a new view is created.
        _binding = null
    }

    override fun onDestroy() {
        // Unregistered in onDestroy rather than onDestroyView, so an import that finishes after
        // the view is gone still closes its dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    // EventBus callback for import events
    fun onEvent(event: ImportEvent?) {
        // Every ImportEvent closes the dialog, whatever its content, even null.
        mImportProgressDialog.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the button from preferences each time the page returns to the foreground.
        updateRecordButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        setHasOptionsMenu(true)
        // Logs the screen under the name "PointsPageF".
        Analytics.logScreen("PointsPageF")
    }

    fun openStatsPage() {
        // Opens DatabaseListFragment in the parent's container with no location check.
        requireParentFragment().childFragmentManager.beginTransaction()
            .replace(
                MaterialR.id.container,
                DatabaseListFragment.newInstance()
            ).addToBackStack(TAG).commit()
    }

    fun openExportPage() {
        // Like openMapPage, the export page opens only when location is available.
        if (GpsLocationManager.getInstance().isLocationAvailable(requireActivity())) {
            requireParentFragment().childFragmentManager.beginTransaction()
                .replace(MaterialR.id.container, ExportFragment.newInstance())
                .addToBackStack(TAG).commit()
        }
    }
}
