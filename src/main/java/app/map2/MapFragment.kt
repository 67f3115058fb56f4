/*
 * Shows a route between two points on a Google map, built from turn-by-turn instructions fetched
 * in the background. A caller creates the fragment through newInstance, which stores the start and
 * end coordinates and a provider in the arguments bundle. Once the view exists, the map loads
 * asynchronously, and setupMap restores the saved camera and starts a RouteTask. When the task
 * finishes, it draws a marker for each instruction point and a polyline through all of them. The
 * view binding lives only between onCreateView and onDestroyView, and the MapView gets each
 * lifecycle call the fragment receives.
 */
package app.map2

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.base.BaseFragment
import app.ui.binding.FragmentTbtmapBinding

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions

import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.logic.network.tbt.TurnByTurnClient
import pl.com.tt.seeingasistantmove.models.TBTInstruction
import pl.com.tt.seeingassistantmove.R

class MapFragment : BaseFragment() {
    /**
     * Set only once the map is ready in setupMap, so it stays null until then; onSaveInstanceState
     * and RouteTask both read it.
     */
    private var map: GoogleMap? = null
    private var binding: FragmentTbtmapBinding? = null
    override fun getTitle(): String =
        SAMove.getString2(R.string.title_map)

    /**
     * Throws if used outside the onCreateView to onDestroyView window, so only call it from
     * lifecycle methods that run while the view exists.
     */
    private val binding2: FragmentTbtmapBinding
        get() = binding!!

    // fragment
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView must receive onCreate before getMapAsync, otherwise the map is never
        // initialised and the callback never fires.
        binding2.mapView.onCreate(savedInstanceState)
        binding2.mapView.getMapAsync { googleMap: GoogleMap -> setupMap(this@MapFragment, savedInstanceState, googleMap) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTbtmapBinding.inflate(inflater)
        return binding2.root
    }

    override fun onDestroyView() {
        // The MapView is destroyed here, before the binding is dropped, because the binding is the
        // only reference to it; onDestroy repeats the call only if the binding still exists.
        binding?.mapView?.onDestroy()
        super.onDestroyView()
        binding = null
    }

    // mapa
    override fun onSaveInstanceState(outState: Bundle) {
        // Camera state is saved only after the map has loaded; these three keys must match,
        // spelling included, the keys read in setupMap.
        if (map != null) {
            outState.putDouble("map_latitude", map!!.cameraPosition.target.latitude)
            outState.putDouble("map_longidute", map!!.cameraPosition.target.longitude)
            outState.putFloat("map_zoom", map!!.cameraPosition.zoom)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        binding?.mapView?.onDestroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        binding2.mapView.onResume()
    }

    override fun onPause() {
        binding2.mapView.onPause()
        super.onPause()
    }

    private fun setupMap(fragment: MapFragment, savedInstanceState: Bundle?, googleMap: GoogleMap) {
        fragment.map = googleMap
        // A saved bundle without the camera keys reads each missing double or float as 0, which
        // moves the camera to latitude 0, longitude 0 at zoom 0.
        if (savedInstanceState != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(savedInstanceState.getDouble("map_latitude"), savedInstanceState.getDouble("map_longidute")), savedInstanceState.getFloat("map_zoom")))
        }
        if (arguments != null) {
            // The key names must match those written by newInstance.
            val startPoint = Point(fragment.requireArguments().getDouble("START_LAT"), fragment.requireArguments().getDouble("START_LNG"))
            val endPoint = Point(fragment.requireArguments().getDouble("END_LAT"), fragment.requireArguments().getDouble("END_LNG"))
            val provider = fragment.requireArguments().getInt("PROVIDER")

            RouteTask(provider).execute(startPoint, endPoint)
        }
    }

    // wyznaczanie
    internal inner class RouteTask(private var provider: Int) : AsyncTask<Point, Void, ArrayList<TBTInstruction>?>() {
        /**
         * Runs off the main thread; params[0] is the start point and params[1] the end point, in
         * the order passed to execute.
         */
        override fun doInBackground(vararg params: Point): ArrayList<TBTInstruction>? {
            return TurnByTurnClient.getRoute(provider, params[0], params[1])
        }

        /**
         * Runs on the main thread after the network call. A null result still clears the map and
         * adds an empty polyline, but the camera does not move.
         */
        override fun onPostExecute(points: ArrayList<TBTInstruction>?) {
            super.onPostExecute(points)

            map!!.clear()

            val polylineOptions = PolylineOptions()
            polylineOptions.width(1f)

            var firstPoint: Point? = null
            if (points != null) {
                for (i in points) {
                    // Each point in each instruction gets its own marker and is also appended to
                    // the single polyline, so the line follows the route in order.
                    for (p in i.points) {

                        if (firstPoint == null) {
                            firstPoint = p
                        }

                        val latLng = LatLng(p.latitude, p.longitude)

                        val markerOptions = MarkerOptions()
                        markerOptions.position(latLng)
                        map!!.addMarker(markerOptions)

                        polylineOptions.add(latLng)
                    }
                }
            }

            map!!.addPolyline(polylineOptions)

            if (firstPoint != null) {
                // Zooms three levels below the map's maximum, so a maximum of 21 gives zoom 18,
                // centred on the route's first point.
                map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        LatLng(firstPoint.latitude, firstPoint.longitude),
                        map!!.maxZoomLevel - 3))
            }
        }
    }

    // argumenty
    companion object {

        @JvmStatic
        fun newInstance(startLat: Double, startLng: Double,
                        endLat: Double, endLng: Double, provider: Int): MapFragment {
            // These keys are read back in setupMap once the map is ready.
            val args = Bundle()
            args.putDouble("START_LAT", startLat)
            args.putDouble("START_LNG", startLng)
            args.putDouble("END_LAT", endLat)
            args.putDouble("END_LNG", endLng)
            args.putInt("PROVIDER", provider)

            val mapF = MapFragment()
            mapF.arguments = args

            return mapF
        }
    }
}
