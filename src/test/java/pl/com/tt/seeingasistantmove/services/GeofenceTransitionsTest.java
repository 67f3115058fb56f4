/*
 * Feeds GeofenceTransitionsIntentService an enter transition for a favourite named Bakery and
 * checks what the user hears and sees. start() accepts the terms, grants permissions, launches the
 * app and turns on "favorite_in_neighborhood". entered builds the intent with the extras Play
 * services' geofencing event reads. deliver runs onHandleIntent directly on the test thread, so
 * speech and notifications are already there when it returns. Without an error the fence must be
 * announced and one notification posted. With an error code the name must never be spoken.
 */
package pl.com.tt.seeingasistantmove.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.location.GpsLocationManager;
import app.tracking2.PointHelper;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import testutil.Screen;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTransitionsTest {

    @Test
    public void enteringAFavouritesFenceIsSpokenAndNotified() throws Exception {
        start();
        // About 56 m south of the fence centre (0.0005° of latitude), well inside the 200 m radius
        // below.
        Point nearer = new Point(52.2305, 21.0100);
        nearer.setName("nearer");
        PointHelper.startSimulation(nearer);

        // The request id joins name, latitude and longitude with ";;;". 0 means no error extra is
        // added.
        deliver(entered("Bakery;;;52.2310;;;21.01", 0));

        assertTrue(Screen.spoken().toString(), Screen.spoken().stream().anyMatch(s -> s.startsWith("A favourite place is nearby : Bakery, ")));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for the single fence entered.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aFenceEventWithAnErrorIsSilent() throws Exception {
        start();
        // Same fence, but with a non-zero error code, so the error extra is present.
        deliver(entered("Bakery;;;52.2310;;;21.01", 1000));
        assertFalse(Screen.spoken().stream().anyMatch(s -> s.contains("Bakery")));
    }

    private static void start() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        Screen.launch();
        PrefsUtils.putBoolean("favorite_in_neighborhood", true);
    }

    /** The intent Play services sends to the PendingIntent GeofenceManager registers. */
    private static Intent entered(String requestId, int error) {
        // Geofence.Builder.build throws unless a request id, a region, transition types and an
        // expiration are all set. Long.MAX_VALUE keeps the fence from expiring.
        Geofence fence = new Geofence.Builder().setCircularRegion(52.2310, 21.01, 200)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).setRequestId(requestId)
                .setExpirationDuration(Long.MAX_VALUE).build();
        // The fence goes into the list extra as marshalled parcel bytes. The parcel is recycled
        // once its bytes are copied out.
        Parcel parcel = Parcel.obtain();
        ((android.os.Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        parcel.recycle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeofenceTransitionsIntentService.class);
        // The error extra is added only when non-zero, so a successful event carries no error key.
        if (error != 0) {
            intent.putExtra("gms_error_code", error);
        }
        intent.putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER);
        intent.putExtra("com.google.android.location.intent.extra.geofence_list", fences);
        intent.putExtra("com.google.android.location.intent.extra.triggering_location", GpsLocationManager.createSimulatedLocation());
        return intent;
    }

    private static void deliver(Intent intent) {
        // create() alone starts no worker thread. The direct onHandleIntent call runs the handling
        // synchronously here.
        ServiceController<GeofenceTransitionsIntentService> service =
                Robolectric.buildService(GeofenceTransitionsIntentService.class, intent).create();
        service.get().onHandleIntent(intent);
    }
}
