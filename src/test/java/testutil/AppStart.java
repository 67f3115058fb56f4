package testutil;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import stubs.StubServers;
import stubs.dropbox.DropboxStandIn;

/**
 * The README's start command (mvn test -Dtest=AppStart): starts the local stand-ins and the app
 * under Robolectric, and prints what the screen shows and what the app spoke, on the first run and
 * on a later run, once the user has accepted the terms and allowed what the app asks for. Not a
 * test; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void firstRun() throws Exception {
        startStandIns();
        print(Screen.launch().get());
    }

    @Test
    public void laterRun() throws Exception {
        startStandIns();
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        print(Screen.launch().get());
    }

    /**
     * The local stand-ins of the web services, and the settings that point the app at them.
     */
    private static void startStandIns() {
        Map<String, String> settings = new HashMap<>(StubServers.start().settings());
        settings.putAll(DropboxStandIn.start().settings());
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            PrefsUtils.putString(setting.getKey(), setting.getValue());
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " shows:");
        for (String text : Screen.texts(activity)) {
            System.out.println("  " + text);
        }
        System.out.println("== spoken:");
        for (String text : Screen.spoken()) {
            System.out.println("  " + text);
        }
    }
}
