/*
 * Shows an osmdroid map with cached tiles, the user's GPS position, the tracked route, clustered
 * point markers and OSM way polylines, and speaks names or addresses when the user taps them.
 * onViewCreated binds the views, configures the map and starts a CursorLoader. Most overlays are
 * only added after the first layout pass, so the position marker does not exist until then. Way
 * rows from the loader are parsed from JSON through an executor, and the overlay list is then
 * changed through mMapView.post. GPS, route and monitoring updates arrive through EventBus methods
 * named onEvent, which are registered in onResume and unregistered in onPause.
 */
package app.map

import android.annotation.SuppressLint
import android.app.Activity
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import analytics.Analytics
import app.base.TabPagesFragment
import app.location.GpsLocationManager
import app.location.NoOpLocationListener
import app.mapview.CachedTileProvider
import app.mapview.PointClusterer
import app.mapview.PointMarker
import app.mapview.PositionOverlay
import app.mapview.RoutePolyline
import app.osm.ReverseGeocoder
import app.provider.AppContract
import app.providers.Providers
import app.tasks.TaskRunner
import callbacks.TitledScreen
import app.ui.binding.MapPageBinding
import app.util3.AppUtils
import app.util3.AlertUtils
import app.util3.ToastMessages
import app.util3.ViewUtils
import com.google.gson.Gson
import de.greenrobot.event.EventBus
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.TilesOverlay
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.dialoges.MapSettingsDialog
import pl.com.tt.seeingasistantmove.events.GpsEvent
import pl.com.tt.seeingasistantmove.events.MonitoringOSMChange
import pl.com.tt.seeingasistantmove.events.TrackedPointsStatusEvent
import pl.com.tt.seeingasistantmove.features.MainActivity
import pl.com.tt.seeingasistantmove.models.osm.my_osm.MyWay
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

/**
 * A simple [Fragment] subclass.
 * Use the [MapFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MapFragment : TabPagesFragment(), MainActivity.Titled, MapEventsReceiver, TitledScreen, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Backing field for the view binding. It is set in onCreateView and cleared in onDestroyView,
     * so the fragment does not hold the view hierarchy after it is destroyed.
     */
    private var _binding: MapPageBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only view-lifetime code may
     * use it.
     */
    private val binding: MapPageBinding
        get() = _binding!!

    /**
     * Assigned in bindViews, which onViewCreated calls before any other use of the map.
     */
    private lateinit var mMapView: MapView
    /**
     * Set in onViewCreated and updated by centerOnLocation. onSaveInstanceState dereferences it
     * with !!, so it must be set by the time state is saved.
     */
    private var center: GeoPoint? = null // EPSG:4326
    /**
     * Applied once in the layout listener; it is only reassigned when saved state is restored.
     */
    private var zoom = 15
    /**
     * Created inside the layout listener of setUpOverlays, so it stays uninitialized until the map
     * has been laid out.
     */
    private lateinit var mPositionMarker: Marker
    /**
     * Replaced by a new instance each time onEvent(TrackedPointsStatusEvent) redraws the route.
     */
    private lateinit var mApproachedRoutePolyline: RoutePolyline
    private lateinit var mUnapproachedRoutePolyline: RoutePolyline
    /**
     * Forwards map taps to singleTapConfirmedHelper and long presses to longPressHelper.
     */
    private var mapEventsOverlay: MapEventsOverlay? = null

    /**
     * addPointMarkers and onEvent(MonitoringOSMChange) replace this with a new clusterer, so code
     * should read the field rather than keep an old reference.
     */
    private var clusterer: PointClusterer? = null

    /**
     * Tinted black by day and white at night; updateNightMode swaps it and reapplies it to the
     * clustered markers.
     */
    private var markerIcon: Drawable? = null
    /**
     * Cast to BitmapDrawable wherever it is used, so the resource must be a bitmap drawable.
     */
    private var startIcon: Drawable? = null

    /**
     * Starts false, so updateNightMode only applies the tile filter and icons when the preference
     * differs from it.
     */
    private var nightMode = false

    /**
     * Set when a loadWays job is started from onLoadFinished. loadWays sets it back to false for
     * each way it builds.
     */
    private var dataLoaded = false
    /**
     * Way polylines currently on the map. Assigned inside a mMapView.post block and recolored in
     * updateNightMode.
     */
    private var wayPolylines: ArrayList<RoutePolyline>? = null
    /**
     * The single way polyline currently shown, which is the last clicked one that has a title.
     */
    private var selectedPolyline: RoutePolyline? = null


    companion object {
        /**
         * Bundle key for the parcelable list of points read in onViewCreated and
         * onEvent(MonitoringOSMChange).
         */
        private var mapPointsKey: String = "MAP_POINTS"

        /**
         * Supplies an empty arguments bundle, so requireArguments in onViewCreated succeeds and
         * finds no points.
         */
        fun newEmptyInstance(): MapFragment {
            val args = Bundle()
            val fragment = MapFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(mapPoints: ArrayList<Point>): MapFragment {
            val args = Bundle()
            args.putParcelableArrayList(getKey(), mapPoints)
            val fragment = MapFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Lets callers build a bundle under the same key.
         */
        fun getKey(): String {
            return mapPointsKey
        }
    }

    /**
     * Returning false leaves long presses unconsumed for other overlays.
     */
    override fun longPressHelper(p: GeoPoint): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MapPageBinding.inflate(inflater)
        return binding.root
    }

    /**
     * The binding is cleared only after super has run.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Must run before mMapView is touched. It also wires the locate and settings buttons.
     */
    private fun bindViews() {
        mMapView = binding.mapPageMap
        binding.mapPageLocationBtn.setOnClickListener { v -> onLocateClick(v) }
        binding.mapPageSettingsBtn.setOnClickListener { v -> onSettingsClick(v) }
    }

    private fun onLocateClick(v: View?) {
        centerOnLocation()
    }

    private fun onSettingsClick(v: View?) {
        showMapSettings()
    }

    /**
     * Hides the current clusterer, then rebuilds markers from the event when monitoring is
     * enabled. If the arguments also hold points, addPointMarkers creates another clusterer, the
     * monitoring markers are copied into it and the monitoring overlay is removed, so a single
     * clusterer shows both sets. With monitoring disabled, the cleared clusterer stays off the
     * map.
     */
    fun onEvent(event: MonitoringOSMChange) {
        // Non-null here because onViewCreated creates a clusterer, and EventBus registration only
        // happens later in onResume.
        clusterer!!.items.clear()
        mMapView.overlays.remove(clusterer)
        if (PrefsUtils.getBoolean("monitor_enabled")) {
            var lastAddress: ArrayList<Point> = ArrayList();
            if (!event.address.isEmpty() && lastAddress != event.address) {
                val address = event.address
                clusterer = PointClusterer(SAMove.getAppContext())
                // Requires startIcon to be a BitmapDrawable; any other drawable type throws here.
                var bitmap = (startIcon as BitmapDrawable).bitmap;
                clusterer!!.setIcon(bitmap)
                for (point in address) {
                    val marker: Marker = PointMarker(mMapView)
                    marker.setPosition(GeoPoint(point.getLatitude(), point.getLongitude()))
                    marker.setIcon(markerIcon)
                    marker.setInfoWindow(null) // disable info window
                    // Tapping a monitoring marker speaks the point's name.
                    marker.setOnMarkerClickListener { m, v -> onOsmNodeClick(point, m, v) }
                    clusterer!!.add(marker)
                }
                mMapView.getOverlays().add(clusterer);
            }
            val pointsArgs = arguments
            // Kept because addPointMarkers replaces the clusterer field, and this overlay must be
            // emptied into the new one and removed.
            val monitoringClusterer = clusterer

            if (pointsArgs != null) {

                val mapPoints = pointsArgs.getParcelableArrayList<Point>(mapPointsKey)

                // add point markers
                if (mapPoints == null || mapPoints.isEmpty()) {
                } else {
                    addPointMarkers(mapPoints)
                    // If the event had no points, this is the cleared clusterer from the first
                    // step, so nothing is copied.
                    for (marker in monitoringClusterer!!.items) clusterer!!.add(marker)
                    mMapView.overlays.remove(monitoringClusterer)
                }
            }
        }
    }

    /**
     * Speaks the point name when there is one. Returning true marks the click as handled even when
     * the name is null.
     */
    private fun onOsmNodeClick(point: Point, marker: Marker, view: MapView): Boolean {
        val name = point.getName()

        if (name != null) AlertUtils.sayMessageWithMode(SAMove.getAppContext(), name, 0)
        return true
    }

    /**
     * Order matters: the views are bound first, then the map and tile provider are configured and
     * the loader started. The overlays are queued for the first layout, the icons are created, and
     * finally night mode is applied.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews()

        mMapView.setMultiTouchControls(true)

        // A fixed default center is used on first creation; otherwise center and zoom come from
        // the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            center = GeoPoint(52.232222, 21.008333)
        } else {
            val lastLatitude = savedInstanceState.getDouble("CURRENT_LATITUDE")
            val lastLongitude = savedInstanceState.getDouble("CURRENT_LONGITUDE")
            val lastZoom = savedInstanceState.getInt("CURRENT_ZOOM")

            center = GeoPoint(lastLatitude, lastLongitude)
            zoom = lastZoom
        }

        mMapView.setTileProvider(CachedTileProvider(SAMove.getAppContext()))
        mMapView.setTilesScaledToDpi(true)
        // Asks the tile provider to size its cache for 300 tiles.
        mMapView.getTileProvider().ensureCapacity(300)
        // Loader id 0. Results arrive in onLoadFinished.
        LoaderManager.getInstance(this).initLoader(0, null, this)
        // Created before setUpOverlays so that the layout listener has route lines to add.
        mApproachedRoutePolyline = RoutePolyline(SAMove.getAppContext())
        mUnapproachedRoutePolyline = RoutePolyline(SAMove.getAppContext())

        mapEventsOverlay = MapEventsOverlay(SAMove.getAppContext(), this)
        // An empty clusterer exists from the start so that updateNightMode and the onEvent
        // handlers can dereference it.
        clusterer = PointClusterer(SAMove.getAppContext())
        setUpOverlays()
        // Reset so that updateNightMode sees a change when the stored preference is on and applies
        // the inverted tiles.
        nightMode = false
        // Must be set before addPointMarkers runs at the end of this method, since each marker
        // takes this icon.
        markerIcon = ViewUtils.tintDrawable(ContextCompat.getDrawable(SAMove.getAppContext(), R.drawable.search_measle_large)!!, "#000000")
        startIcon = ContextCompat.getDrawable(SAMove.getAppContext(), R.drawable.startpoint_measle);
        // Also rebuilds the route, because updateNightMode ends by calling
        // onEvent(TrackedPointsStatusEvent).
        updateNightMode()

        binding.fragmentMapCopyright.movementMethod = LinkMovementMethod.getInstance()
        Analytics.trackScreen("MapPageF")

        // draw points if args passed
        val pointsArgs = requireArguments()

        // A null or empty list draws nothing; otherwise the markers are added and the map animates
        // to the first point.
        val mapPoints = pointsArgs.getParcelableArrayList<Point>(mapPointsKey)
        // add point markers
        if (mapPoints == null || mapPoints.isEmpty()) {
        } else addPointMarkers(mapPoints)
    }

    /**
     * Hides the previously selected way. If the clicked way has a title, it is announced in a
     * toast and becomes the only visible one. An untitled way stays hidden, and the click is
     * always consumed.
     */
    private fun onPolylineClick(polyline: RoutePolyline, mapView: MapView, eventPos: GeoPoint?): Boolean {
        Log.d("myApp", "clicked on something")
        if (selectedPolyline != null) {
            selectedPolyline!!.setVisible(false)
        }
        if (!TextUtils.isEmpty(polyline.title)) {
            ToastMessages.queueShort(polyline.title)
            selectedPolyline = polyline
            selectedPolyline!!.setVisible(true)
        }
        return true
    }

    override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
        // Preference name used exactly as stored; it defaults to true.
        val isGeocodngOnTap: Boolean = PrefsUtils.getBoolean("GEOCODNG_ON_TAP", true)
        if (isGeocodngOnTap && AppUtils.isNetworkConnected(requireContext())) {
            reverseGeocode(p.getLatitude(), p.getLongitude())
        }
        // Returning false leaves the tap unconsumed after starting geocoding.
        return false
    }

    /**
     * Only when the NIGHT_MODE preference changes does this invert or clear the tile colors and
     * re-tint the marker icon. On every call it hides the selected way, recolors all way polylines
     * and redraws the route with colors that depend on nightMode.
     */
    private fun updateNightMode() {
        val isNightMode = PrefsUtils.getBoolean("NIGHT_MODE", false)
        if (isNightMode != nightMode) {
            nightMode = isNightMode
            if (!nightMode) {
                mMapView.getOverlayManager().getTilesOverlay().setColorFilter(null)
                markerIcon = ViewUtils.tintDrawable(ContextCompat.getDrawable(SAMove.getAppContext(), R.drawable.search_measle_large)!!, "#000000")
            } else {
                mMapView.getOverlayManager().getTilesOverlay().setColorFilter(TilesOverlay.INVERT_COLORS)
                markerIcon = ViewUtils.tintDrawable(ContextCompat.getDrawable(SAMove.getAppContext(), R.drawable.search_measle_large)!!, "#ffffff")
            }
            // Existing markers keep their old drawable unless the new icon is set on each one.
            if (clusterer!!.getItems().size > 0) for (marker in clusterer!!.getItems()) {
                marker.setIcon(markerIcon)
            }
        }
        if (selectedPolyline != null) selectedPolyline!!.setVisible(false)
        if (wayPolylines != null && wayPolylines!!.size > 0) {
            for (p in wayPolylines!!) {
                p.setColor(if (!nightMode) Color.argb(255, 255, 0, 169) else Color.argb(255, 255, 255, 0))
            }
        }
        // Calls the route handler directly so that the route is redrawn in the current mode's
        // colors.
        onEvent(TrackedPointsStatusEvent())
    }

    /**
     * Defers overlay setup to the first global layout, when the map view has a size for zoom and
     * center.
     */
    private fun setUpOverlays() {
        // Overlays are added once the map view has been laid out
        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the setup runs only once.
                mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                // The fragment may have been detached before the first layout happened.
                if (!isAdded) {
                    return
                }
                val controller = mMapView.getController()
                controller.setZoom(zoom)
                controller.setCenter(center)
                // The contains checks keep the route lines from being added twice if the route
                // handler has already inserted them.
                if (!mMapView.getOverlays().contains(mUnapproachedRoutePolyline)) mMapView.getOverlays().add(mUnapproachedRoutePolyline)
                if (!mMapView.getOverlays().contains(mApproachedRoutePolyline)) mMapView.getOverlays().add(mApproachedRoutePolyline)
                // The marker is created only here, so GPS events that arrive earlier are dropped.
                mPositionMarker = Marker(mMapView)
                mPositionMarker.setIcon(ContextCompat.getDrawable(SAMove.getAppContext(), R.drawable.ic_person_pin_circle_black_24dp))
                mPositionMarker.setInfoWindow(null)
                mMapView.getOverlays().add(mPositionMarker)
                mMapView.getOverlays().add(mapEventsOverlay)
                if (!mMapView.getOverlays().contains(clusterer)) mMapView.getOverlays().add(clusterer)
                mMapView.getOverlays().add(PositionOverlay(SAMove.getAppContext(), mPositionMarker))
                mMapView.invalidate()
            }
        })
    }

    /**
     * Builds a new clusterer with one marker per point, adds it as an overlay and then animates to
     * the first point.
     */
    private fun addPointMarkers(mapPoints: ArrayList<Point>) {
        clusterer = PointClusterer(SAMove.getAppContext())
        var bitmap = (startIcon as BitmapDrawable).bitmap;
        clusterer!!.setIcon(bitmap)
        for (point in mapPoints) {
            val marker: Marker = PointMarker(mMapView)
            marker.setPosition(GeoPoint(point.getLatitude(), point.getLongitude()))
            marker.setIcon(markerIcon)
            marker.setInfoWindow(null) // disable info window
            marker.setOnMarkerClickListener { m, v -> onPointMarkerClick(point, m, v) }
            clusterer!!.add(marker)
        }

        mMapView.getOverlays().add(clusterer)

        val activity: Activity = requireActivity()
        // runOnUiThread runs the block at once when the caller is already on the UI thread.
        activity.runOnUiThread { animateToFirstPoint(mapPoints) }
    }

    private fun animateToFirstPoint(mapPoints: ArrayList<Point>) {
        // Needs a non-empty list; both callers check for this before calling addPointMarkers.
        mMapView.getController().animateTo(GeoPoint(mapPoints[0].getLatitude(), mapPoints[0].getLongitude()))
    }

    /**
     * Same behavior as onOsmNodeClick: speaks the name if present and consumes the click.
     */
    private fun onPointMarkerClick(point: Point, marker: Marker, view: MapView): Boolean {
        val name = point.getName()
        if (name != null) AlertUtils.sayMessageWithMode(SAMove.getAppContext(), name, 0)
        return true
    }

    fun onEvent(event: GpsEvent) {
        // mPositionMarker is only assigned in the layout listener in setUpOverlays, so events
        // before that first layout are ignored.
        if (!::mPositionMarker.isInitialized) return
        mPositionMarker.setPosition(GeoPoint(event.getLatitude(), event.getLongitude()))
        // The map follows the GPS position only when TRACK_POSITION is enabled.
        if (PrefsUtils.getBoolean("TRACK_POSITION")) {
            requireActivity().runOnUiThread { animateToGps(event) }
        }
    }

    private fun animateToGps(event: GpsEvent) {
        mMapView.getController().animateTo(GeoPoint(event.getLatitude(), event.getLongitude()))
    }

    /**
     * Rebuilds the route from the tracking structure, splitting the points by approached status
     * into two lines. For example, approached A,B and unapproached C,D give a green line A-B and a
     * red line B-C-D. Any exception is printed and the rest of the update is skipped.
     */
    fun onEvent(event: TrackedPointsStatusEvent?) {
        try {
            mMapView.getOverlays().remove(mUnapproachedRoutePolyline)
            mMapView.getOverlays().remove(mApproachedRoutePolyline)

            mApproachedRoutePolyline = RoutePolyline(SAMove.getAppContext())
            mUnapproachedRoutePolyline = RoutePolyline(SAMove.getAppContext())

            val approachedPoints = ArrayList<GeoPoint>()
            val unapproachedPoints = ArrayList<GeoPoint>()
            // Each point goes into exactly one list, keeping the tracking order.
            for (point in SAMove.getTrackingStructure().getTrackedPointsNotFiltered()) {
                if (point.isApproached()) {
                    approachedPoints.add(GeoPoint(point.getPoint().getLatitude(), point.getPoint().getLongitude()))
                } else {
                    unapproachedPoints.add(GeoPoint(point.getPoint().getLatitude(), point.getPoint().getLongitude()))
                }
            }

            // Append last approached point to unapproached line
            // So there will be no gap
            if (approachedPoints.size > 0) {
                val lastApproachedPoint = approachedPoints[approachedPoints.size - 1]
                unapproachedPoints.add(0, lastApproachedPoint)
            }
            // Day and night color variants for the approached line.
            val greenColor = if (!nightMode) Color.argb(255, 0, 255, 0) else Color.argb(255, 0, 255, 255)
            mApproachedRoutePolyline.setPoints(approachedPoints)
            mApproachedRoutePolyline.setWidth(8f)
            mApproachedRoutePolyline.setColor(greenColor)
            val redColor = if (!nightMode) Color.argb(255, 255, 0, 0) else Color.argb(255, 255, 255, 0)
            mUnapproachedRoutePolyline.setPoints(unapproachedPoints)
            mUnapproachedRoutePolyline.setWidth(8f)
            mUnapproachedRoutePolyline.setColor(redColor)
            try {
                // Both lines are inserted at index 0, so they are drawn before the other overlays.
                // The approached line, inserted last, is drawn first, and the unapproached line is
                // drawn over it.
                mMapView.getOverlays().add(0, mUnapproachedRoutePolyline)
                mMapView.getOverlays().add(0, mApproachedRoutePolyline)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On a location fix, this also updates center, so the fix is saved with the instance state.
     */
    private fun centerOnLocation() {
        GpsLocationManager.getInstance().requestLocationWithFallback(object : NoOpLocationListener() {
            override fun onLocationChanged(location: Location) {
                center = GeoPoint(location.latitude, location.longitude)
                mMapView.getController().animateTo(center)
            }
        }, false)
    }

    private fun showMapSettings() {
        // The dialog receives this fragment, which implements onMapSettingsChanged.
        val dialog: MapSettingsDialog = MapSettingsDialog.newInstance(this)
        dialog.show(childFragmentManager, "MapSettingsDialog")
    }

    /**
     * Queries every OSM way row with the contract projection, with no selection or sort order.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val loader = CursorLoader(
            SAMove.getAppContext(),
            AppContract.OsmWays.contentUri,
            AppContract.OsmWaysColumns.projection,
            null, null, null
        )
        return loader
    }

    /**
     * May be called again when the data changes; dataLoaded keeps a second load from starting
     * while the flag is set.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        if (!dataLoaded) {
            dataLoaded = true
            val executor = Providers.getInstance()
            executor.execute { loadWays(cursor) }
        }
    }

    /**
     * Parses each row's way_object JSON into a MyWay and builds one hidden, clickable polyline per
     * way. Removing the old polylines and adding the new ones are both posted to mMapView, so they
     * run in that order on the UI thread.
     */
    private fun loadWays(cursor: Cursor?) {
        try {
            // The overlays are changed on the UI thread, where the map draws them.
            val oldPolylines = wayPolylines
            if (oldPolylines != null && oldPolylines.size > 0) {
                mMapView.post { mMapView.getOverlays().removeAll(oldPolylines) }
            }
            if (selectedPolyline != null) {
                selectedPolyline = null
            }
            val polylines = ArrayList<RoutePolyline>()
            val ways = ArrayList<MyWay>()
            if (cursor != null) {
                val s = System.currentTimeMillis()
                val gson: Gson = Gson()
                // Rewinds the cursor because an earlier delivery may have left it moved.
                cursor.moveToPosition(-1)
                // Stops reading if the cursor is closed partway through.
                while (!cursor.isClosed && cursor.moveToNext()) {
                    val idxWay = cursor.getColumnIndex("way_object")
                    // Rows without the way_object column are skipped.
                    if (idxWay < 0) {
                    } else {
                        val jsonString = cursor.getString(idxWay)
                        val MyWay = gson.fromJson(jsonString, MyWay::class.java)
                        ways.add(MyWay)
                    }
                }
                val e = System.currentTimeMillis()
                Log.d("mapPerf", "sparsowałem jsona w: " + (e - s))
            }
            var p: RoutePolyline
            for (way in ways) {
                p = RoutePolyline(SAMove.getAppContext())
                val geoPoints: MutableList<GeoPoint> = ArrayList()
                for (nod in way.geometry) {
                    val geoPoint = GeoPoint(nod.getLat(), nod.getLon())
                    geoPoints.add(geoPoint)
                }
                // Ways are drawn wider (13) than the route lines (8).
                p.setWidth(13f)
                p.setColor(if (!nightMode) Color.argb(255, 255, 0, 169) else Color.argb(255, 255, 255, 0))
                p.setPoints(geoPoints)
                // Ways stay hidden until onPolylineClick shows one.
                p.setVisible(false)
                // A way without a name tag gets a null title, which onPolylineClick treats as
                // empty.
                p.setTitle(way.tags.get("name") as String?)
                p.setOnRouteClickListener { polyline, mapView, eventPos -> onPolylineClick(polyline, mapView, eventPos) }
                polylines.add(p)
                dataLoaded = false
            }
            mMapView.post {
                mMapView.overlays.addAll(polylines)
                // Assigned in the same posted block, so the field changes on the UI thread
                // together with the overlays.
                wayPolylines = polylines
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    /**
     * The onEvent handlers receive events only while the fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The check keeps the fragment from being registered twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onMapSettingsChanged() {
        // Reapplies night mode after a settings change.
        updateNightMode()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same keys that onViewCreated reads back; the state is written before super is
        // called.
        outState.putDouble("CURRENT_LATITUDE", center!!.getLatitude())
        outState.putDouble("CURRENT_LONGITUDE", center!!.getLongitude())
        outState.putInt("CURRENT_ZOOM", zoom)
        super.onSaveInstanceState(outState)
    }

    override fun getTitle(): String =
        SAMove.getString2(R.string.title_map)

    @SuppressLint("CheckResult")
    private fun reverseGeocode(lat: Double, lon: Double) {
        ReverseGeocoder.reverseGeocode(lat, lon)
            .subscribeOn(TaskRunner.scheduler())
            .subscribe(GeocodeResultHandler::invoke)
    }

    /**
     * Speaks only the first address in short form. An empty result says nothing.
     */
    private object GeocodeResultHandler : (List<Address>) -> Unit {
        override fun invoke(addresses: List<Address>) {
            if (!addresses.isEmpty()) {
                AlertUtils.sayMessageWithMode(SAMove.getAppContext(), AppUtils.formatAddressShort(addresses[0]), 0)
            }
        }
    }
}
