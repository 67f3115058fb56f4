/*
 * Turns activity recognition broadcasts into ActivityRecognitionEvents on the default EventBus,
 * naming the activity from the detected_activities string array. requestUpdates registers or
 * removes a PendingIntent aimed at this receiver, depending on the INFORM_ACTIVITY preference.
 * onReceive then drops repeats using a static last-seen type shared by every instance.
 */
package pl.com.tt.seeingasistantmove.recievers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;

import de.greenrobot.event.EventBus;
import pl.com.tt.seeingasistantmove.events.ActivityRecognitionEvent;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

/**
 * Hands Play services' activity recognition results on as ActivityRecognitionEvents: the most
 * probable activity when it changes, or at every result with INFORM_ACTIVITY_CYCLICAL.
 */
public class ActivityRecognitionReceiver extends BroadcastReceiver {
    /**
     * Static, so it outlives the receiver instance that handled a broadcast; -1 matches no
     * activity type, so the first in-range result posts.
     */
    private static int lastActivity = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ActivityRecognitionResult.hasResult(intent)) {
            return;
        }
        int activity = ActivityRecognitionResult.extractResult(intent).getMostProbableActivity().getType();
        String[] names = context.getResources().getStringArray(R.array.detected_activities);
        // A type at or past the array's length is dropped without touching lastActivity; with a
        // four-name array, type 3 posts names[3] while type 4 posts nothing.
        if (activity < names.length && (activity != lastActivity || PrefsUtils.getBoolean(PrefsUtils.INFORM_ACTIVITY_CYCLICAL))) {
            lastActivity = activity;
            EventBus.getDefault().post(new ActivityRecognitionEvent(names[activity]));
        }
    }

    /** Starts or stops the updates, as INFORM_ACTIVITY says. */
    public static void requestUpdates(Context context) {
        // Request code 0 and an identical Intent give the same PendingIntent on each call, so
        // removeActivityUpdates matches the one requested earlier; 30000 is the interval in
        // milliseconds.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, ActivityRecognitionReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        ActivityRecognitionClient client = ActivityRecognition.getClient(context);
        if (PrefsUtils.getBoolean(PrefsUtils.INFORM_ACTIVITY)) {
            client.requestActivityUpdates(30000, intent);
        } else {
            client.removeActivityUpdates(intent);
        }
    }
}
