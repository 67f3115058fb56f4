package testutil;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.com.tt.seeingasistantmove.SAMove;

/**
 * The README's start command (mvn test -Dtest=AppStart): starts the app under Robolectric and
 * prints what the screen shows and what the app spoke, on the first run and on a later run, once
 * the user has accepted the terms and allowed what the app asks for. Not a test; the test run
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void firstRun() throws Exception {
        print(Screen.launch().get());
    }

    @Test
    public void laterRun() throws Exception {
        SAMove.getPreferences().edit().putBoolean("accepted_terms", true).putBoolean("accepted_pp_location", true).commit();
        Screen.grantPermissions();
        print(Screen.launch().get());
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
