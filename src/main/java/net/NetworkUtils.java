/*
 * Reports whether an active network is connected or connecting. A null context, a missing
 * connectivity service or no active network each give false instead of an exception.
 */
package net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
  public static boolean isNetworkAvailable(Context context) {
    if (context == null) return false;

    ConnectivityManager connectivityManager;
    connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

    if (connectivityManager == null) return false;

    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    if (activeNetworkInfo == null) return false;

    return activeNetworkInfo.isConnectedOrConnecting();
  }
}
