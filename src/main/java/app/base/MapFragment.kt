/*
 * Shows a map centred on a given coordinate with a marker there, and speaks the street address of
 * any point the user taps. The coordinate arrives through the newInstance arguments, and the
 * fragment's lifecycle calls are forwarded to the MapView. Once getMapAsync delivers the map, the
 * night style is applied and the camera and marker are restored from saved state or arguments.
 * Only after that is the tap listener installed. Reverse-geocoding subscriptions are gathered in
 * one CompositeDisposable, which is disposed in onDestroy.
 */
package app.base

import android.location.Address
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.osm.ReverseGeocoder
import app.ui.binding.MapFragmentBinding
import app.util3.AlertUtils
import app.util3.AppUtils
import app.util3.TTSUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

class MapFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: MapFragmentBinding? = null
    /**
     * The marker coordinate, set in restoreMapState and written to the bundle in
     * onSaveInstanceState.
     */
    private var selectedPosition: LatLng? = null
    private var map: GoogleMap? = null
    private var mapView: MapView? = null
    /**
     * Holds every reverse-geocoding subscription, so pending requests are cancelled together when
     * the fragment is destroyed.
     */
    private val disposables = CompositeDisposable()

    override fun getTitle(): String = SAMove.getString2(R.string.title_map)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MapFragmentBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = binding!!.map
        // The MapView must receive onCreate with the saved bundle before setupMap calls
        // getMapAsync on it.
        mapView!!.onCreate(savedInstanceState)
        setupMap(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The MapView belongs to this view, so destruction is forwarded to it here before a new
        // view replaces it.
        mapView?.onDestroy()
        mapView = null
        map = null
        binding = null
    }

    override fun onDestroy() {
        mapView?.onDestroy()
        super.onDestroy()
        disposables.dispose()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.run {
            // Both selectedPosition and map are set only inside the getMapAsync callback, so
            // nothing is saved until that callback has run.
            val position = selectedPosition
            val currentMap = map
            if (position != null && currentMap != null) {
                putDouble(KEY_LATITUDE, position.latitude)
                putDouble(KEY_LONGITUDE, position.longitude)

                // The camera target is saved apart from the marker, so a view the user has panned
                // away from the marker survives recreation.
                putDouble(KEY_MAP_LATITUDE, currentMap.cameraPosition.target.latitude)
                putDouble(KEY_MAP_LONGIDUTE, currentMap.cameraPosition.target.longitude)
                putFloat(KEY_MAP_ZOOM, currentMap.cameraPosition.zoom)
            }
        }
        super.onSaveInstanceState(outState)
    }

    private fun setupMap(savedInstanceState: Bundle?) {
        mapView!!.getMapAsync {
            map = it
            if (PrefsUtils.getBoolean("UI_NIGHT_MODE")) {
                val mapStyle =
                    MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_night_mode)
                map!!.setMapStyle(mapStyle)
            }
            // restoreMapState must run first, because addMarker dereferences selectedPosition with
            // !!.
            restoreMapState(savedInstanceState)
            addMarker()
            setupMapClickListener()
        }
    }

    private fun restoreMapState(savedInstanceState: Bundle?) {
        // Saved state wins over arguments. The camera target and the marker position are each
        // restored.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LATITUDE)) {
            selectedPosition = LatLng(
                savedInstanceState.getDouble(KEY_LATITUDE),
                savedInstanceState.getDouble(KEY_LONGITUDE)
            )
            val zoom = savedInstanceState.getFloat(KEY_MAP_ZOOM)
            moveCamera(
                LatLng(
                    savedInstanceState.getDouble(KEY_MAP_LATITUDE),
                    savedInstanceState.getDouble(KEY_MAP_LONGIDUTE)
                ), zoom
            )
        } else if (arguments != null) {
            selectedPosition = LatLng(
                arguments!!.getDouble(KEY_LATITUDE), arguments!!.getDouble(
                    KEY_LONGITUDE
                )
            )
            // Without saved state the zoom is three levels below the map's maximum; for example, a
            // maximum of 21 gives 18.
            val zoom = map!!.maxZoomLevel - 3
            moveCamera(selectedPosition!!, zoom)
        }
    }

    private fun moveCamera(latLng: LatLng, zoom: Float) {
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom)
        map!!.moveCamera(cameraUpdate)
    }

    private fun addMarker() {
        val markerOptions = MarkerOptions()
        markerOptions.position(selectedPosition!!)
        map!!.addMarker(markerOptions)
    }

    private fun setupMapClickListener() {
        map!!.setOnMapClickListener { latLng ->
            if (AppUtils.isTouchExplorationEnabled() || PrefsUtils.getBoolean("ENABLED", true)) {
                val addressesHandler: (List<Address>) -> Unit = { addresses ->
                    if (addresses.isNotEmpty()) TTSUtils.say(AppUtils.formatAddressWithComma(addresses[0]))
                }
                val geocodeErrorHandler: (Throwable) -> Unit = { throwable ->
                    if (throwable is TimeoutException) AlertUtils.showMessage(SAMove.getAppContext(), "Reverse geocoding request timed out", 0)
                    else AlertUtils.showMessage(SAMove.getAppContext(), "Error occurred: ${throwable.message}", 0)
                }
                // After 10 seconds the request fails with TimeoutException, which the error
                // handler reports separately. Observing on the main thread makes both handlers run
                // there.
                val disposable = ReverseGeocoder.reverseGeocode(latLng.latitude, latLng.longitude)
                    .timeout(10L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(addressesHandler, geocodeErrorHandler)
                disposables.add(disposable)
            }
        }
    }

    companion object {
        /**
         * These two keys are shared by the arguments bundle and the saved state, so
         * restoreMapState reads either source with the same names.
         */
        private const val KEY_LATITUDE = "LATITUDE"
        private const val KEY_LONGITUDE = "LONGITUDE"

        /**
         * The camera keys appear only in saved state, never in arguments.
         */
        private const val KEY_MAP_LATITUDE = "map_latitude"
        private const val KEY_MAP_LONGIDUTE = "map_longidute"
        private const val KEY_MAP_ZOOM = "map_zoom"

        @JvmStatic
        fun newInstance(latitude: Double, longitude: Double): MapFragment {
            // Puts the coordinate into arguments, which restoreMapState uses when there is no
            // saved state.
            val arguments = Bundle().apply {
                putDouble(KEY_LATITUDE, latitude)
                putDouble(KEY_LONGITUDE, longitude)
            }
            return MapFragment().apply { this.arguments = arguments }
        }
    }
}
