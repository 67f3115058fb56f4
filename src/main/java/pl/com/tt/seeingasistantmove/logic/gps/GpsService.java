/*
 * Runs location tracking as a foreground service controlled by intent actions. A start action
 * builds a notification, promotes the service to foreground under id 1 and then starts
 * LocationProvider updates; a stop action stops those updates and ends the service. Notification
 * building picks a channel-based compat builder on Android O and later and the framework builder
 * before that, and tapping the notification opens MainActivity. The notification field keeps the
 * last notification built by a start action.
 */
package pl.com.tt.seeingasistantmove.logic.gps;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import app.location.LocationProvider;

import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingassistantmove.R;

public class GpsService extends Service {

    private Notification notification;

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(String notificationChannelId) {
        String channelName = getString(R.string.channel_name);
        NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableVibration(true);
        notificationChannel.enableLights(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private Notification buildNotification() {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        PendingIntent contentIntent = createContentIntent();
        // On O and later a notification must name an existing channel, so the channel "sam_01" is
        // created on every build before the builder uses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "sam_01";
            createNotificationChannel(channelId);
            NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(contentIntent);
            return compatBuilder.build();
        }

        // Before O there are no channels, so sound, icon and tap action are set directly on the
        // framework builder.
        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(getString(R.string.app_name))
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(contentIntent);
        return notificationBuilder.build();
    }

    private int getNotificationIcon() {
        return R.drawable.ic_notification;
    }

    private PendingIntent createContentIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        // From Android S a PendingIntent must declare its mutability, so FLAG_MUTABLE is added;
        // FLAG_UPDATE_CURRENT refreshes an existing intent with request code 0, while older
        // versions get a one-shot intent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service can only be driven through start commands.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, a null action or any other action string falls through and changes
        // nothing.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("pl.com.tt.seeingassistantmove.start.gps")) {
                    notification = buildNotification();
                    // From Q the overload taking a service type is used;
                    // FOREGROUND_SERVICE_TYPE_MANIFEST applies the types declared for the service
                    // in the manifest.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
                    } else {
                        startForeground(1, notification);
                    }

                    // Updates start only after the service is in the foreground, so tracking runs
                    // while the notification is shown.
                    LocationProvider.getInstance().startUpdates();
                } else if (action.equals("pl.com.tt.seeingassistantmove.stop.gps")) {
                    LocationProvider.getInstance().stopUpdates();
                    stopSelf();
                }
            }
        }
        // If the process is killed, the system does not recreate the service until another start
        // command arrives.
        return START_NOT_STICKY;
    }
}
