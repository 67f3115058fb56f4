/*
 * Holds back app startup until the terms are accepted and the runtime permissions are granted,
 * then runs the one-time setup in init. If the terms are not yet accepted, onCreate shows the
 * location info dialog and the terms dialog. Otherwise it calls requestPermissions, which asks for
 * a set of permissions that depends on the SDK level, then chains requests for background location
 * and storage. If storage is still missing, requestPermissionsWithFallback sends the user to the
 * app's settings screen and sets settingsReturned. onResume uses that flag to either run init or
 * ask again. The flags settingsReturned and dialogVisible are kept across activity recreation
 * through the saved instance state.
 */
package pl.com.tt.seeingasistantmove.features;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import exploration.ExplorationMonitor;
import exploration.GpsMonitor;

import app.storage.LogsHelper;
import app.storage.TileCacheHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.db.DatabaseManager;

import app.util3.BeaconBootstrapNotifier;
import app.util3.BeaconFactory;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.dialoges.TermsDialog;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import progress.ConfirmDialog;

import app.permission.PermissionChecker;

import app.sensor.ResultCallback;

import app.control.ProfileManager;

import app.gps.GpsEventListener;
import app.alerts.GpsAlertManager;
import app.osm.cache.OsmCatcher;
import app.location.GeofenceManager;
import pl.com.tt.seeingasistantmove.recievers.ActivityRecognitionReceiver;
import services.ServiceManager;
import intro.IntroDialog;

/**
 * Permission check and initial setup activity.
 *
 * The user has to grant all needed permissions before the initial setup runs.
 */
@SuppressLint("CheckResult")
public class InitActivity extends AppCompatActivity {

    /**
     * Kept so that the settings result callback registered in onCreate can close this dialog once
     * the battery exemption has been granted.
     */
    private AlertDialog batteryDialog;

    /**
     * Bundle key under which settingsReturned is saved and restored.
     */
    private final String settingsReturnedKey = "settings_is_returned";
    /**
     * Set to true just before the app details settings screen opens. onResume reads it once and
     * resets it, so the permission recheck runs a single time per trip to settings.
     */
    private boolean settingsReturned;
    /**
     * Registered in onCreate before the activity starts, as AndroidX requires. Used only by the
     * battery dialog's settings button.
     */
    private ActivityResultLauncher<Intent> settingsLauncher;

    /**
     * Becomes true once the terms dialog has been shown. It is restored after recreation so that
     * the dialog is not shown a second time.
     */
    private boolean dialogVisible = false;

    /**
     * Guards init so that the setup runs at most once in each activity instance.
     */
    private boolean initDone = false;

    /**
     * If background location is already held, the callback gets true at once. Otherwise it is
     * called only from the dialog's grant button. Deny, or cancelling the dialog, closes it
     * without calling the callback.
     */
    @RequiresApi (api = Build.VERSION_CODES.Q)
    private void requestBackgroundLocation (ResultCallback<Boolean> callback) {
        PermissionChecker pc = new PermissionChecker (this);
        if (!pc.isGranted (Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            AlertDialog.Builder builder = new AlertDialog.Builder (this);
            builder.setTitle (R.string.background_loaction_access);
            builder.setMessage (R.string.background_loaction_dialog_message);
            builder.setCancelable (true);
            builder.setPositiveButton (R.string.permision_grant, (dialog, which) -> requestBackgroundPermission (pc, callback, dialog, which));
            builder.setNegativeButton (R.string.permision_deny, InitActivity::ignoreClick);
            AlertDialog alertDialog = builder.create ();
            alertDialog.show ();
        } else
            callback.onResult (true);
    }

    /**
     * The two location permissions are requested together and give one combined answer. A refusal
     * reports false and also shows the denied toast.
     */
    private void requestBackgroundPermission (PermissionChecker pc, ResultCallback<Boolean> callback, DialogInterface dialog, int which) {
        pc.requestEachCombined (Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            .subscribe ( (permission) -> {
                if (permission.granted)
                    callback.onResult (true);
                else {
                    callback.onResult (false);
                    showPermissionDenied ();
                }
            });
    }

    /**
     * Listener that does nothing, so the deny button only closes the dialog.
     */
    private static void ignoreClick (DialogInterface dialog, int which) {}

    private void requestStoragePermissions () {
        // Each permission reports separately; act only after all of them have answered
        AtomicInteger counter = new AtomicInteger (0);
        // Both branches wait for two answers, matching the number of permissions requested in
        // each branch.
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the two permissions are media audio and notifications. This first call
            // only reports whether all of them were granted.
            new PermissionChecker (this).requestFromActivity (this, Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.POST_NOTIFICATIONS)
                .subscribe ( (granted) -> {
                    if (granted) {
                        // The same pair is requested again one permission at a time, so that each
                        // answer carries its name and rationale flag for the decision below.
                        new PermissionChecker (this).requestEach (Manifest.permission.READ_MEDIA_AUDIO,
                                Manifest.permission.POST_NOTIFICATIONS)
                            .subscribe ( (permission) -> {
                                // Only the second answer decides what happens. Init runs if both
                                // permissions are now held. If that last answer allows a
                                // rationale, the request is retried. Otherwise the user is sent to
                                // the settings fallback.
                                if (counter.incrementAndGet() == 2) {
                                    if (hasStoragePermissions ())
                                        init ();
                                    else if (permission.shouldShowRationale)
                                        requestStoragePermissions ();
                                    else
                                        requestPermissionsWithFallback ();
                                }
                            });
                    } else
                        requestPermissionsWithFallback ();
                });
        } else
            new PermissionChecker (this).requestFromActivity (this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe ( (granted) -> {
                    if (granted) {
                        new PermissionChecker (this).requestEach (Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe ( (permission) -> {
                                if (counter.incrementAndGet () == 2) {
                                    if (hasStoragePermissions ())
                                        init ();
                                    else if (permission.shouldShowRationale)
                                        requestStoragePermissions ();
                                    else
                                        requestPermissionsWithFallback ();
                                }
                            });
                    } else
                        requestPermissionsWithFallback ();
                });
    }

    /**
     * Checks the same pair that requestStoragePermissions asks for at this SDK level, so the two
     * methods must change together.
     */
    private boolean hasStoragePermissions () {
        if (Build.VERSION.SDK_INT >= 33)
            return isPermissionGranted (Manifest.permission.READ_MEDIA_AUDIO) && isPermissionGranted (Manifest.permission.POST_NOTIFICATIONS);
        else
            return isPermissionGranted (Manifest.permission.READ_EXTERNAL_STORAGE) && isPermissionGranted (Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Shown only until the user accepts it. The dialog cannot be cancelled, so OK is the only way
     * out, and OK stores the flag and starts the permission requests. If the flag is already
     * stored, nothing happens.
     */
    private void showBackgroundLocationInfo () {
        if (!PrefsUtils.getBoolean ("accepted_pp_location")) {
            AlertDialog.Builder builder = new AlertDialog.Builder (this);
            builder.setMessage (R.string.background_loaction_dialog_info_message);
            builder.setCancelable (false);
            builder.setPositiveButton (R.string.ok, (dialog, which) -> {
                PrefsUtils.putBoolean ("accepted_pp_location", true);
                requestPermissions (true);
            });
            AlertDialog alertDialog = builder.create ();
            alertDialog.show ();
        }
    }

    /**
     * Nothing is requested when request is false; onCreate passes false when the activity is
     * recreated. The set asked for is five permissions on API 33+, four on API 29 (background
     * location included), and three otherwise.
     */
    private void requestPermissions (boolean request) {
        String[] required;
        if (Build.VERSION.SDK_INT >= 33)
            required = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS};
        else if (Build.VERSION.SDK_INT == 29)
            required = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        else
            required = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        AtomicInteger counter = new AtomicInteger (0);
        if (request) {
            // Only answers for permissions in this list are counted. For example, on API 33 the
            // answer for READ_EXTERNAL_STORAGE is ignored, and only fine location, audio,
            // notifications and write storage count.
            List<String> permissions = new ArrayList<> ();
            permissions.add (Manifest.permission.ACCESS_FINE_LOCATION);
            if (Build.VERSION.SDK_INT >= 33) {
                permissions.add (Manifest.permission.READ_MEDIA_AUDIO);
                permissions.add (Manifest.permission.POST_NOTIFICATIONS);
                permissions.add (Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                permissions.add (Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add (Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            new PermissionChecker (this).requestEach (required)
                .subscribe ( (p) -> {
                    if (permissions.contains (p.name)) {
                        // Any counted answer may start init once storage is held; initDone stops
                        // repeated runs.
                        if (hasStoragePermissions ())
                            init ();
                        // The second counted answer moves on to the next step. Above API 29 with
                        // fine location granted, background location is asked through its dialog,
                        // then storage if still missing. API 29 already asked for background
                        // location in the request set.
                        if (counter.incrementAndGet () == 2) {
                            if (Build.VERSION.SDK_INT > 29 && isPermissionGranted (Manifest.permission.ACCESS_FINE_LOCATION))
                                requestBackgroundLocation (b -> {
                                    if (!hasStoragePermissions ())
                                        requestStoragePermissions ();
                                });
                            else if (!hasStoragePermissions ())
                                requestStoragePermissions ();
                        }
                    }
                });
        }
    }

    /**
     * Before API M there is no battery optimization, so this reports true and the battery dialog
     * is never shown.
     */
    private boolean isBatteryOptimizationIgnored () {
        PowerManager powerManager = (PowerManager) SAMove.getAppContext ().getSystemService (POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return powerManager.isIgnoringBatteryOptimizations (getPackageName ());
        else
            return true;
    }

    /**
     * The settings button opens the battery optimization list through settingsLauncher, and the
     * launcher's result callback in onCreate closes this dialog if the exemption was granted.
     * Cancel only closes the dialog.
     */
    private void showBatteryOptimizationDialog () {
        AlertDialog.Builder builder = new AlertDialog.Builder (this);
        builder.setTitle (R.string.battery_optimalization_title)
            .setMessage (R.string.battery_optimalization_message)
            .setPositiveButton (R.string.settings, (dialog, which) -> {
                Intent intent = new Intent (Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                settingsLauncher.launch (intent);
            })
            .setNegativeButton (R.string.cancel, (dialog, which) -> dialog.dismiss ());
        batteryDialog = builder.create ();
        batteryDialog.show ();
    }

    /**
     * Shows the terms dialog and marks it visible if the terms are not accepted; otherwise shows
     * the intro dialog.
     */
    private void showTermsDialog () {
        if (!PrefsUtils.getBoolean ("accepted_terms")) {
            TermsDialog termsDialog = TermsDialog.newInstance ();
            termsDialog.show (getSupportFragmentManager (), "tag");
            dialogVisible = true;
        } else
            IntroDialog.show (getSupportFragmentManager ());
    }

    private void requestPermissionsWithFallback () {

        ConfirmDialog progressDialog = new ConfirmDialog (this);

        // The first action opens the app details settings screen. The second closes every activity
        // in the task.
        progressDialog.setup (false, () -> {
            progressDialog.dismiss ();
            Uri uri = Uri.fromParts ("package", getPackageName (), null);
            Intent intent = new Intent (Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData (uri);
            // Set before leaving so that onResume rechecks storage on return. It is also saved if
            // the activity is recreated while settings is open.
            settingsReturned = true;
            startActivity (intent);
            return null;
        }, () -> {
            finishAffinity ();
            return null;
        });

        progressDialog.show ();
    }

    /**
     * Several permission answers and the return from settings all lead here. initDone is set
     * before any work, so if a step below throws, setup is not retried in this activity instance.
     */
    private void init () throws IOException {
        // Several permission answers and the return from settings all lead here; setup runs once.
        if (initDone)
            return;
        initDone = true;
        DatabaseManager databaseManager = new DatabaseManager (this);
        databaseManager.initStorage ();

        ProfileManager ac = new ProfileManager ();
        ac.loadProfileOnFirstRun (SAMove.getPreferences ());
        ac.loadProfileOrSetDefault ();

        BeaconFactory.getInstance (SAMove.getAppContext ()).addNotifier (new BeaconBootstrapNotifier ());

        LogsHelper.clearOldLogs ();
        databaseManager.scheduleJournalCleanup ();
        TileCacheHelper.deleteExpiredTiles ();
        PrefsUtils.migrate (SAMove.getAppContext ());
        TTSUtils.init ();

        GpsMonitor.register ();
        GpsAlertManager.register ();
        ExplorationMonitor.register ();
        GpsEventListener.registerListener ();
        OsmCatcher.register ();
        GeofenceManager.getInstance (SAMove.getAppContext ()).onClientConnected ();
        // Activity recognition updates are requested only when the user preference for them is on.
        if (PrefsUtils.getBoolean (PrefsUtils.INFORM_ACTIVITY)) {
            ActivityRecognitionReceiver.requestUpdates (SAMove.getAppContext ());
        }
        // Services start last, after storage, profile and listeners are set up.
        ServiceManager.getInstance ().start ();
    }

    /**
     * If granted, API 29 requests fine and background location one at a time but reports only the
     * fine location answer. Other levels request fine location alone. If refused, the app settings
     * screen opens, the callback is never called, and settingsReturned stays unset.
     */
    protected void requestFineLocation (ResultCallback<Boolean> callback) {
        new PermissionChecker (this).requestFromActivity (this, Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe ( (granted) -> {
                if (granted) {
                    if (Build.VERSION.SDK_INT == 29)
                        new PermissionChecker (this).requestEach (Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            .subscribe ( (permission) -> {
                                if (permission.name.equalsIgnoreCase (Manifest.permission.ACCESS_FINE_LOCATION))
                                    callback.onResult (permission.granted);
                            });
                    else
                        new PermissionChecker (this).request (Manifest.permission.ACCESS_FINE_LOCATION).subscribe (callback::onResult);
                } else {
                    Uri uri = Uri.fromParts ("package", getPackageName (), null);
                    Intent intent = new Intent (Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData (uri);
                    startActivity (intent);
                }
            });
    }

    /**
     * Reads the current grant state without prompting the user.
     */
    protected boolean isPermissionGranted (String permission) {
        return ContextCompat.checkSelfPermission (this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void showPermissionDenied () {
        Toast.makeText (this, R.string.permision_denied, Toast.LENGTH_SHORT).show ();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        // Restores the flags written in onSaveInstanceState under the same keys.
        if (savedInstanceState != null) {
            settingsReturned = savedInstanceState.getBoolean (settingsReturnedKey);
            dialogVisible = savedInstanceState.getBoolean ("DIALOG_VISIBLE");
        }

        // On return from battery settings, the dialog is closed only if the exemption now holds;
        // otherwise it stays open.
        settingsLauncher = registerForActivityResult (new ActivityResultContracts.StartActivityForResult (), result -> {
            if (isBatteryOptimizationIgnored ()) {
                if (batteryDialog != null && batteryDialog.isShowing ())
                    batteryDialog.dismiss ();
            }
        });

        // Permission requests run only after the terms are accepted, and only on a fresh start, so
        // recreation does not prompt again.
        if (!PrefsUtils.getBoolean ("accepted_terms")) {
            showBackgroundLocationInfo ();
            if (!dialogVisible)
                showTermsDialog ();
        } else
            requestPermissions (savedInstanceState == null);
    }

    @Override
    protected void onResume () {
        super.onResume ();

        // Checked on every resume, so the dialog comes back while background location is granted
        // and the battery exemption is still missing.
        if (!isBatteryOptimizationIgnored () && isPermissionGranted (Manifest.permission.ACCESS_BACKGROUND_LOCATION))
            showBatteryOptimizationDialog ();

        if (settingsReturned) {
            // Reset before the checks so that this block runs once per return from settings.
            settingsReturned = false;
            if (hasStoragePermissions ())
                try {
                    init ();
                } catch (IOException e) {
                    // A setup failure is only printed; the activity stays open.
                    e.printStackTrace ();
                }
            else
                requestStoragePermissions ();
        }
    }

    /**
     * Save whether user has returned from settings screen
     */
    @Override
    protected void onSaveInstanceState (@NonNull Bundle outState) {
        super.onSaveInstanceState (outState);
        // Both flags are read back in onCreate.
        outState.putBoolean (settingsReturnedKey, settingsReturned);
        outState.putBoolean ("DIALOG_VISIBLE", dialogVisible);
    }

    @Override
    public void onSaveInstanceState (@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState (outState, outPersistentState);
        // This overload stores only dialogVisible.
        outState.putBoolean ("DIALOG_VISIBLE", dialogVisible);
    }
}
