/*
 * Speaks a message when connectivity differs from the stored flag and records the flag in
 * Analytics. The flag is static, shared by all instances, and can be seeded through
 * setNetworkAvailable.
 */
package app.location2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util3.AlertUtils;
import app.util3.AppUtils;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

import analytics.Analytics;

/**
 * Alerts user when internet connection state is lost or established again.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    private static NetworkStatusReceiver instance;

    private static boolean networkAvailable;

    public static NetworkStatusReceiver getInstance(){
        if(instance == null){
            instance = new NetworkStatusReceiver();
        }
        return instance;
    }

    public static void setNetworkAvailable(boolean isNetworkAvailable){
        networkAvailable = isNetworkAvailable;
        Analytics.setValue("Network status", isNetworkAvailable);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Only transitions are announced. Repeated broadcasts in an unchanged state say nothing.
        if (AppUtils.isNetworkConnected(context) && !networkAvailable) {
            AlertUtils.sayResourceWithContext(context, R.string.gained_network_connection);
            networkAvailable = true;
        } else if(!AppUtils.isNetworkConnected(context) && networkAvailable){
            TTSUtils.sayText(SAMove.getString2(R.string.lost_network_connection));
            networkAvailable = false;
        }
        // Reported on every broadcast, even when nothing changed.
        Analytics.setValue("Network status", networkAvailable);
    }
}
