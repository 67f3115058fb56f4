/*
 * Shows search-result points in tabbed pages, one page per source, and runs actions on the points
 * of the page in front. create() packs each source's list into the fragment arguments, and
 * onViewCreated unpacks them into pointsMap, which goes to MapPagerAdapter together with the
 * location. Every action reads its points from the adapter for mViewPager.currentItem. refreshList
 * and searchAtLocation rerun SearchFragment.findPoints with the stored searchParams on the io
 * scheduler and push the result into the adapter on the main thread. Their subscriptions sit in
 * compositeDisposable, which onDestroyView clears, and the shake detector runs only between
 * onResume and onPause.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page.points_finding

import app.ui.adapters.MapPagerAdapter
import analytics.Analytics
import android.app.ProgressDialog
import android.location.Location
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import w7.ConfirmCallback
import w7.ExportCallback
import w7.RouteSelectListener
import com.google.android.material.tabs.TabLayout
import app.storage.DatabaseHelper
import app.storage.RouteDatabaseHelper
import app.ui.binding.SearchPointResultBinding
import io.reactivex.disposables.CompositeDisposable
import app.location.GpsLocationManager
import app.location.NoOpLocationListener
import app.util3.AccessibilityUtils
import app.util3.AlertUtils
import app.util3.DialogOptionsUtils
import app.util3.EmailUtils
import app.util3.FragmentNavigator
import app.util3.NotificationsManager
import app.util3.ToastMessages
import app.map.MapFragment
import pl.com.tt.seeingassistantmove.R
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingasistantmove.enums.OptionsGroups
import pl.com.tt.seeingasistantmove.features.fragments.ChildFragmentWithOptions
import app.base.ExplorationFragment
import pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn.TurnByTurnFragment
import pl.com.tt.seeingasistantmove.features.pages.points_page.foursquare.details.FoursquareDetailsFragment
import pl.com.tt.seeingasistantmove.interfaces.LongClickInterface
import pl.com.tt.seeingasistantmove.models.SearchPointParams
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import app.pointedit.ExistingPointEditFragment
import app.tracking2.PointHelper
import io.reactivex.schedulers.Schedulers
import app.base.SearchFragment
import app.sensor.ShakeDetector
import io.reactivex.android.schedulers.AndroidSchedulers
import app.util3.AppUtils

/**
 * The options dialog picks one of three option arrays by how many points the current page holds.
 * Shaking the device can switch exploration on every exploration page.
 */
class SearchPointResultFragment : ChildFragmentWithOptions(), ShakeDetector.ShakeListener {
    /**
     * Source number to point list. Only sources whose argument list was present get a key, so the
     * map can be empty.
     */
    private lateinit var pointsMap: MutableMap<Int, ArrayList<Point>>
    private lateinit var mViewPager: ViewPager
    private lateinit var mTabLayout: TabLayout
    private var _binding: SearchPointResultBinding? = null
    private var adapter: MapPagerAdapter? = null
    /**
     * These three arrays start from the defaults. showOptionsDialog and toggleExploration rewrite
     * them, and the result persists, so each edit builds on the state left by the previous one.
     */
    private var zeroOptions: Array<DialogOptions> = OptionsGroups.SEARCH_RESULT_ZERO_DEFAULT
    private var singleOptions: Array<DialogOptions> = OptionsGroups.SEARCH_RESULT_SINGLE_DEFAULT
    private var multiOptions: Array<DialogOptions> = OptionsGroups.SEARCH_RESULT_MULTI_DEFAULT
    /**
     * A long press on a result list opens the options dialog for the current page.
     */
    private val longClickListener: LongClickInterface = object : LongClickInterface {
        override fun describeContents(): Int {
            return 0
        }

        override fun onLongClick() {
            showOptionsDialog()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {}
    }
    /**
     * Set from the arguments, then replaced by each fix that refreshList receives, and handed to
     * the adapter with every result set.
     */
    private var location: Location? = null
    private lateinit var mShakeListener: ShakeDetector
    private var searchParams: SearchPointParams? = null
    /**
     * Holds the search subscriptions so onDestroyView can cancel them together.
     */
    private val compositeDisposable = CompositeDisposable()
    override fun getTitle(): String =
        SAMove.getString2(R.string.search_for_a_point)
    override val zeroSelectedOptions: Array<DialogOptions>
        get() = zeroOptions
    override val singleSelectedOptions: Array<DialogOptions>
        get() = singleOptions
    override val multipleSelectedOptions: Array<DialogOptions>
        get() = multiOptions
    /**
     * The number of points in page 0's list. It throws if read before onViewCreated has created
     * the adapter.
     */
    override val code: Int
        get() = adapter!!.getFragmentPoints(0).size
    /**
     * These three members return constant key strings and read no state.
     */
    override val url: String
        get() = "SEARCH_RESULT_SINGLE_ORDER"
    override val label: String
        get() = "SEARCH_RESULT_MULTI_ORDER"
    override val description: String
        get() = "SEARCH_RESULT_ZERO_ORDER"

    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding: SearchPointResultBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SearchPointResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clearing the bag drops any search still running, so its result callback never touches the
     * adapter or the progress dialog after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // clear() is used rather than dispose(), so the bag keeps accepting new subscriptions if
        // the view is created again.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.clear()
        }
    }

    override fun onPause() {
        // Stops shake detection while the fragment is not in front. onResume starts it again.
        mShakeListener.stop()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mShakeListener.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewPager = binding.viewPager
        mTabLayout = binding.tabLayout
        pointsMap = HashMap()
        // Without arguments the map stays empty and location and searchParams stay null, so any
        // later refresh fails on searchParams!!.
        if (arguments != null) {
            val zentaVan = requireArguments().getParcelableArrayList<Point>("OSM_POINTS")
            val basesPoints = requireArguments().getParcelableArrayList<Point>("BASES_POINTS")
            val savedPoints = requireArguments().getParcelableArrayList<Point>("SAVED_POINTS")
            val favoritePoints = requireArguments().getParcelableArrayList<Point>("FAVOURITE_POINTS")
            val fsPoints = requireArguments().getParcelableArrayList<Point>("FS_POINTS")
            // keys: 1 bases, 2 saved, 3 favourites, 4 OSM, 5 Foursquare
            if (zentaVan != null) pointsMap[4] = zentaVan
            if (basesPoints != null) pointsMap[1] = basesPoints
            if (savedPoints != null) pointsMap[2] = savedPoints
            if (favoritePoints != null) pointsMap[3] = favoritePoints
            if (fsPoints != null) pointsMap[5] = fsPoints
            searchParams = requireArguments().getParcelable("SEARCH_PARAMS")
            location = requireArguments().getParcelable("LOCATION")
        }
        // The map may be empty here. The adapter builds the pages from it, along with the optional
        // location.
        adapter = MapPagerAdapter(childFragmentManager, pointsMap, location, longClickListener, true, false)
        mTabLayout.tabMode = TabLayout.MODE_FIXED
        mViewPager.adapter = adapter
        // A high off-screen limit keeps neighbouring page fragments alive while the user moves
        // between tabs, so their lists are not rebuilt.
        mViewPager.offscreenPageLimit = 10
        mTabLayout.setupWithViewPager(mViewPager)
        // onPageSelected does not fire for the initial page, so the first tab gets its selected
        // prefix here.
        mTabLayout.getTabAt(0)!!.contentDescription = SAMove.getString2(R.string.selected) + adapter!!.getPageTitle(0)
        mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // All tabs are reset to plain titles first, then only the new tab gets the prefix.
                // For example, moving from tab 0 to tab 2 leaves tab 0 plain and tab 2 as selected
                // plus its title.
                for (i in 0 until mTabLayout.tabCount) mTabLayout.getTabAt(i)!!.contentDescription = adapter!!.getPageTitle(i)
                mTabLayout.getTabAt(position)!!.contentDescription = SAMove.getString2(R.string.selected) + adapter!!.getPageTitle(position)
                AccessibilityUtils.announce(mViewPager.getChildAt(0), adapter!!.getPageTitle(position)!!)
                // The first point's name is announced only when the page has at least one point,
                // which avoids indexing an empty list.
                if (adapter!!.getFragmentPoints(position).size > 0) {
                    AccessibilityUtils.announce(mViewPager.getChildAt(0), SAMove.getString2(R.string.selected) + adapter!!.getFragmentPoints(position)[0].name)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        NotificationsManager.stopSounds()
        // Created here, before onResume runs, so the lateinit field is set by the time start() is
        // called.
        mShakeListener = ShakeDetector(activity)
        mShakeListener.setListener(this)
        Analytics.logScreen("SearchPointResultF")
    }

    /**
     * Deletes every point in the current page's list. It then reads that list's size again to pick
     * the message: 3 points gives the plural message and 1 point the singular. Finally it reruns
     * the search so the page reflects the deletion.
     */
    val deleteCallback: ConfirmCallback = object : ConfirmCallback {
        override fun onConfirm() {
            DatabaseHelper.getInstance().deletePoints(adapter!!.getFragmentPoints(mViewPager.currentItem))
            if (adapter!!.getFragmentPoints(mViewPager.currentItem).size >= 2) {
                AlertUtils.sayResourceWithContext(activity, R.string.msg_points_deleted)
            } else {
                AlertUtils.sayResourceWithContext(activity, R.string.msg_point_deleted)
            }
            refreshList()
        }

        override fun onCancel() {}
    }
    private val addAllAction: ExportCallback = ExportCallback { destTab: String -> sendAllPoints(destTab) }

    /**
     * Uses adapter.getPoints for the current page, while sendAllPoints uses the full fragment
     * list. Both refresh afterwards so the pages show the new state.
     */
    private fun sendSelectedPoint(destTab: String) {
        PointHelper.addPointsToDatabase(requireActivity(), destTab, adapter!!.getPoints(mViewPager.currentItem))
        refreshList()
    }

    private fun sendAllPoints(destTab: String) {
        val points = ArrayList<Point>()
        // Copies the list and skips null entries, so only non-null points reach the database
        // helper.
        for (point in adapter!!.getFragmentPoints(mViewPager.currentItem)) point.also { if (it != null) points.add(it) }
        PointHelper.addPointsToDatabase(requireActivity(), destTab, points)
        refreshList()
    }

    /**
     * After a route is chosen in the routes dialog, shows a summary of the current page's points
     * for that route.
     */
    private val shareAction: RouteSelectListener = RouteSelectListener { dstTab: String -> openSelectedPoint(dstTab) }

    private fun openSelectedPoint(dstTab: String) {
        PointHelper.showPointsSummary(requireActivity(), dstTab, adapter!!.getPoints(mViewPager.currentItem))
    }

    private val actionWithSelected: ExportCallback = ExportCallback { destTab: String -> sendSelectedPoint(destTab) }
    private val showOnMapAction: RouteSelectListener = RouteSelectListener { dstTab: String -> showPointsOnMap(dstTab) }

    /**
     * insertPoints returns the message text, which is then spoken.
     */
    private fun showPointsOnMap(dstTab: String) {
        AlertUtils.sayMessageWithContext(activity, RouteDatabaseHelper.insertPoints(dstTab, adapter!!.getFragmentPoints(mViewPager.currentItem), null))
    }

    /**
     * Reruns the stored query around the given coordinates. The location is built here with
     * accuracy 1, and the location field is left unchanged. The progress dialog is closed on both
     * success and error. This needs searchParams to be set.
     */
    fun searchAtLocation(latitude: Double, longitude: Double) {
        val dialog = ProgressDialog.show(activity, SAMove.getString2(R.string.please_wait),
                SAMove.getString2(R.string.refreshing_list))
        val location = Location("gps").apply {
            this.latitude = latitude
            this.longitude = longitude
            accuracy = 1f
        }
        // Brings the query and the per-source flags of the stored parameters into scope for the
        // call.
        with(searchParams!!) {
            compositeDisposable.add(SearchFragment.findPoints(query, location, isOsmSearch, isBasesSearch, isSavedSearch, isFavouritesSearch,
                    isFsSearch)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ points ->
                        adapter!!.update(points, location)
                        adapter!!.notifyDataSetChanged()
                        // The dialog is closed from either callback, and only while the
                        // fragment is attached and the dialog still showing.
                        if (!isDetached && dialog.isShowing) dialog.dismiss()
                    }, {
                        if (!isDetached && dialog.isShowing) dialog.dismiss()
                    }))
        }
    }

    fun toggleExploration() {
        // Toggles every page fragment that is an ExplorationFragment. A true result means
        // exploration is now on, so EXPLORATION is swapped for DEACTIVATE_EXPLORATION in all three
        // arrays, and false swaps it back. With several such pages, the arrays end up matching the
        // last page toggled.
        for (i in 0 until adapter!!.count) if (adapter!!.getItem(i) is ExplorationFragment) if ((adapter!!.getItem(i) as ExplorationFragment).toggleExploration()) {
            zeroOptions = AppUtils.replaceAllOptions(zeroOptions, DialogOptions.EXPLORATION, DialogOptions.DEACTIVATE_EXPLORATION)
            singleOptions = AppUtils.replaceAllOptions(singleOptions, DialogOptions.EXPLORATION, DialogOptions.DEACTIVATE_EXPLORATION)
            multiOptions = AppUtils.replaceAllOptions(multiOptions, DialogOptions.EXPLORATION, DialogOptions.DEACTIVATE_EXPLORATION)
        } else {
            zeroOptions = AppUtils.replaceAllOptions(zeroOptions, DialogOptions.DEACTIVATE_EXPLORATION, DialogOptions.EXPLORATION)
            singleOptions = AppUtils.replaceAllOptions(singleOptions, DialogOptions.DEACTIVATE_EXPLORATION, DialogOptions.EXPLORATION)
            multiOptions = AppUtils.replaceAllOptions(multiOptions, DialogOptions.DEACTIVATE_EXPLORATION, DialogOptions.EXPLORATION)
        }
    }

    /**
     * The toggle happens only when the shake preference is enabled. Otherwise shakes are ignored.
     */
    override fun onShake() {
        if (PrefsUtils.getBoolean("SHAKE_EXPLORATION_ENABLED")) toggleExploration()
    }

    /**
     * Rebuilds the three option arrays from the current page before the dialog opens. The
     * description and the foursquare tag are read only when the page list holds exactly one point.
     */
    override fun showOptionsDialog() {
        if (adapter == null) return
        var description: String? = null
        var foursquareSource: String? = null
        if (adapter!!.getFragmentPoints(mViewPager.currentItem).size == 1) {
            description = adapter!!.getFragmentPoints(mViewPager.currentItem)[0].description
            foursquareSource = adapter!!.getFragmentPoints(mViewPager.currentItem)[0].tags["foursquare"] as String?
        }
        // If the list already holds as many points as the page count, SELECT_ALL is dropped.
        // Otherwise it goes to the front. For example, with 3 of 8 points, SELECT_ALL is added.
        multiOptions = if (adapter!!.getFragmentPoints(mViewPager.currentItem).size == adapter!!.getPointCount(mViewPager.currentItem)) {
            AppUtils.excludeFromOptions(multiOptions, DialogOptions.SELECT_ALL)
        } else {
            AppUtils.addToOptionsOnPosition(multiOptions, DialogOptions.SELECT_ALL, 0)
        }
        // With more than one point, the description is never read and stays null, so DELETE is
        // always excluded from the multi options. With zero or one point, it is added at position
        // 3.
        multiOptions = if (adapter!!.getFragmentPoints(mViewPager.currentItem).size > 1 && (description == null || foursquareSource != null && foursquareSource == "sam_foursquare_source_point")) {
            AppUtils.excludeFromOptions(multiOptions, DialogOptions.DELETE)
        } else {
            AppUtils.addToOptionsOnPosition(multiOptions, DialogOptions.DELETE, 3)
        }
        // A page with no points cannot select all or add all, so both options are removed.
        // Otherwise they are placed first and second.
        if (adapter!!.getPointCount(mViewPager.currentItem) == 0) {
            zeroOptions = AppUtils.excludeFromOptions(zeroOptions, DialogOptions.SELECT_ALL)
            zeroOptions = AppUtils.excludeFromOptions(zeroOptions, DialogOptions.ADD_ALL_POINTS_TO_DB)
        } else {
            zeroOptions = AppUtils.addToOptionsOnPosition(zeroOptions, DialogOptions.SELECT_ALL, 0)
            zeroOptions = AppUtils.addToOptionsOnPosition(zeroOptions, DialogOptions.ADD_ALL_POINTS_TO_DB, 1)
        }
        // For a single point that has no description or carries the foursquare marker, EDIT and
        // DELETE are removed. In every other case both are placed at position 3.
        if (adapter!!.getFragmentPoints(mViewPager.currentItem).size == 1 && (description == null || foursquareSource != null && foursquareSource == "sam_foursquare_source_point")) {
            singleOptions = AppUtils.excludeFromOptions(singleOptions, DialogOptions.EDIT)
            singleOptions = AppUtils.excludeFromOptions(singleOptions, DialogOptions.DELETE)
        } else {
            singleOptions = AppUtils.addToOptionsOnPosition(singleOptions, DialogOptions.EDIT, 3)
            singleOptions = AppUtils.addToOptionsOnPosition(singleOptions, DialogOptions.DELETE, 3)
        }
        // Point details are offered only for a single point whose foursquare tag equals the marker
        // value.
        singleOptions = if (adapter!!.getFragmentPoints(mViewPager.currentItem).size == 1 && foursquareSource != null && foursquareSource == "sam_foursquare_source_point") {
            AppUtils.addToOptionsOnPosition(singleOptions, DialogOptions.SHOW_POINT_DETAILS, 0)
        } else {
            AppUtils.excludeFromOptions(singleOptions, DialogOptions.SHOW_POINT_DETAILS)
        }
        // The dialog receives the list size so it can pick the matching array. The zero options
        // also pass through the simulate-mode addition.
        dialog = Dialogs.createOptionsDialog(requireActivity(), adapter!!.getFragmentPoints(mViewPager.currentItem).size, onItemClickListener, DialogOptionsUtils.addSimulateModeOption(filterZeroOptions()), filterSingleOptions(), filterMultipleOptions())
        dialog!!.show()
    }

    /**
     * Maps the chosen option's id to an action on the current page. Every branch falls through to
     * dismissing the dialog, including ids with no branch.
     */
    private val onItemClickListener: AdapterView.OnItemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            val index = mViewPager.currentItem
            // id is the id of the chosen dialog option
            when (id.toInt()) {
                // The deletion itself runs in deleteCallback, and only after the user confirms.
                1 -> PointHelper.confirmDeletePoints(activity, true, deleteCallback)
                // Request code 150 is used for both email exports. The launch happens only if some
                // activity can handle the intent.
                5 -> EmailUtils.launchIfResolvable(EmailUtils.sendPointsSqlEmailIntent(adapter!!.getFragmentPoints(index))) { intent ->
                    startActivityForResult(intent, 150)
                }
                24 -> EmailUtils.launchIfResolvable(EmailUtils.sendPointsGpxEmailIntent(adapter!!.getFragmentPoints(index))) { intent ->
                    startActivityForResult(intent, 150)
                }
                47 -> {
                    PointHelper.sharePointByEmail(requireActivity(), adapter!!.getFragmentPoints(index)[0])
                }
                52 -> {
                    Dialogs.createRoutesDialog(activity!!, shareAction).show()
                }
                72 -> {
                    // An empty or missing venue id opens nothing, and the dialog still closes.
                    val fsId = adapter!!.getFragmentPoints(mViewPager.currentItem)[0].getTag("fs_venue_id_tag")
                    if (!TextUtils.isEmpty(fsId)) {
                        val fragment: Fragment = FoursquareDetailsFragment.newInstance(fsId)
                        FragmentNavigator.replaceChildFragment(parentFragment!!, fragment)
                    }
                }
                94 -> openOrderOptions()
                96 -> {
                    FragmentNavigator.replaceChildFragment(parentFragment!!, TurnByTurnFragment.newInstance(adapter!!.getFragmentPoints(index)[0]))
                }
                100 -> {
                    FragmentNavigator.replaceChildFragment(requireParentFragment(), MapFragment.newInstance(adapter!!.getFragmentPoints(index)))
                }
                // The database dialog asks for a destination, and actionWithSelected or
                // addAllAction then stores the points there.
                9 -> {
                    Dialogs.createDatabaseDialog(activity!!, actionWithSelected).show()
                }
                10 -> {
                    Dialogs.createDatabaseDialog(activity!!, addAllAction).show()
                }
                11 -> {
                    adapter!!.refreshPage(index)
                }
                12 -> {
                    // Stores the page's points in the private database, then refreshes so the
                    // pages show the change.
                    PointHelper.addPointsToDatabase(activity!!, "privatedb", adapter!!.getFragmentPoints(index))
                    refreshList()
                }
                13 -> PointHelper.addPointsToSavedAndTracking(activity, adapter!!.getFragmentPoints(index))
                14 -> {
                    PointHelper.addPointsToDatabase(activity!!, "favorite", adapter!!.getFragmentPoints(index))
                    refreshList()
                }
                17 -> {
                    toggleExploration()
                }
                18 -> PointHelper.addPointsToTrackingDefault(activity, adapter!!.getFragmentPoints(index))
                19 -> {
                    val parent = parentFragment!!
                    val point = adapter!!.getFragmentPoints(index)[0]
                    FragmentNavigator.replaceChildFragmentWithBackStack(parent, ExistingPointEditFragment.create(point), javaClass.simpleName)
                }
                // Starts a simulation at the first point, then reruns the search around its
                // coordinates.
                20 -> {
                    val point = adapter!!.getFragmentPoints(index)[0]
                    PointHelper.startSimulation(point)
                    searchAtLocation(point.latitude, point.longitude)
                }
                // Stops the simulation, then refreshes using a newly requested device location.
                21 -> {
                    PointHelper.stopSimulation()
                    refreshList()
                }
                22 -> PointHelper.replaceWithMapFragment(parentFragment, adapter!!.getFragmentPoints(index)[0], "DatabaseSearchResultFragment")
                26 -> Dialogs.createRoutesDialog(activity!!, showOnMapAction).show()
                27 -> {
                    adapter!!.reloadPage(index)
                }
                28 -> {
                    val latitude = adapter!!.getFragmentPoints(index)[0].latitude
                    val longitude = adapter!!.getFragmentPoints(index)[0].longitude
                    startActivity(PointHelper.createNavigationIntent(latitude, longitude))
                }
                29 -> {
                    // Stores 2 in the SEARCH_RESULT preference, shown to the user as sorting by
                    // distance. Option 30 stores 1, shown as sorting by name.
                    PrefsUtils.putInt("SEARCH_RESULT", 2)
                    adapter!!.setAllVisible(false)
                    ToastMessages.queueShortResource(R.string.sorted_by_distance)
                }
                30 -> {
                    PrefsUtils.putInt("SEARCH_RESULT", 1)
                    adapter!!.setAllVisible(false)
                    ToastMessages.queueShortResource(R.string.sorted_by_name)
                }
            }
            dialog!!.dismiss()
        }
    }

    /**
     * Shows a progress dialog and asks GpsLocationManager for a location, with the fallback flag
     * set to true. When a fix arrives, it stores the fix in the location field and reruns the
     * stored search there. The results and the new location go to the adapter, and the dialog
     * closes on both success and error.
     */
    fun refreshList() {
        val dialog = ProgressDialog.show(activity, SAMove.getString2(R.string.please_wait), SAMove.getString2(R.string.refreshing_list))
        GpsLocationManager.getInstance().requestLocationWithFallback(object : NoOpLocationListener() {
            override fun onLocationChanged(location: Location) {
                this@SearchPointResultFragment.location = location
                with(searchParams!!) {
                    compositeDisposable.add(SearchFragment.findPoints(query, this@SearchPointResultFragment.location!!, isOsmSearch, isBasesSearch, isSavedSearch, isFavouritesSearch,
                            isFsSearch)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ points ->
                                adapter!!.update(points, this@SearchPointResultFragment.location)
                                adapter!!.notifyDataSetChanged()
                                if (!isDetached && dialog.isShowing) dialog.dismiss()
                            }, {
                                if (!isDetached && dialog.isShowing) dialog.dismiss()
                            }))
                }
            }
        }, true)
    }

    companion object {
        @JvmStatic
        fun create(points: Map<Int, java.util.ArrayList<Point>>, params: SearchPointParams?, location: Location?): SearchPointResultFragment = SearchPointResultFragment().apply {
            arguments = Bundle().also { args ->
                with(points) {
                    if (containsKey(4)) args.putParcelableArrayList("OSM_POINTS", get(4))
                    if (containsKey(1)) args.putParcelableArrayList("BASES_POINTS", get(1))
                    if (containsKey(2)) args.putParcelableArrayList("SAVED_POINTS", get(2))
                    if (containsKey(3)) args.putParcelableArrayList("FAVOURITE_POINTS", get(3))
                    if (containsKey(5)) args.putParcelableArrayList("FS_POINTS", get(5))
                }
                args.putParcelable("LOCATION", location)
                args.putParcelable("SEARCH_PARAMS", params)
            }
        }
    }
}
