/*
 * A screen for setting up turn-by-turn navigation: start, end and avoided points, transport type,
 * speed, route provider and several switches, and then designating and tracking a route. Start and
 * end points come from the fragment arguments, or the end point comes from the current TBT route.
 * Searches run through LocationSearchTask and PointsObserver replace them, and those classes write
 * back into this fragment's internal fields and arguments. Most settings are saved to PrefsUtils
 * when they change and read back in onViewCreated. EventBus events refresh the avoid count, the
 * finish button and the recalculate switch, but only between onResume and onPause.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import analytics.Analytics
import app.base.BaseFragment
import app.base.PointsMapFragment
import app.base.SearchFragment
import binding.TurnByTurnBinding
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import app.location.LocationProvider
import pl.com.tt.seeingassistantmove.R
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.adapters.tbt.RouteSpeedAdapter
import pl.com.tt.seeingasistantmove.adapters.tbt.RouteTypeAdapter
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.dialoges.ShowAvoidedPointsFragment
import pl.com.tt.seeingasistantmove.events.ActiveOrBlockPointStatusChanged
import pl.com.tt.seeingasistantmove.events.AddedAvoidPointEvent
import pl.com.tt.seeingasistantmove.events.TrackedPointsFinishEvent
import pl.com.tt.seeingasistantmove.events.TrackingFinishedEvent
import pl.com.tt.seeingasistantmove.features.MainActivity
import pl.com.tt.seeingasistantmove.features.fragments.bottomsheetdialogs.SpeedBottomSheet
import pl.com.tt.seeingasistantmove.features.fragments.bottomsheetdialogs.TransportBottomSheet
import pl.com.tt.seeingasistantmove.interfaces.RouteListener
import pl.com.tt.seeingasistantmove.interfaces.dialoges.SearchListener
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingasistantmove.widget.settings_workaround.MySwitch
import app.progress.ProgressHelper
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import ui.spinner.OptionsSpinnerAdapter
import app.util3.AppUtils
import app.util3.FragmentNavigator
import app.util3.LocationUtils
import app.util3.AlertUtils

class TurnByTurnFragment : BaseFragment() {

    /**
     * Chooses which field a search result is written to, and which parent type and titles
     * showSearch passes to the search screen.
     */
    enum class PointType {
        START_POINT, END_POINT, AVOID_POINT
    }

    companion object {
        /**
         * The empty Bundle keeps the arguments non-null, so the save*Argument methods write into
         * it instead of creating a new one.
         */
        @JvmStatic
        fun newInstance() = TurnByTurnFragment().apply {
            arguments = Bundle()
        }

        @JvmStatic
        fun newInstance(endPoint: Point?) = TurnByTurnFragment().apply {
            arguments = Bundle().apply {
                putParcelable("END_POINT", endPoint)
            }
        }

        @JvmStatic
        fun newInstance(startPoint: Point?, endPoint: Point?) = TurnByTurnFragment().apply {
            arguments = Bundle().apply {
                putParcelable("START_POINT", startPoint)
                putParcelable("END_POINT", endPoint)
            }
        }
    }

    private lateinit var mTbtStartPointTv: TextView
    private lateinit var mTbtAvoidPointTv: TextView
    private lateinit var mTbtEndPointTv: TextView
    private lateinit var mTbtTransportTv: TextView
    private lateinit var mTbtSpeedRouteTv: TextView
    private lateinit var tbtFinishTrackingBtn: Button
    private lateinit var tbtShowTrackedOnMap: Button
    private lateinit var tbtShowTrackedPointsBtn: Button
    private lateinit var mDesignateBtn: Button
    private lateinit var mRouteProviderSpinner: Spinner

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private lateinit var mOurInstructionsSwitch: Switch

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private lateinit var mRecalculateRouteSwitch: Switch
    private lateinit var mFilterInstructionsSwitch: MySwitch
    private lateinit var mBlindUserSwitch: MySwitch

    /**
     * The start point is set from the arguments or by a search pick, cleared by onRemove, and
     * passed to designateRoute and to the search screen.
     */
    internal var startPoint: Point? = null

    internal var endPoint: Point? = null

    /**
     * These three fields are written by LocationSearchTask and PointsObserver; the stored
     * disposable lets the next location fix dispose the previous search.
     */
    internal var searchObservable: Observable<Map<Int, ArrayList<Point>>>? = null
    internal var scheduler: Scheduler? = null
    internal var searchDisposable: Disposable? = null
    /**
     * Non-null only between onCreateView and onDestroyView; binding() throws outside that window.
     */
    private var viewBinding: TurnByTurnBinding? = null

    /**
     * Shared with PointsObserver, which dismisses it when results or an error arrive.
     */
    internal val progressHelper = ProgressHelper()
    /**
     * True for every transport type except foot (0); observeTransport uses it to force the
     * filter-instructions switch on.
     */
    private val nonFootTransport = MutableLiveData<Boolean>()
    /**
     * Set by the RouteListener callbacks and by the designate progress dialog; the tracking
     * structure reads it through isRouteActive.
     */
    private var routeActive = false

    override fun getTitle(): String =
        SAMove.getString2(R.string.turn_by_turn_navigation)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = TurnByTurnBinding.inflate(inflater)
        return binding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    /**
     * EventBus delivers events to methods named onEvent by parameter type while this fragment is
     * registered.
     */
    fun onEvent(e: AddedAvoidPointEvent?) {
        updateAvoidCount()
    }

    /**
     * Unregistering here stops events from reaching the views while the fragment is paused;
     * onResume registers again.
     */
    override fun onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // A pending search is passed to unsubscribeOn with its scheduler only when both are set.
        searchObservable?.let { observable ->
            scheduler?.let { observable.unsubscribeOn(it) }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first, because everything below touches the lateinit view fields.
        bindViews()

        // -1 marks a missing TRANSPORT_TYPE. When present, it overwrites ROUTE_TYPE before
        // updateTransportLabel reads it: for example, 2 is stored and the label shows motorcar.
        if (arguments != null && arguments?.getInt("TRANSPORT_TYPE", -1) != -1) {
            PrefsUtils.putInt("ROUTE_TYPE", arguments?.getInt("TRANSPORT_TYPE")!!)
        }

        if (arguments != null && arguments?.getParcelable<Point>("START_POINT") != null) {
            startPoint = arguments?.getParcelable<Point>("START_POINT")!!
        }

        // The end point comes from the arguments first, otherwise from an active TBT route; if
        // neither exists, it keeps its current value.
        if (arguments != null && arguments?.getParcelable<Point>("END_POINT") != null) {
            endPoint = arguments?.getParcelable<Point>("END_POINT")!!
        } else if (SAMove.getTrackingStructure().isTBTRoute) {
            endPoint = SAMove.getTrackingStructure().tbtRouteParameters.endPoint
            mTbtEndPointTv.text = endPoint?.name
        }

        startPoint?.let {
            mTbtStartPointTv.text = it.name
        }

        endPoint?.let {
            mTbtEndPointTv.text = it.name
        }
        updateAvoidCount()
        // Defaults are route type 0 (foot) and speed 1 (shortest).
        updateTransportLabel(PrefsUtils.getInt("ROUTE_TYPE", 0))
        updateSpeedLabel(PrefsUtils.getInt("ROUTE_SPEED", 1))

        val adapter = OptionsSpinnerAdapter()
        mRouteProviderSpinner.adapter = adapter
        mRouteProviderSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The selected item id is stored and read back with the same default of 2; only
                // provider 3 shows the our-instructions switch.
                val provider = mRouteProviderSpinner.selectedItemId.toInt()
                PrefsUtils.putInt("ROUTE_PROVIDER", provider)
                if (PrefsUtils.getInt("ROUTE_PROVIDER", 2) == 3) {
                    mOurInstructionsSwitch.visibility = View.VISIBLE
                } else {
                    mOurInstructionsSwitch.visibility = View.GONE
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        mRecalculateRouteSwitch.isChecked = PrefsUtils.getBoolean("RECALCULATE_ROUTE")
        // getSpinnerOption maps the stored provider id (default 2) to a spinner position.
        mRouteProviderSpinner.setSelection(adapter.getSpinnerOption(PrefsUtils.getInt("ROUTE_PROVIDER", 2)))
        mFilterInstructionsSwitch.isChecked =
            PrefsUtils.getBoolean("FILTER_INSTRUCTIONS", true)
        // The key, trailing space included, must match the one in setOurInstructions, or the saved
        // value is never read back.
        mOurInstructionsSwitch.isChecked = PrefsUtils.getBoolean("OUR_INSTRUCTIONS ", false)
        mBlindUserSwitch.isChecked = PrefsUtils.getBoolean("BLIND_USER_MODE", true)
        // updateFinishButton runs after updateButtons, so its enabled state for the tracking
        // controls is the one that stays.
        updateButtons()
        updateFinishButton()
        // The value posted by updateTransportLabel above reaches this observer once it is
        // registered and the view lifecycle is active, so the switch lock still applies on first
        // display.
        observeTransport()
        Analytics.logScreen("TurnByTurnFragment")
    }

    /**
     * Copies views from the binding into the lateinit fields and wires every listener; each switch
     * change is saved to prefs at once.
     */
    private fun bindViews() {
        val binding = binding()
        mTbtStartPointTv = binding.tbtStartPointNameTv
        mTbtAvoidPointTv = binding.tbtAvoidPointNameTv
        mTbtEndPointTv = binding.tbtEndPointNameTv
        mTbtTransportTv = binding.tbtTransportTv
        mTbtSpeedRouteTv = binding.tbtSpeedTv
        tbtFinishTrackingBtn = binding.tbtFinishTrackingBtn
        tbtShowTrackedOnMap = binding.tbtShowTrackedOnMapBtn
        tbtShowTrackedPointsBtn = binding.tbtShowTrackingPointsBtn
        mDesignateBtn = binding.tbtDesignateBtn
        mRouteProviderSpinner = binding.tbtRouteProviderSpinner
        mOurInstructionsSwitch = binding.tbtUseOurDescriptionsRoute
        mRecalculateRouteSwitch = binding.tbtRecalculateRoute
        mFilterInstructionsSwitch = binding.tbtFilterInstructionsSwitch
        mBlindUserSwitch = binding.tbtBlindUserMode
        mRecalculateRouteSwitch.setOnCheckedChangeListener { _, isChecked ->
            setRecalculateRoute(
                isChecked
            )
        }
        mOurInstructionsSwitch.setOnCheckedChangeListener { _, isChecked ->
            setOurInstructions(
                isChecked
            )
        }
        mFilterInstructionsSwitch.setOnCheckedChangeListener { _, isChecked ->
            setFilterInstructions(
                isChecked
            )
        }
        mBlindUserSwitch.setOnCheckedChangeListener { _, isChecked ->
            setBlindUserMode(
                isChecked
            )
        }

        binding.tbtStartPointNameTv.setOnClickListener { chooseStartPoint() }
        binding.tbtEndPointNameTv.setOnClickListener { chooseEndPoint() }
        binding.tbtAvoidPointNameTv.setOnClickListener { showAvoidPoints() }
        binding.tbtSpeedRoute.setOnClickListener { showSpeedSheet() }
        binding.tbtTransportType.setOnClickListener { showTransportSheet() }
        binding.tbtFinishTrackingBtn.setOnClickListener { finishTracking() }
        binding.tbtDesignateBtn.setOnClickListener { designateRoute() }
        binding.tbtShowTrackingPointsBtn.setOnClickListener { goToTrackingPage() }
        binding.tbtShowTrackedOnMapBtn.setOnClickListener { showTrackedOnMap() }
    }

    /**
     * Throws after onDestroyView; callbacks that may arrive later, such as onRouteCleared, check
     * viewBinding first.
     */
    private fun binding(): TurnByTurnBinding {
        return viewBinding!!
    }

    private fun setBlindUserMode(blindUserMode: Boolean) {
        PrefsUtils.putBoolean("BLIND_USER_MODE", blindUserMode)
    }

    /**
     * Passes the current start and end points, either of which may be null, to the tracking
     * structure; the listener drives the progress dialog and the route controls.
     */
    private fun designateRoute() {
        SAMove.getTrackingStructure().designateRoute(
            requireContext(),
            startPoint, endPoint,
            object : RouteListener {
                @SuppressLint("SetTextI18n")
                override fun onRouteCleared() {
                    progressHelper.dismiss()
                    EventBus.getDefault().post(TrackedPointsFinishEvent())
                    if (viewBinding == null) return
                    setTrackingControlsEnabled(true)
                    mDesignateBtn.setText(R.string.redesignate_and_track_route)
                    // The route length is the label followed by the distance text of trackLength
                    // over the current tracking points.
                    binding().tbtRouteLengthTv.text = (SAMove.getString2(R.string.route_length_f) + " " +
                            LocationUtils.getDistanceText(
                                AppUtils.trackLength(SAMove.getTrackingStructure().trackingPoints)
                            ))
                }

                override fun onRouteStopped() {
                    progressHelper.dismiss()
                }

                override fun isRouteActive(): Boolean {
                    return routeActive
                }

                override fun setRouteActive(active: Boolean) {
                    routeActive = active
                }

                // The first callback marks the route active; the second one cancels the progress
                // rather than dismissing it.
                override fun onStart() {
                    progressHelper.showProgress(
                        requireActivity(),
                        R.string.designate_route_in_progress,
                        { routeActive = true },
                        { _, _ -> progressHelper.cancel() }
                    )
                }
            })
    }

    /**
     * The setting is saved only for route type 0 (foot). For other types, observeTransport checks
     * and disables the switch, and that forced change does not overwrite the stored preference.
     */
    private fun setFilterInstructions(checked: Boolean) {
        val routeType = PrefsUtils.getInt("ROUTE_TYPE", 0)
        if (routeType == 0) {
            PrefsUtils.putBoolean("FILTER_INSTRUCTIONS", checked)
        }
    }

    private fun setRecalculateRoute(checked: Boolean) {
        PrefsUtils.putBoolean("RECALCULATE_ROUTE", checked)
    }

    private fun chooseEndPoint() {
        showSearch(PointType.END_POINT)
    }

    private fun showTrackedOnMap() {
        // The check uses trackingPoints, while the map gets every entry of
        // trackedPointsNotFiltered, unwrapped to its point.
        if (SAMove.getTrackingStructure().trackingPoints.size > 0) {
            val points = ArrayList<Point>()
            points.addAll(
                SAMove.getTrackingStructure().trackedPointsNotFiltered
                    .map { it.point }
            )
            // The map is added to the back stack under a tag, so back returns to this screen.
            FragmentNavigator.replaceChildFragmentWithBackStack(
                requireParentFragment(),
                PointsMapFragment.newInstance(points),
                "currentTrackedFragment"
            )
        } else {
            // Spoken feedback is given instead of an empty map.
            AlertUtils.sayResource(R.string.msg_no_tracking_point)
        }
    }

    private fun goToTrackingPage() {
        // The cast fails if the fragment is hosted by an activity other than MainActivity.
        val manager = requireActivity() as MainActivity

        manager.selectPage(R.string.tracking, false)
    }

    private fun showSpeedSheet() {
        // The listener implements Parcelable but writes nothing; a pick saves ROUTE_SPEED and
        // updates the label.
        SpeedBottomSheet.newInstance(
            object : RouteSpeedAdapter.RouteSpeedListener {
                override fun onSpeedSelected(type: Int) {
                    PrefsUtils.putInt("ROUTE_SPEED", type)
                    updateSpeedLabel(type)
                }

                override fun writeToParcel(p0: Parcel, flags: Int) {}

                override fun describeContents() = 0
            }
        ).show(childFragmentManager, "RouteSpeedBottomSheet")
    }

    private fun chooseStartPoint() {
        showSearch(PointType.START_POINT)
    }

    private fun showTransportSheet() {
        // A pick saves ROUTE_TYPE, and updateTransportLabel also posts nonFootTransport for the
        // filter switch.
        TransportBottomSheet.newInstance(
            object : RouteTypeAdapter.TransportTypeListener {
                override fun onTransportTypeSelected(type: Int) {
                    PrefsUtils.putInt("ROUTE_TYPE", type)
                    updateTransportLabel(type)
                }

                override fun writeToParcel(p0: Parcel, p1: Int) {}
                override fun describeContents() = 0
            }
        ).show(childFragmentManager, "RouteTypeBottomSheet")
    }

    private fun setOurInstructions(checked: Boolean) {
        PrefsUtils.putBoolean("OUR_INSTRUCTIONS ", checked)
    }

    private fun updateButtons() {
        val trackSize: Int = SAMove.getTrackingStructure().size

        // The controls are enabled only when there is tracked data and it belongs to a TBT route;
        // otherwise the designate button gets its first-time text.
        if (trackSize > 0 && SAMove.getTrackingStructure().isTBTRoute) {
            setTrackingControlsEnabled(true)
            mDesignateBtn.setText(R.string.redesignate_and_track_route)
            tbtFinishTrackingBtn.setText(R.string.finish_tracking)
        } else {
            setTrackingControlsEnabled(false)
            mDesignateBtn.setText(R.string.designate_and_track_route)
        }
    }

    /**
     * The listener is shared by the start, end and avoid flows; pointType and titleRes travel
     * through LocationSearchTask to PointsObserver.
     */
    private fun createSearchListener(pointType: PointType, @StringRes titleRes: Int): SearchListener {
        return object : SearchListener {
            override fun onSearch(
                query: String,
                osm: Boolean,
                bases: Boolean,
                saved: Boolean,
                favourites: Boolean,
                foursquare: Boolean
            ) {
                // The keyboard is hidden through the start point view whichever point type is
                // searched.
                AppUtils.hideKeyboard(mTbtStartPointTv)
                // At least one source must be selected, then the query needs three or more
                // characters: "ab" (2) gives the warning, "abc" starts the search. The search
                // itself starts only when LocationProvider delivers a fix to LocationSearchTask.
                if (!osm && !bases && !saved && !favourites && !foursquare) {
                    AlertUtils.sayResourceWithContext(
                        SAMove.getAppContext(),
                        R.string.at_least_one_source_must_be_selected
                    )
                } else if (query.length >= 3) {
                    showSearchProgress()
                    LocationProvider.getInstance().requestLocation(
                        LocationSearchTask(
                            fragment = this@TurnByTurnFragment,
                            query = query,
                            osm = osm, bases = bases, saved = saved,
                            favourites = favourites, foursquare = foursquare,
                            titleRes = titleRes, pointType = pointType
                        ), true
                    )
                } else {
                    AlertUtils.sayResourceWithContext(
                        activity,
                        R.string.search_query_should_have_at_least_3_characters
                    )
                }
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(p0: Parcel, p1: Int) {
            }

            override fun onRemove() {
                // Points are kept while tracking is suspended; removing an avoid point changes no
                // field here.
                if (SAMove.getTrackingStructure().isTrackingSuspended) return

                when (pointType) {
                    PointType.START_POINT -> startPoint = null
                    PointType.END_POINT -> endPoint = null
                    PointType.AVOID_POINT -> {
                    }
                }
            }
        }
    }

    fun onEvent(v: TrackingFinishedEvent?) {
        updateFinishButton()
    }

    /**
     * Three states: no tracking points disables the controls; suspended tracking enables them with
     * "delete all"; otherwise they are enabled with "finish tracking", which matches the two
     * branches of finishTracking.
     */
    private fun updateFinishButton() {
        val isEmpty = SAMove.getTrackingStructure().trackingPoints.isEmpty()
        if (isEmpty) {
            setTrackingControlsEnabled(false)
            tbtFinishTrackingBtn.setText(R.string.finish_tracking)
        } else {
            val isSuspended = SAMove.getTrackingStructure().isTrackingSuspended
            if (isSuspended) {
                setTrackingControlsEnabled(true)
                tbtFinishTrackingBtn.setText(R.string.delete_all)
            } else {
                setTrackingControlsEnabled(true)
                tbtFinishTrackingBtn.setText(R.string.finish_tracking)
            }
        }
    }

    /**
     * Codes: 0 foot, 1 bicycle, 2 motorcar, any other value taxi; every value except 0 posts true.
     */
    private fun updateTransportLabel(transportType: Int) {
        when (transportType) {
            1 -> {
                nonFootTransport.postValue(true)
                mTbtTransportTv.setText(R.string.bicycle)
            }
            0 -> {
                nonFootTransport.postValue(false)
                mTbtTransportTv.setText(R.string.foot)
            }
            2 -> {
                nonFootTransport.postValue(true)
                mTbtTransportTv.setText(R.string.motorcar)
            }
            else -> {
                nonFootTransport.postValue(true)
                mTbtTransportTv.setText(R.string.taxi)
            }
        }
    }

    /**
     * Disabling also resets the route length text to the label followed by 0.
     */
    private fun setTrackingControlsEnabled(b: Boolean) {
        tbtFinishTrackingBtn.isEnabled = b
        tbtShowTrackedPointsBtn.isEnabled = b
        tbtShowTrackedOnMap.isEnabled = b
        binding().tbtRouteLengthTv.isEnabled = b
        if (!b) {
            binding().tbtRouteLengthTv.text = SAMove.getString2(R.string.route_length_f) + " " + 0
        }
    }

    private fun showAvoidPoints() {
        val fragment = requireParentFragment()
        FragmentNavigator.replaceChildFragment(
            fragment,
            ShowAvoidedPointsFragment.newInstance(
                createSearchListener(PointType.AVOID_POINT, R.string.choose_avoid_point)
            )
        )
    }

    /**
     * Parent types: 0 for the start point, 3 for an avoid point, and 1 for the end point (the else
     * branch). The search screen receives both current points.
     */
    private fun showSearch(pointType: PointType) {
        val parentType: Int
        val searchRes: Int
        val titleRes: Int
        when (pointType) {
            PointType.START_POINT -> {
                parentType = 0
                searchRes = R.string.start_point
                titleRes = R.string.choose_start_point
            }

            PointType.AVOID_POINT -> {
                parentType = 3
                searchRes = R.string.point_to_avoid
                titleRes = R.string.choose_avoid_point
            }

            else -> {
                parentType = 1
                searchRes = R.string.end_point
                titleRes = R.string.choose_end_point
            }
        }
        val fragment = requireParentFragment()
        FragmentNavigator.replaceChildFragment(
            fragment,
            SearchFragment.newInstanceWithoutButtons(
                parentType,
                "",
                getString(searchRes),
                R.string.search_find,
                createSearchListener(pointType, titleRes),
                startPoint,
                endPoint
            )
        )
    }

    private fun showSearchProgress() {
        // Cancelling this dialog only dismisses it, while LocationSearchTask may still deliver
        // results.
        progressHelper.showProgress(
            requireActivity(),
            R.string.label_searching_point,
            { },
            { _, _ -> progressHelper.dismiss() }
        )
    }

    private fun observeTransport() {
        // isEnabled acts as a marker so repeated values do nothing. For a non-foot value the
        // switch is checked and locked once; for foot it is unlocked and restored from
        // FILTER_INSTRUCTIONS (default true). Example: bicycle then foot gives checked and
        // disabled, then enabled with the saved value.
        nonFootTransport.observe(viewLifecycleOwner) { aBoolean ->
            if (aBoolean) {
                if (mFilterInstructionsSwitch.isEnabled) {
                    mFilterInstructionsSwitch.isChecked = true
                    mFilterInstructionsSwitch.isEnabled = false
                }
            } else {
                if (!mFilterInstructionsSwitch.isEnabled) {
                    mFilterInstructionsSwitch.isEnabled = true
                    mFilterInstructionsSwitch.isChecked =
                        PrefsUtils.getBoolean("FILTER_INSTRUCTIONS", true)
                }
            }
        }
    }

    private fun updateSpeedLabel(speedType: Int) {
        // 0 shows fastest; any other value shows shortest.
        if (speedType == 0) {
            mTbtSpeedRouteTv.setText(R.string.fastest)
        } else {
            mTbtSpeedRouteTv.setText(R.string.shortest)
        }
    }

    fun onEvent(event: ActiveOrBlockPointStatusChanged?) {
        // Each event flips the switch's enabled state instead of setting it, so the state depends
        // on how many events arrived while the fragment was registered.
        mRecalculateRouteSwitch.isEnabled = !mRecalculateRouteSwitch.isEnabled
    }

    private fun updateAvoidCount() {
        // Shows the number of MainActivity's pending points.
        mTbtAvoidPointTv.text = MainActivity.getPendingPoints().size.toString()
    }

    internal fun showDuplicateWarning() {
        // The duplicate message is followed by a line formatted with the avoid-point label.
        val warning = SAMove.getString2(R.string.string_duplicate_warning) +
                System.lineSeparator() +
                String.format(
                    SAMove.getString2(R.string.those_points_was_already_added_to),
                    getString(R.string.point_to_avoid)
                )
        AlertDialog.Builder(requireContext())
            .setMessage(warning)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
    }

    /**
     * The end point is written into the arguments, creating them if absent, so onViewCreated
     * restores it when the view is created again.
     */
    internal fun saveEndPointArgument() {
        if (arguments == null) {
            arguments = Bundle().apply { putParcelable("END_POINT", endPoint) }
        } else {
            requireArguments().putParcelable("END_POINT", endPoint)
        }
    }

    internal fun saveStartPointArgument() {
        if (arguments == null) {
            arguments = Bundle().apply {
                putParcelable("START_POINT", startPoint)
            }
        } else {
            requireArguments().putParcelable("START_POINT", startPoint)
        }
    }

    private fun finishTracking() {
        // The first press suspends tracking. A press while suspended clears the tracking structure
        // and the pending avoid points. Both branches post TrackedPointsFinishEvent.
        if (SAMove.getTrackingStructure().size > 0) {
            if (SAMove.getTrackingStructure().isTrackingSuspended()) {
                SAMove.getTrackingStructure().clear()
                mTbtAvoidPointTv.setText(R.string.none)
                MainActivity.getPendingPoints().clear()
                setTrackingControlsEnabled(false)
            } else {
                SAMove.getTrackingStructure().suspendTracking()
                AlertUtils.sayResource(R.string.finished_tracking)
            }
            EventBus.getDefault().post(TrackedPointsFinishEvent())

        } else {
            AlertUtils.sayResource(R.string.msg_no_tracking_point)
        }
    }
}
