/*
 * Shows a stored route, looked up by name, on a MapView. Once the map is ready, SHOW_TRACK decides
 * the data. When it is set, the recorded track points are drawn as a red line. When it is not, the
 * route points are drawn, each with a marker, joined by the same line. An empty result is
 * announced. The camera returns to the saved centre and zoom when they exist, and otherwise goes
 * to the first point. Lifecycle calls are forwarded to the MapView only while it exists.
 */
package app.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import app.ui.binding.MapFragmentBinding;

import app.storage.RouteDatabaseHelper;

import java.util.ArrayList;

import app.util3.AlertUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingassistantmove.R;

public class TrackMapFragment extends BaseFragment {

    private MapFragmentBinding binding;

    private GoogleMap map;
    private MapView mapView;
    /**
     * Set in onMapReady before the points are loaded or drawn; loadTrackPoints and drawTrack both
     * read it.
     */
    private boolean showTrack = false;

    private void drawTrack(ArrayList<Point> points) {
        PolylineOptions line = new PolylineOptions();
        line.width(6);
        line.color(Color.RED);
        for (Point p : points) {
            LatLng latLng = new LatLng(p.getLatitude(), p.getLongitude());
            // Markers are added only for route points; a recorded track is shown as a line alone.
            if (!showTrack) {
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                map.addMarker(options);
            }
            line.add(latLng);
        }
        map.addPolyline(line);
    }

    private void initMap(Bundle savedInstanceState) {
        this.mapView.getMapAsync(googleMap -> {
            onMapReady(savedInstanceState, googleMap);

        });
    }

    private void onMapReady(Bundle savedInstanceState, GoogleMap map) {
        this.map = map;

        // Must be set before loadTrackPoints, which uses it to choose the query.
        showTrack = getArguments() != null && getArguments().getBoolean("SHOW_TRACK");
        ArrayList<Point> points = loadTrackPoints();
        drawTrack(points);

        restoreCamera(savedInstanceState, points);
    }

    private void moveCameraTo(LatLng latLng, float zoom) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        map.moveCamera(cameraUpdate);
    }

    public TrackMapFragment() {
        // Required empty public constructor
    }


    public static TrackMapFragment newInstance(String routeName, boolean showTrack) {
        Bundle args = new Bundle();
        args.putString("ROUTE", routeName);
        args.putBoolean("SHOW_TRACK", showTrack);
        TrackMapFragment fragment = new TrackMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ArrayList<Point> loadTrackPoints() {
        ArrayList<Point> points = new ArrayList<>();
        if (getArguments() != null) {
            // The name comes from the ROUTE argument. false is passed as the second argument to
            // getPointsFromRoute.
            points = !showTrack ?
                    RouteDatabaseHelper.getPointsFromRoute(getArguments().getString("ROUTE"), false) :
                    RouteDatabaseHelper.getTrackPointsFromRoute(getArguments().getString("ROUTE"));
        }
        // When nothing is found, the empty list is still returned and drawn, and the user hears
        // the no-GPS-track message.
        if (points.size() == 0) {
            AlertUtils.sayMessageWithContext(getActivity(), SAMove.getString2(R.string.no_gps_track));
        }
        return points;
    }

    private void restoreCamera(Bundle savedInstanceState, ArrayList<Point> points) {
        // The presence of "map_zoom" is the signal that a camera was saved; onSaveInstanceState
        // writes it together with the latitude and longitude. If no camera was saved and there are
        // no points, the camera is not moved.
        if (savedInstanceState != null && savedInstanceState.containsKey("map_zoom")) {
            moveCameraTo(
                    new LatLng(savedInstanceState.getDouble("map_latitude"),
                            savedInstanceState.getDouble("map_longidute")),
                    savedInstanceState.getFloat("map_zoom"));
        } else if (points != null && points.size() > 0) {
            Point p = points.get(0);
            moveCameraTo(new LatLng(p.getLatitude(), p.getLongitude()),
                    map.getMaxZoomLevel() - 3);
        }
    }

    @Override
    public String getTitle() {
        return SAMove.getString2(R.string.title_map);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = MapFragmentBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // The null checks cover lifecycle calls that arrive before onViewCreated has assigned
        // mapView. The map is normally destroyed with its view in onDestroyView.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // mapView and map are set to null so that the later lifecycle calls skip the MapView,
        // which has already been destroyed.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        map = null;
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing is saved when the state is saved before the map is ready. The restore then falls
        // back to the first point.
        if (map != null) {
            outState.putDouble("map_latitude", map.getCameraPosition().target.latitude);
            outState.putDouble("map_longidute", map.getCameraPosition().target.longitude);
            outState.putFloat("map_zoom", map.getCameraPosition().zoom);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = binding.map;
        // onCreate receives the saved state before the map is requested, and the same state is
        // passed on to restore the camera.
        mapView.onCreate(savedInstanceState);
        initMap(savedInstanceState);
    }
}
