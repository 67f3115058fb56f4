/*
 * Listens for media-button broadcasts and logs an analytics event when a headset play or hook key
 * is pressed. Other actions, other keys and key releases are ignored.
 */
package pl.com.tt.seeingasistantmove.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import analytics.Analytics;

public class HeadsetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null
                && intent.getAction() != null
                && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {

            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event != null
                    && (KeyEvent.KEYCODE_MEDIA_PLAY == event.getKeyCode() ||
                    KeyEvent.KEYCODE_HEADSETHOOK == event.getKeyCode())) {
                // A single press delivers a down and an up event, so filtering on ACTION_DOWN logs
                // each press once.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Analytics.logEvent("HeadsetBroadcast", event.getKeyCode());
                }
            }
        }
    }
}
