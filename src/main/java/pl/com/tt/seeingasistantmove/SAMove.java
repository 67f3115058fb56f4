/*
 * Application class holding the app's process-wide static state: context, preferences, tracking
 * structure, current point, recent commands, and a lazily built Dropbox client and voice commands.
 * onCreate builds and injects the Dagger component, then fills the statics, so most static getters
 * fail or return null before it runs. An optional crash handler logs uncaught exceptions and then
 * passes them on.
 */
package pl.com.tt.seeingasistantmove;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.altbeacon.beacon.BeaconTransmitter;
import org.xmlpull.v1.XmlPullParserException;

import app.dropbox.DropboxHostRequestor;
import app.osm2.OverpassClient;
import app.storage.LogsHelper;
import commands.CommandGroup;
import plist.PropertyListParser;
import shortcuts.FavoriteShortcuts;
import shortcuts.FavoriteShortcutsProvider;
import app.util3.BeaconFactory;
import app.util3.ExceptionFormatter;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackingStructure;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import analytics.Analytics;

public class SAMove extends Application implements HasAndroidInjector {

    public static boolean logEnabled = true;
    public static boolean crashHandlerEnabled = true;
    public static boolean dropboxLinked = false;
    /**
     * Assigned in onCreate; null before, so getPreferences throws and getString2 returns an empty
     * string.
     */
    protected static Context appContext;
    protected static SharedPreferences prefs;
    private static TrackingStructure trackingStructure;
    @Nullable
    private static Point currentPoint;
    private static ArrayList<String> recentCommands;
    /**
     * Instance of dropbox client.
     */
    private static DbxClientV2 dropboxClient;
    private static CommandGroup<String, Object> voiceCommands;
    private static boolean appReady;
    /**
     * Cached result of isRunningTests; null until its first call, then fixed for the life of the
     * process.
     */
    private static AtomicBoolean testingFlag = null;
    private Disposable pendingDisposable;
    private Disposable streamDisposable;
    AppComponent appComponent;
    /**
     * Filled by appComponent.inject in onCreate and handed to dagger.android through
     * androidInjector.
     */
    @Inject
    DispatchingAndroidInjector<Object> injector;

    /**
     * Inserts the newest at index 0 and drops the last only when size already exceeds 5, so the
     * list caps at 6: at size 6, one is removed, then the add makes 6 again.
     */
    public static void addRecentCommand(String cmd) {
        if (recentCommands.size() > 5) {
            recentCommands.remove(recentCommands.size() - 1);
        }
        recentCommands.add(0, cmd);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static BeaconTransmitter createBeaconTransmitter() {
        return BeaconFactory.getInstance(appContext)
                .getBeaconTransmitter();
    }

    /**
     * Return instance of dropbox or init.
     */
    public static DbxClientV2 getDropboxClient() throws JsonReadException {
        // Built once from the app key resource, the stored dropbox_host and the credential parsed
        // from the stored dropbox_token JSON; if parsing throws, the field stays null and the next
        // call retries.
        if (dropboxClient == null) {
            DbxRequestConfig config = DbxRequestConfig.newBuilder(SAMove.getString2(R.string.dropbox_app_dbkey))
                    .withHttpRequestor(new DropboxHostRequestor(PrefsUtils.getString("dropbox_host"))).build();
            dropboxClient = new DbxClientV2(config, DbxCredential.Reader.readFully(PrefsUtils.getString("dropbox_token")));
        }
        return dropboxClient;
    }

    public static ArrayList<String> getRecentCommands() {
        return recentCommands;
    }

    public static boolean isAppReady() {
        return appReady;
    }

    public static SharedPreferences getPreferences() {
        // onCreate opens this same package-named private file; this branch only opens it when no
        // instance is set yet.
        if (prefs == null) {
            prefs = appContext.getSharedPreferences(appContext.getPackageName(), MODE_PRIVATE);
        }
        return prefs;
    }

    @NonNull
    public static String getString2(@StringRes int id) {
        // Any failure, such as an unset context or unknown id, yields an empty string instead of
        // an exception; the stack trace is printed only outside tests.
        try {
            return getAppContext().getResources().getString(id);
        } catch (Exception e) {
            if (!isRunningTests()) {
                e.printStackTrace();
            }
            return "";
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static TrackingStructure getTrackingStructure() {
        return trackingStructure;
    }

    @Nullable
    public static CommandGroup<String, Object> getVoiceCommands() {
        // Parsed from the raw resource on first success and then cached; if parsing fails the
        // field stays null and the next call re-reads and re-parses the resource.
        if (voiceCommands == null) {
            InputStream inputStream = getAppContext().getResources().openRawResource(R.raw.voice_commands);
            final PropertyListParser parser = new PropertyListParser();
            // Parse the raw voice commands resource
            CommandGroup dict = null;
            try {
                dict = parser.parse(inputStream);
                voiceCommands = dict;
            } catch (XmlPullParserException | IOException e) {
                // voice commands stay unset
            }
        }
        return voiceCommands;
    }

    /**
     * Return the current point, if one was set.
     */
    @Nullable
    public static Point getCurrentPoint() {
        return currentPoint;
    }

    /**
     * Check if the fine location permission is denied.
     */
    public static boolean isLocationPermissionDenied() {
        // -1 is PackageManager.PERMISSION_DENIED, so any other result counts as granted.
        return ContextCompat.checkSelfPermission(SAMove.getAppContext(), "android.permission.ACCESS_FINE_LOCATION") == -1;
    }

    /**
     * Check whether the app runs under Espresso or Robolectric tests.
     *
     * @return true - if a test framework class is found.
     */
    public static synchronized boolean isRunningTests() {
        // Espresso is checked first and Robolectric only if Espresso is absent; either class
        // present gives true. Synchronization keeps the one-time check from racing.
        if (testingFlag == null) {
            boolean b = true;
            try {
                Class.forName("android.support.test.espresso.Espresso");
            } catch (ClassNotFoundException e) {
                try {
                    Class.forName("org.robolectric.Robolectric");
                } catch (ClassNotFoundException nfe) {
                    b = false;
                }
            }
            testingFlag = new AtomicBoolean(b);
        }
        return testingFlag.get();
    }

    /**
     * Report uncaught exception to the logs helper and logcat.
     *
     * @param defaultUEH default - needed here to call default handler again.
     * @param t          thread in which exception was thrown.
     * @param ex         Throwable.
     */
    private static void reportCrash(final Thread.UncaughtExceptionHandler defaultUEH, Thread t, Throwable ex) {
        ex.printStackTrace();
        LogsHelper.errorMessage(ExceptionFormatter.formatStackTrace(ex));
        Log.e("ERROR", ExceptionFormatter.formatStackTrace(ex));
        // Passing to the previous handler keeps the platform's normal crash handling; with none,
        // the process exits with status 2.
        if (defaultUEH != null) {
            defaultUEH.uncaughtException(t, ex);
        } else {
            System.exit(2);
        }
    }

    /**
     * Install default thread exception handler that reports the crash before passing it on.
     */
    private void installCrashHandler() {
        // Setup handler for uncaught exceptions.
        final Thread.UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is captured before replacing it so reportCrash can chain to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> reportCrash(defaultUEH, t, e));
    }

    public static void setAppReady(boolean appReady) {
        SAMove.appReady = appReady;
    }

    public static void setCurrentPoint(@Nullable Point point) {
        currentPoint = point;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs right after super.attachBaseContext so secondary dex files load before
            // onCreate.
            MultiDex.install(this);
        } catch (RuntimeException e) {
            // The failure is ignored only when running under Robolectric.
            try {
                Class.forName("org.robolectric.Robolectric");
            } catch (ClassNotFoundException nfe) {
                throw e;
            }
        }
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return injector;
    }

    public FavoriteShortcuts createNavigator()
    {
        return FavoriteShortcutsProvider.INSTANCE.getInstance(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The component must be built and injected before anything asks androidInjector for the
        // injector.
        appComponent = SAMoveComponent.newBuilder()
                .setApplication(this)
                .build();
        appComponent.inject(this);

        // Reset the VM policy to an empty one
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);

        OverpassClient.serverIndex = 0;
        // appContext is assigned inline so Analytics and every later step here receive the
        // application context.
        Analytics.init(appContext = this.getApplicationContext());

        prefs = appContext.getSharedPreferences(appContext.getPackageName(),
                Context.MODE_PRIVATE);
        if (trackingStructure == null) {
            trackingStructure = new TrackingStructure();
        }
        if (recentCommands == null) {
            recentCommands = new ArrayList<>();
        }
        // crashHandlerEnabled has to be cleared before onCreate to leave the default handler in
        // place.
        if (crashHandlerEnabled) {
            installCrashHandler();
        }

        // Sets the standard SAX driver property so SAX XMLReader lookups resolve to the xmlpull
        // SAX2 driver.
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
        // TextUtils.isEmpty treats null as empty, so a missing token means unlinked.
        SAMove.dropboxLinked = !TextUtils.isEmpty(PrefsUtils.getString("dropbox_token"));

        // Overwritten on every launch with the current default locale's language code, so locale
        // changes apply at next start.
        PrefsUtils.putString("W3W_LANG", Locale.getDefault().getLanguage());
    }

    @Override
    public void onTerminate() {
        // Each disposable is disposed only if present and not yet disposed, before the superclass
        // teardown.
        if (pendingDisposable != null && !pendingDisposable.isDisposed()) {
            pendingDisposable.dispose();
        }
        if (streamDisposable != null && !streamDisposable.isDisposed()) {
            streamDisposable.dispose();
        }
        super.onTerminate();
    }
}
