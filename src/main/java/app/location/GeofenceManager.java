/*
 * Keeps one Google Play services client and uses it to register enter-only circular geofences, one
 * per saved point, whose transitions go to GeofenceTransitionsIntentService. connectClient builds
 * the client on first use and connects it synchronously. On success it hands
 * removeAndReaddGeofences to Providers, which clears every geofence tied to the shared pending
 * intent and re-adds the favorite points read from DatabaseHelper. addGeofences and removeGeofence
 * register or remove only while the client is connected, and the client field stays null until
 * connectClient has run.
 */
package app.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import analytics.Analytics;

import app.storage.DatabaseHelper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import app.providers.Providers;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.services.GeofenceTransitionsIntentService;

public class GeofenceManager
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    private Context context;
    private GoogleApiClient client;
    private static GeofenceManager instance = null;
    private PendingIntent pendingIntent;

    /**
     * Builds the PendingIntent for GeofenceTransitionsIntentService with request code 0. Removals
     * and additions build it from the same intent and code, so they address the same registration.
     * On SDK 31 and above, two extra numeric flags are ORed with FLAG_UPDATE_CURRENT.
     */
    private PendingIntent getGeofencePendingIntent() {
        if (pendingIntent != null) {
            return pendingIntent;
        }
        Intent intent = new Intent(context, GeofenceTransitionsIntentService.class);
        if (Build.VERSION.SDK_INT>=31){
            return PendingIntent.getService(
                    context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | 33554432 | 134217728);
        }else{

            return PendingIntent.getService(
                    context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * The context from the first call is kept for the singleton's life; contexts passed on later
     * calls are ignored.
     */
    public static GeofenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new GeofenceManager(context);
        }
        return instance;
    }

    private GeofenceManager(Context context) {
        this.context = context;
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("myApp", "connectionSuspended " + i);
    }

    @Override
    public void onConnected(Bundle bundle) {
        //Nothing needed
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        //Error when establishing connection
    }

    /**
     * Clearing before re-adding drops geofences for points that are no longer favorites. A
     * failure, or a missing or disconnected client, falls back to connectClient, which schedules
     * this method again on success.
     */
    private void removeAndReaddGeofences() {
        if (client != null && client.isConnected()) {
            try {
                LocationServices.GeofencingApi.removeGeofences(
                        client,
                        getGeofencePendingIntent()
                );
                addGeofences(DatabaseHelper.getInstance().getAllPoints("favorite"));
            } catch (Exception e) {
                Log.e("GooglePlaySM", e.toString());
                connectClient();
            }
        } else {
            connectClient();
        }
    }

    public void addGeofences(ArrayList<Point> points) {
        Analytics.logWithTag("GooglePlaySM", "addGeofences, points size:", points.size());

        try {
            List<Geofence> geofenceList = new ArrayList<>();

            for (Point p : points) {
                if (TextUtils.isEmpty(p.getName())) {
                    //When name is not set - sets default name
                    p.setName("Unnamed point");
                }
                // Each fence is a 200 m circle that fires only on entry and has an expiration too
                // large to elapse in practice. The request id joins name, latitude and longitude
                // with ';;;', so Park at 52.1, 21.0 gives 'Park;;;52.1;;;21.0'.
                Geofence geofence = new Geofence.Builder()
                        .setCircularRegion
                                (
                                        p.getLatitude(),
                                        p.getLongitude(),
                                        200
                                )
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                        .setRequestId(p.getName() + ";;;" + p.getLatitude() + ";;;" + p.getLongitude())
                        .setExpirationDuration(Long.MAX_VALUE)
                        .build();
                geofenceList.add(geofence);
            }
            // Nothing is registered when the list is empty, the client is disconnected, or fine
            // location permission is missing.
            if(client.isConnected()&&points.size()>0){
                // The request is registered with the geofencing API once location is permitted
                GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                        .addGeofences(geofenceList)
                        .build();

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationServices.GeofencingApi.addGeofences(client, geofencingRequest, getGeofencePendingIntent());
                }
            }
        } catch (Exception exception) {
            // failures are ignored
        }
    }
    /**
     * A single point goes through the same default naming and registration checks as a batch.
     */
    public void addGeofence(Point point){
        ArrayList<Point> points = new ArrayList<Point>();
        points.add(point);
        addGeofences(points);
    }
    /**
     * Rebuilds the id exactly as addGeofences does; a point whose name was substituted there must
     * carry that name here. Requires connectClient to have run, and does nothing while
     * disconnected.
     */
    public void removeGeofence(Point point){
        ArrayList<String> points = new ArrayList<String>();

        points.add(point.getName() + ";;;" + point.getLatitude() + ";;;" + point.getLongitude());
        if(client.isConnected()){
            LocationServices.GeofencingApi.removeGeofences(client, points);
        }
    }

    /**
     * The client is created once and reused. blockingConnect holds the calling thread until the
     * attempt ends, so callers should not run this on the main thread. A failed attempt leaves the
     * geofences unchanged.
     */
    @SuppressLint("SuspiciousIndentation")
    public void connectClient() {
        if (client == null) {
            client = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        ConnectionResult result = client.blockingConnect();

            if (result.isSuccess()) {
                onClientConnected();
            }

    }

    public void onClientConnected() {
        // The lambda returns null because the task given to Providers must return a value.
        Providers.getInstance().execute(() -> {
                    removeAndReaddGeofences();
                    return null;
                }
        );
    }
}
