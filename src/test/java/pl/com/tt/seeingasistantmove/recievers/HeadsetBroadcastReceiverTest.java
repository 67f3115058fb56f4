/*
 * Checks through the package manager that exactly one receiver in the app's own package takes
 * ACTION_MEDIA_BUTTON, and that it is HeadsetBroadcastReceiver.
 */
package pl.com.tt.seeingasistantmove.recievers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadsetBroadcastReceiverTest {

    @Test
    public void theMediaButtonReachesTheHeadsetReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so media-button receivers of other packages
        // cannot change the count.
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(press, 0);
        assertEquals(1, receivers.size());
        assertEquals(HeadsetBroadcastReceiver.class.getName(), receivers.get(0).activityInfo.name);
    }
}
