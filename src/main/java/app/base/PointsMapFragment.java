/*
 * Draws the points passed under the "points" argument as a red polyline, 6 pixels wide, on a
 * MapView. When the view is created, the MapView is created and the map is requested; drawRoute
 * runs once the map is ready. Pause, resume and view destruction are forwarded to the MapView. The
 * camera centres on the first point.
 */
package app.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import app.ui.binding.MapFragmentBinding;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingassistantmove.R;

public class PointsMapFragment extends BaseFragment {


    private MapFragmentBinding binding;
    private GoogleMap map;
    private MapView mapView;

    private void drawRoute(GoogleMap map) {
        this.map = map;
        map.getUiSettings().setMyLocationButtonEnabled(true);
        // The my-location layer is enabled only when fine location permission is already granted.
        // This method does not request the permission.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            this.map.setMyLocationEnabled(true);
        }

        // The map is drawn only from the arguments, so a fragment built without newInstance fails
        // here once the map is ready.
        if (getArguments() == null) {
            throw new IllegalArgumentException("No arguments");
        }
        ArrayList<Point> points = getArguments().getParcelableArrayList("points");
        PolylineOptions line = new PolylineOptions();
        line.width(6);
        line.color(Color.RED);
        for (Point p : points) {
            line.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        this.map.addPolyline(line);

        // An empty list leaves the camera where it is. Otherwise the zoom is three levels below
        // the map's maximum; for example, a maximum of 21 gives a zoom of 18.
        if (points.size() > 0) {
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(points.get(0).getLatitude(), points.get(0).getLongitude()),
                    this.map.getMaxZoomLevel() - 3));
        }
    }

    public PointsMapFragment() {
        // Required empty public constructor
    }

    public static PointsMapFragment newInstance(ArrayList<Point> points) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("points", points);
        PointsMapFragment fragment = new PointsMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return SAMove.getString2(R.string.title_map);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = MapFragmentBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView is destroyed along with the fragment's view; mapView was assigned in
        // onViewCreated.
        mapView.onDestroy();
        binding = null;
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            outState.putFloat("map_zoom", map.getCameraPosition().zoom);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mapView = binding.map;
        // The MapView must receive onCreate, with the saved state, before the map is requested.
        this.mapView.onCreate(savedInstanceState);
        this.mapView.getMapAsync(googleMap -> {
            drawRoute(googleMap);

        });
    }
}
