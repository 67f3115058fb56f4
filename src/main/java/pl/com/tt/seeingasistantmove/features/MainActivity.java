/*
 * Hosts the app's main screen and routes voice commands, launch intents and sensor readings into
 * it. The screen is a ViewPager of page containers from MainPagerAdapter, with a navigation
 * drawer, a toolbar and a secondary action menu. Navigation helpers select a page by its adjusted
 * index and pop that page's child back stack. They then look up the page's current child fragment
 * by tag and call into it. Sensor callbacks feed a static bearing buffer, a three-step flip
 * gesture that switches monitoring on, and a direction cue along a tracked route. Lifecycle
 * methods pair registration with release: EventBus and the connectivity check between onResume and
 * onPause, broadcast receivers between onCreate and onDestroy.
 */
package pl.com.tt.seeingasistantmove.features;

import app.about.AboutFragment;
import app.addpoint.AddPointFragment;
import app.base.BaseFragment;
import app.base.MainContainerFragment;
import app.base.TabPagesFragment;
import binding.MainBinding;
import commands.VoiceCommandsFragment;
import app.control.ProfileManager;
import app.control.ShakeHandler;
import exploration.ExplorationMonitor;
import exploration.Monitor;
import help.HelpDialogs;
import app.util3.AccessibilityUtils;
import app.util3.AlertUtils;
import app.util3.AppUtils;
import app.util3.CommandMatcher;
import app.util3.EmailUtils;
import app.util3.FragmentNavigator;
import app.util3.LocationUtils;
import app.util3.NotificationsManager;
import app.util3.TTSUtils;
import app.importer.ImportHelper;
import listeners.ActionListener;
import listeners.BeaconListener;
import listeners.OnDataChangeListener;
import listeners.ThirdActionListener;
import app.location.GpsLocationManager;
import app.location.NoOpLocationListener;
import analytics.Analytics;
import logging.Logger;
import logging.Timing;
import app.map.MapFragment;
import app.more.MorePageFragment;
import app.settings.OsmChooserFragment;
import app.points.list.NominatimSearchFragment;
import options.OptionsProvider;
import app.ui.adapters.MainPagerAdapter;
import app.permission.PermissionChecker;
import app.pages.points.PointsPageFragment;
import app.providers.Providers;
import app.location2.LocationTracker;
import app.location2.NetworkStatusReceiver;
import app.settings.base.SettingsFragment;
import app.tasks.TaskRunner;
import app.tracking3.TrackedPointsFragment;
import app.tracking2.PointHelper;
import app.tracking.TrackingSettingsFragment;
import tts.settings.TtsSettingsFragment;
import tutorial.TutorialFragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Constraints;
import androidx.work.NetworkType;

import com.google.android.material.navigation.NavigationView;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.SoundAlarms;
import pl.com.tt.seeingasistantmove.events.ActivityRecognitionEvent;
import pl.com.tt.seeingasistantmove.events.ImportEvent;
import pl.com.tt.seeingasistantmove.events.PickedSoundEvent;
import pl.com.tt.seeingasistantmove.events.SettingsLoadedEvent;
import pl.com.tt.seeingasistantmove.events.ShowLocationPermissionAlertEvent;
import pl.com.tt.seeingasistantmove.events.ShowTBTAlertEvent;
import pl.com.tt.seeingasistantmove.events.TextByVoiceEvent;
import pl.com.tt.seeingasistantmove.features.pages.main_page.MainPageFragment;
import pl.com.tt.seeingasistantmove.features.pages.main_page.QueryListener;
import pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn.TurnByTurnFragment;
import pl.com.tt.seeingasistantmove.features.secondary_menu.SecondaryMenuFragment;
import pl.com.tt.seeingasistantmove.interfaces.RouteListener;
import pl.com.tt.seeingasistantmove.logic.gps.GpsService;
import pl.com.tt.seeingasistantmove.models.AdditionalBtnDesc;
import pl.com.tt.seeingasistantmove.models.FavoritePoint;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

/**
 * The main screen activity. It listens to device sensors, receives callbacks from the secondary
 * menu, and serves as the Dagger injector for its fragments. Several static fields and static
 * methods let other classes reach the pending point list, the last bearing and the currently
 * resumed instance without holding a reference to the activity.
 */
@SuppressLint("RestrictedApi")
public class MainActivity extends InitActivity implements SensorEventListener, SecondaryMenuFragment.ActionDrawerFragmentCallback, HasAndroidInjector {

    /**
     * Implemented by a pager page that supplies its own action bar title. updateActionBarForPage
     * checks for this interface on the page fragment returned by the adapter, not on the page's
     * top child fragment.
     */
    public interface Titled {
        String getTitle();
    }

    /**
     * Tag under which the embedded secondary menu fragment is looked up in the support fragment
     * manager. setSecondaryMenuTitle searches with the same text written out as a literal, so the
     * two must stay equal.
     */
    private static final String DRAWER_FRAGMENT = "ActionDrawerFragment";
    /**
     * Static gate for the forced spoken announcement in onSensorChanged. It is set to false right
     * after a location request is issued, and set back to true when announcementResetTimer fires
     * 5000 ms later.
     */
    public static boolean canAnnounce = true;
    /**
     * Replaced on every scheduleAnnouncementReset call, after the previous timer is cancelled, so
     * only the most recent reset is pending.
     */
    public static Timer announcementResetTimer;
    /**
     * Fires the 3000 ms reset of both gesture stages. onSensorChanged cancels it and starts a new
     * one each time the gyroscope reports a turn during the gesture.
     */
    public static Timer stateResetTimer;
    /**
     * Sliding window of at most 40 orientation azimuth readings, oldest first. It is recreated in
     * onCreate, appended to in onSensorChanged and read by getLastBearing.
     */
    private static ArrayList<Float> recentSensorValues;
    /**
     * Static list shared across instances, with the newest point first. It is written to the saved
     * state under "DIALOG_VISIBLE" and replaced from it in onCreate. getPendingPoints returns this
     * live list, not a copy.
     */
    private static List<Point> pendingPoints = new ArrayList<>();
    /**
     * The most recently resumed instance, used as the window owner for static dialogs.
     */
    private static MainActivity resumedActivity;
    /**
     * Latest handle from TTSUtils.scheduleVolumeCheck. The same handle is also added to
     * compositeDisposable, so clearing that composite releases it.
     */
    private Disposable connectivityDisposable;
    /**
     * Set in onCreateOptionsMenu. Until the menu exists this field is null, and close() then does
     * nothing.
     */
    private MenuItem moreOptionsItem;
    private MenuItem actionsItem;
    /**
     * Dialog created by showSecondaryMenu. close() dismisses it and drops the reference once it is
     * visible.
     */
    private SecondaryMenuFragment secondaryMenu;
    /**
     * Created in onCreate and nulled in onDestroy. onResume reads it, which relies on onCreate
     * having run first.
     */
    private PermissionChecker permissionChecker;
    /**
     * Stored through setLastLocation and returned unchanged by getLastLocation. This code never
     * fills it itself.
     */
    private Location lastLocation;
    private MainBinding viewBinding;
    /**
     * Filled by AndroidInjection.inject in onCreate and handed out through androidInjector(), so
     * fragments hosted here can be injected.
     */
    @Inject
    DispatchingAndroidInjector<Object> androidInjector;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private FrameLayout secondaryMenuContainer;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private MainPagerAdapter pagerAdapter;
    private SensorManager sensorManager;
    /**
     * Destination point that was last announced as straight ahead. onSensorChanged resets it to
     * null as soon as the heading leaves that point's direction, which lets the next match be
     * announced again.
     */
    private TrackedPoint lastTrackedPoint;
    /**
     * The two gesture stage flags: true means the stage has not been passed yet. Stage one is
     * cleared when the device lies face up, and stage two when it then lies face down.
     */
    private boolean gestureStageOne = true;
    private boolean gestureStageTwo = true;
    private ProgressDialog progressDialog;
    private ActionBarDrawerToggle drawerToggle;
    private View.OnClickListener toolbarNavigationListener;
    private final Logger logger = new Logger("MainActivity");
    /**
     * Time in ms of the last straight-ahead cue. It keeps two cues at least 900 ms apart.
     */
    private long lastAnnouncementTime = 0;
    /**
     * clear() disposes the added items but keeps the composite usable, so registerConnectivity can
     * add a new check after every resume.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * True until the one-time global layout handler has run. The value is saved under
     * "FIRST_START", so a recreated activity does not replay its launch intent.
     */
    private boolean firstStart = true;
    /**
     * Turned off by a drawer selection and turned back on at the end of each page change. The page
     * change that a drawer tap causes is therefore not announced as breadcrumbs.
     */
    private boolean breadcrumbsEnabled = false;
    /**
     * Set to true on every pause. onResume sets it to false once the simulation mode dialog has
     * been shown.
     */
    private boolean simulationNoticePending = true;
    /**
     * True once launch intent handling is done, or straight away in onCreate when the activity is
     * not on its first start. isStartupComplete reports it.
     */
    private boolean startupComplete = false;


    /**
     * greenrobot EventBus delivers onEvent calls on the posting thread, so the dialog is built
     * through the main thread executor.
     */
    public void onEvent(ShowTBTAlertEvent event) {
        Providers.getMainThreadExecutor().execute(this::showTbtAlert);
    }
    /**
     * Moved onto the UI thread for the same reason, because the event may be posted from a
     * background thread.
     */
    public void onEvent(ShowLocationPermissionAlertEvent event) {
        runOnUiThread(() -> showLocationPermissionAlert(event));
    }
    /**
     * Speaks the walker's activity while the More page's activity switch is on.
     */
    public void onEvent(ActivityRecognitionEvent event) {
        if (PrefsUtils.getBoolean(PrefsUtils.INFORM_ACTIVITY)) {
            TTSUtils.speak(event.getActivityMsg());
        }
    }
    /**
     * Settings may load after the options menu was built. This handler hides the inline container
     * when the menu is shown as a dialog, makes sure TTS is ready, and rebuilds the menu so its
     * titles match the loaded flags.
     */
    public void onEvent(SettingsLoadedEvent event) {
        if (PrefsUtils.getBoolean("SHOW_SECONDARY_OPTIONS_AS_DIALOG")) {
            secondaryMenuContainer.setVisibility(View.GONE);
        }
        TTSUtils.ensureTts();
        invalidateOptionsMenu();
    }

    /**
     * Negative button handler for the import dialog. It asks the ImportHelper that started the
     * import to stop.
     */
    private static void cancelImport(ImportHelper importHelper, DialogInterface dialogInterface, int i) {
        importHelper.cancelImport();
    }
    /**
     * Called back by ImportHelper when the import finishes. The null check covers a finish before
     * any dialog was assigned.
     */
    private void dismissProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
    /**
     * Shows a progress dialog that cannot be dismissed while ImportHelper imports all files.
     * Cancel is the only exit apart from the completion callback, which closes the dialog.
     */
    private void showImportDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.please_wait);
        progressDialog.setMessage(SAMove.getString2(R.string.importing));
        progressDialog.setCancelable(false);
        // The import can run before onResume has registered the activity, so the subscription is
        // made here as well. onPause removes it in either case.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        var importHelper = new ImportHelper(this);
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, SAMove.getString2(R.string.button_cancel), (dialog, id) -> cancelImport(importHelper, dialog, id));
        progressDialog.show();
        // The dialog is shown before the import starts, so the completion callback always finds a
        // dialog to dismiss.
        importHelper.importAllWithCallback(false, this::dismissProgressDialog);
    }
    /**
     * Adds a point to the front of the static pending list unless an equal point is already there,
     * and returns whether it was added. A name with a dot at index 0 to 3 that has more text after
     * it gets a renamed copy; the copy keeps the coordinates, accuracy, altitude, distance and id.
     * A name ending in its first dot is rewritten in place with the no_name string.
     */
    public static boolean addPointToList(@NonNull Point point) {
        if (!pendingPoints.contains(point)) {
            // A short prefix ending with a dot is dropped from the name
            int indexOfDot = point.getName().indexOf(46);
            // Example: "1.Park" has its dot at index 1, which is below 4, and index 2 is still
            // inside the 6-character name, so a copy named "Park" is stored. "Main.St" has its dot
            // at index 4 and is stored unchanged.
            boolean hasDotInFirstFourChars = indexOfDot != -1 && indexOfDot < 4 && indexOfDot + 1 < point.getName().length();
            if (hasDotInFirstFourChars) {
                Point fix = new Point(point.getLatitude(), point.getLongitude(), point.getAccuracy());
                fix.setName(point.getName().substring(indexOfDot + 1));
                fix.setAltitude(point.getAltitude());
                fix.setDistance(point.getDistance());
                fix.setId(point.getId());
                pendingPoints.add(0, fix);
            } else if (indexOfDot != -1 && point.getName().length() == indexOfDot + 1) {
                point.setName(SAMove.getAppContext().getString(R.string.no_name, new Object[]{point.getName().substring(0, indexOfDot)}));
                pendingPoints.add(0, point);
            } else {
                pendingPoints.add(0, point);
            }

            return true;
        }
        return false;
    }
    /**
     * Handles the request codes 12, 156 and 256; any other code is ignored. A result of -1 is
     * Android's RESULT_OK, so cancelled requests only undo the TTS muting.
     */
    private void handleActivityResult(int requestCode, int result, Intent intent) {
        switch (requestCode) {
            case 12:
                // TTS is restored before the recognised text is acted on, so that voice feedback
                // from the resulting command can be heard.
                TTSUtils.ensureTts();
                TTSUtils.setTtsDisabled(false);
                if (result == -1) {
                    ArrayList<String> matches = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
                    // An empty result list becomes the empty query. A matching command wins;
                    // otherwise a favourite point named in the query starts a route with that
                    // point's profile.
                    String query = matches.size() >= 1 ? matches.get(0) : "";
                    int commandId = CommandMatcher.findCommandId(query);
                    if (commandId != -1) {
                        handleSearchCommand(commandId, query);
                    } else {
                        FavoritePoint favPoint = CommandMatcher.findFavoritePointByQuery(query, this);
                        if (favPoint != null) {
                            if (favPoint.getPoint() != null) {
                                startRoute(favPoint.getPoint(), favPoint.getProfile());
                            }
                        } else {
                            handleSearchCommand(commandId, query);
                        }
                    }
                }
               break;
            case 156:
                if (result == -1) {
                    // The ringtone picker result. The chosen sound is published as a
                    // PickedSoundEvent together with its file name, and a null URI publishes
                    // nothing.
                    Uri ringtoneUri = intent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
                    if (ringtoneUri != null) {
                        String realName = AppUtils.getFileNameFromUri(ringtoneUri);
                        PickedSoundEvent pickedSoundEvent = new PickedSoundEvent(ringtoneUri, realName);
                        EventBus.getDefault().post(pickedSoundEvent);
                    }
                }
               break;
            case 256:
                TTSUtils.setTtsDisabled(false);
                if (result == -1) {
                    // The first recognition result is passed on as a TextByVoiceEvent for
                    // whichever screen asked for dictation.
                    ArrayList<String> matches = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
                    TextByVoiceEvent textByVoiceEvent = new TextByVoiceEvent(matches.get(0));
                    EventBus.getDefault().post(textByVoiceEvent);
                }
                break;
        }
    }

    /**
     * Reports a refusal to whoever posted the permission event, through its result callback.
     */
    private static void denyLocationPermission(ShowLocationPermissionAlertEvent event, DialogInterface dialog, int button) {
        event.getOnResult().invoke(Boolean.FALSE);
    }
    // Face up, face down and face up again switches the monitor on
    private void detectGesture(Float x, Float y, Float z) {
        // Runs only while the gesture preference is on (it defaults to true) and exploration
        // monitoring is off. Readings are accelerometer values in m/s², so about 9.8 on z means
        // the device lies flat.
        if (PrefsUtils.getBoolean("call_monitored_gesture", true) && !PrefsUtils.getBoolean("monitoring_exploration")) {
            // Stage one: the device lies face up with little tilt, for example x 0.3, y 0.5, z
            // 9.7.
            if (Math.abs(x) < 4.5f && gestureStageOne &&
                    Math.abs(y) < 4.5f &&
                    z > 8.1f) {
                gestureStageOne = false;
            }
            // Stage two needs stage one and a face-down reading with z between -9.81 and -8.1, for
            // example z -9.0. A reading beyond -9.81 does not count.
            if (Math.abs(x) < 4.5f &&
                    Math.abs(y) < 4.5f &&
                    -9.81f < z && -8.1f > z &&
                    gestureStageTwo && !gestureStageOne) {
                gestureStageTwo = false;
            }
            // Final step: face up again, checked on x and z only. Both stages are reset first, so
            // a new gesture must start from stage one.
            if (Math.abs(x) < 4.5f && z > 8.1f && !gestureStageTwo) {
                gestureStageOne = true;
                gestureStageTwo = true;
                // Monitoring is switched on only when fine location is granted and
                // monitor_enabled, which defaults to true, is on.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if ((PrefsUtils.getBoolean("monitor_enabled", true) &&
                            PrefsUtils.getBoolean("notifications_enabled", false)) ||
                            (PrefsUtils.getBoolean("monitor_enabled", true) &&
                                    !PrefsUtils.getBoolean("notifications_enabled", false))) {
                        Monitor.setActive(true);
                    }
                }
            }
        }
    }
    /**
     * Asks the user to allow location. Each button reports the choice to the event's callback.
     * Closing the dialog without pressing a button reports nothing.
     */
    private void showLocationPermissionAlert(ShowLocationPermissionAlertEvent event) {
        (new AlertDialog.Builder(this))
                .setTitle(R.string.permission_needed)
                .setMessage(R.string.selected_option_needs_gps_turned_on_to_work_correctly)
                .setPositiveButton(R.string.permision_grant, (dialog, button) -> grantLocationPermission(event,dialog, button))
                .setNegativeButton(R.string.permision_deny, (dialog, button) -> denyLocationPermission(event,dialog, button))
                .show();
    }
    /**
     * Saves the user's choice so the turn-by-turn notice is not offered again. The flag is read by
     * code outside this class.
     */
    private static void disableTbtAlertDialog(DialogInterface dialog, int which) {
        PrefsUtils.putBoolean("CAN_SHOW_ALERT_DIALOG", false);
    }
    private static void ignoreTbtAlert(DialogInterface dialog, int which) {
    }
    /**
     * A favourite point in the launch extras takes priority. The named place extra is tried only
     * when no favourite point is found.
     */
    private void handleLaunchIntent() {
        if (!tryOpenFavoritePoint()) {
            tryOpenNamedPlace();
        }
    }
    /**
     * Tells the user that turn-by-turn will look for an alternative. The positive button also
     * turns the notice off for good.
     */
    private void showTbtAlert() {
        (new AlertDialog.Builder(this))
                .setMessage(R.string.tbt_will_try_find_alternative)
                .setTitle(null)
                .setPositiveButton(R.string.ok_dont_show_again, (dialog, button) -> disableTbtAlertDialog(dialog, button))
                .setNegativeButton(R.string.ok, (dialog, button) -> ignoreTbtAlert(dialog, button))
                .show();
    }
    /**
     * Opens turn-by-turn for a geo intent of the form geo, one separator character, then
     * latitude,longitude. The coordinates end at the character found by indexOf(63), or at the end
     * of the string.
     */
    private void handleGeoIntent() {
        if (getIntent() == null) {
            return;
        }

        String dataString = getIntent().getDataString();
        if (dataString != null) {
            // Example: "geo:52.2,21.0" passes both checks. substring(4) gives "52.2,21.0", which
            // splits into "52.2" and "21.0", and the name is the unknown-name string because the
            // string has no '='.
            if (dataString.length() > 4 && dataString.startsWith("geo")) {
                int queryStart = dataString.indexOf(63);
                String[] split = dataString.substring(4, queryStart != -1 ? queryStart : dataString.length()).split(",");
                // The name is everything after the first '=', decoded, which is "Home" in the
                // example. Without any '=' it is the unknown-name string.
                String name = dataString.indexOf(61) == -1 ? SAMove.getString2(R.string.string_unknown_name)
                        : Uri.decode(dataString.substring(dataString.indexOf(61) + 1).replace('+', ' '));
                // At least two parts and a resolvable main page are needed. The turn-by-turn
                // screen replaces the child fragment in the main page's parent container.
                if (split.length >= 2 && getMainPage() != null) {
                    try {
                        Point point = new Point(Double.parseDouble(split[0]), Double.parseDouble(split[1]), name);
                        Fragment parent = getMainPage().getParentFragment();
                        if (parent != null) {
                            FragmentNavigator.replaceChildFragment(parent, TurnByTurnFragment.newInstance(point));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
    /**
     * Forwards the outcome of the permission request unchanged to the callback that came with the
     * event.
     */
    private static void invokeLocationResult(ShowLocationPermissionAlertEvent event, Boolean aBoolean) {
        event.getOnResult().invoke(aBoolean);
    }
    /**
     * Empties the external files directory used by EmailUtils and then deletes the directory.
     * listFiles returns null on an I/O error, which is why that case is skipped.
     */
    private void clearTempFiles() {
        File tmpDir = EmailUtils.getExternalFilesDirectory();
        if (tmpDir.exists()) {
            File[] files = tmpDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file != null) {
                        file.delete();
                    }
                }
            }
            // File.delete on a directory succeeds only when it is empty, so a subdirectory or a
            // file that could not be removed leaves the directory in place.
            tmpDir.delete();
        }
    }
    /**
     * Starts the fine location request through the inherited requestFineLocation. The event's
     * callback receives the granted or refused result.
     */
    private void grantLocationPermission(ShowLocationPermissionAlertEvent event, DialogInterface dialog, int button) {
        requestFineLocation((result) -> invokeLocationResult(event, result));
    }
    /**
     * Runs the action for a command id from CommandMatcher. An id without a case, including -1,
     * does nothing. Page getters are called again for each use, and each call resolves the current
     * child fragment through the adapter and a tag, so a detached or missing fragment is skipped.
     */
    private void handleSearchCommand(int commandId, @NonNull String query) {
        switch (commandId) {
            case 36:
                goToSavedPoints();
                break;
            case 34:
                // Looks at the first child of the main page container. It starts tracking only
                // when that child is a TabPagesFragment.
                Fragment fragment = this.pagerAdapter.getItem(pagerAdapter.toAdjustedIndex(3));
                if (fragment != null && !fragment.getChildFragmentManager().getFragments().isEmpty()) {
                    Fragment existing = fragment.getChildFragmentManager().getFragments().get(0);
                    if (existing instanceof TabPagesFragment) {
                        TabPagesFragment tabFrag = (TabPagesFragment) existing;
                        tabFrag.startTracking();
                    }
                }

                break;
            case 35:
                if (this.getPointFragment() != null && !this.getPointFragment().isDetached()) {
                    this.getPointFragment().openMapPage();
                }
                break;
            case 71:
                this.goToVoiceCommands();
                break;
            case 40:
                this.goToFavouritePoints();
                break;
            case 38:
                this.goToBasesList();
                break;
            case 47:
                if (this.getSettingsFragment() != null && !this.getSettingsFragment().isDetached()) {
                    this.getSettingsFragment().setSecondaryMenuDialogEnabled(true);
                }
                break;
            case 48:
                if (this.getSettingsFragment() != null && !this.getSettingsFragment().isDetached()) {
                    this.getSettingsFragment().setSecondaryMenuDialogEnabled(false);
                }
                break;
            case 39:
                this.goToPointsWindow();
                if (this.getPointFragment() != null && !this.getPointFragment().isDetached()) {
                    this.getPointFragment().openOptionsPage();
                }
                break;
            case 21:
                // The argument is the part of the spoken query that CommandMatcher extracts, which
                // is then searched in the databases.
                this.goToFindPoint(CommandMatcher.extractQueryArgument(query));
                break;
            case 78:
                // The menu is rebuilt so its monitoring state is refreshed. Spoken confirmation is
                // given only while touch exploration is on.
                Monitor.Companion.enableMonitoring();
                this.invalidateOptionsMenu();
                if (AppUtils.isTouchExplorationEnabled()) {
                    TTSUtils.speakAtSpeed(SAMove.getString2(R.string.button_monit_on), true);
                }
                break;
            case 79:
                Monitor.Companion.disableMonitoring();
                this.invalidateOptionsMenu();
                if (AppUtils.isTouchExplorationEnabled()) {
                    TTSUtils.speakAtSpeed(SAMove.getString2(R.string.button_monit_off), true);
                }
                break;
            case 74:
                this.searchPoints(CommandMatcher.extractQueryArgument(query));
                break;
            case 41:
                // Takes the first child of the page now on screen and casts it to
                // TabPagesFragment, so that page must host one as its first child.
                Fragment item = this.pagerAdapter.getItem(viewPager.getCurrentItem());
                if (item != null && item.getChildFragmentManager().getFragments().size() > 0) {
                    TabPagesFragment replaceableFragment = (TabPagesFragment) item.getChildFragmentManager().getFragments().get(0);
                    replaceableFragment.setActive(true);
                }
                break;
            case 82:
                PointHelper.stopSimulation();
                break;
            case 42:
                Fragment item2 = this.pagerAdapter.getItem(viewPager.getCurrentItem());
                if (item2 != null && item2.getChildFragmentManager().getFragments().size() > 0) {
                    TabPagesFragment replaceableFragment2 = (TabPagesFragment) item2.getChildFragmentManager().getFragments().get(0);
                    replaceableFragment2.setActive(false);
                }
                break;
            case 37:
                this.goToNotificationWays();
                break;
            case 22:
                this.goToNeighborhood();
                break;
            case 24:
                this.reloadMainPage();
                break;
            case 30:
                this.goToPointsWindow();
                break;
            case 23:
                if (this.getMainPage() != null && !this.getMainPage().isDetached()) {
                    this.getMainPage().reverseGeocodeCurrentLocation();
                }
                break;
            case 33:
                this.goToAnnouncementsDistance();
                break;
            case 31:
                this.goToAreaRadius();
                break;
            case 46:
                if (this.getSettingsFragment() != null && !this.getSettingsFragment().isDetached()) {
                    this.getSettingsFragment().setAutolockEnabled(false);
                }
                break;
            case 45:
                if (this.getSettingsFragment() != null && !this.getSettingsFragment().isDetached()) {
                    this.getSettingsFragment().setAutolockEnabled(true);
                }
                break;
            case 43:
                if (this.getSettingsFragment() != null && !this.getSettingsFragment().isDetached()) {
                    this.getSettingsFragment().setRotationLockEnabled(true);
                }
                break;
            case 44:
                if (this.getSettingsFragment() != null && !this.getSettingsFragment().isDetached()) {
                    this.getSettingsFragment().setRotationLockEnabled(false);
                }
                break;
            case 63:
                this.goToAbout();
                break;
            case 64:
                this.goToTutorial();
                break;
            case 66:
                SAMove.getTrackingStructure().clear();
                break;
            case 26:
                this.goToSettings();
                break;
            case 27:
                this.goToMainPage();
                break;
            case 28:
                this.onBackPressed();
                break;
            case 29:
                this.goToSearchPage();
                break;
            case 76:
                String dbName = CommandMatcher.extractQueryArgument(query);
                // Every database is turned off first, so at most the named one is active
                // afterwards. The name matches regardless of letter case, and the result is spoken
                // either way.
                PrefsUtils.deactivateAllDatabases();
                if (!PrefsUtils.setDatabaseActiveStateIgnoringCharCases(dbName, true, true)) {
                    AlertUtils.sayMessageWithContext(this, String.format(SAMove.getString2(R.string.database_not_found), dbName));
                } else {
                    AlertUtils.sayMessageWithContext(this, String.format(SAMove.getString2(R.string.activated_database), dbName));
                }
                break;
            case 73:
                this.goToOsm();
                break;
            case 70:
               this.goToTrackedPointsWindow();
                break;
            case 81:
                PrefsUtils.putBoolean("ENABLED", false);
                break;
            case 80:
                PrefsUtils.putBoolean("ENABLED", true);
                break;
            case 32:
                this.goToSearchRadius();
                break;
            default:
                break;
        }
    }
    /**
     * Checks and closes the drawer item, then switches the pager to the page whose title matches
     * the item. Each page position is resolved through getPositionForTitle, so the mapping does
     * not depend on page order.
     */
    private boolean onDrawerItemSelected(MenuItem menuItem) {
        menuItem.setChecked(true);
        drawerLayout.closeDrawers();
        // Turned off so the page change this selection causes is not announced; setupPageListener
        // turns it back on after the change.
        breadcrumbsEnabled = false;
        int id = menuItem.getItemId();

        if (id == R.id.drawer_home) {
            goToStart();
        } else if (id == R.id.drawer_points) {
            if (viewPager != null && pagerAdapter != null) {
                viewPager.setCurrentItem(pagerAdapter.getPositionForTitle(R.string.title_points));
            }
        } else if (id == R.id.drawer_settings) {
            if (viewPager != null && pagerAdapter != null) {
                viewPager.setCurrentItem(pagerAdapter.getPositionForTitle(R.string.title_settings));
            }
        } else if (id == R.id.drawer_more) {
            if (viewPager != null &&  pagerAdapter != null) {
                viewPager.setCurrentItem(pagerAdapter.getPositionForTitle(R.string.title_more));
            }
        } else if (id == R.id.drawer_map) {
            if (viewPager != null &&  pagerAdapter != null) {
                viewPager.setCurrentItem(pagerAdapter.getPositionForTitle(R.string.title_map));
            }
        } else if (id == R.id.drawer_osm) {
            if (viewPager != null &&  pagerAdapter != null) {
                viewPager.setCurrentItem(pagerAdapter.getPositionForTitle(R.string.button_closest_points_OSM));
            }
        } else if (id == R.id.drawer_tracked) {
            if (viewPager != null &&  pagerAdapter != null) {
                viewPager.setCurrentItem(pagerAdapter.getPositionForTitle(R.string.tracking));
            }
        }
        return true;
    }
    /**
     * Shows the duplicate warning on the most recently resumed activity. When no activity is
     * resumed, the message is built and dropped.
     */
    public static void showDuplicateWarning() {
        String msg = SAMove.getString2(R.string.string_duplicate_warning)+
                System.getProperty("line.separator")+
                String.format(SAMove.getString2(R.string.those_points_was_already_added_to), SAMove.getString2(R.string.point_to_avoid));
        if (resumedActivity == null) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(resumedActivity)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, null)
                .create();
        alertDialog.show();
    }
    private void onNavigationBackClicked(View view) {
        onBackPressed();
    }
    /**
     * Resets both gesture stages 3000 ms after the last gyroscope turn, so an unfinished flip does
     * not stay half done. The task runs on the Timer's own thread.
     */
    private void scheduleStateReset() {
        var gestureTimerTask = new TimerTask() {
            @Override
            public void run() {
                gestureStageOne = true;
                gestureStageTwo = true;
            }
        };
        stateResetTimer = new Timer();
        stateResetTimer.schedule(gestureTimerTask, 3000);
    }
    /**
     * Switches to the main page with its back stack cleared, then starts a database search on the
     * page's current fragment if it is attached.
     */
    private void goToFindPoint(String argument) {
        logger.log("Go to find in database");
        goToMainPage();
        if (getMainPage() != null && !getMainPage().isDetached()) {
            getMainPage().searchInDatabases(argument);
        }
    }
    @NonNull
    public static List<Point> getPendingPoints() {
        return pendingPoints;
    }
    /**
     * Asks the page's top fragment to reload its options. OsmChooserFragment is excluded even
     * though it is an OptionsProvider.
     */
    private void refreshFragment(Fragment fragment) {
        if (fragment instanceof OptionsProvider && !(fragment instanceof OsmChooserFragment)) {
            ((OptionsProvider) fragment).onRefresh();
        }
    }
    @Nullable
    private FavoritePoint findFavoritePointByName(@Nullable String name) {
        if (name == null) {
            return null;
        }
        for (FavoritePoint point : FavoritePoint.Companion.getFavoritePoints()) {
            if (point.getName() != null && point.getName().equals(name)) {
                return point;
            }
        }
        return null;
    }

    private void searchPoints(String argument) {
        if (getMainPage() != null && !getMainPage().isDetached()) {
            getMainPage().searchAddress(argument, false);
        }
    }
    @NonNull
    private ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the handler runs only once even though later layouts happen.
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Opens the page at raw index 3, shifted by PrefsUtils when the map is disabled.
                viewPager.setCurrentItem(PrefsUtils.applyIndexOffsetIfMapDisabled(3));
                Intent intent = getIntent();
                if (intent != null) {
                    String action = intent.getAction();
                    Uri data = intent.getData();
                    if ("android.intent.action.VIEW".equals(action) && data != null)  {
                        // An http or https VIEW link on a host other than the app's own link host
                        // is read as a "q" parameter of "lat,lon". Example: q=52.2,21.0 opens
                        // AddPointFragment at 52.2, 21.0. A missing or malformed value is caught
                        // and logged.
                        if (("http".equals(data.getScheme()) || "https".equals(data.getScheme())) && !Objects.equals(data.getHost(), "links.example")) {
                            try {
                                String[] parts = intent.getData().getQueryParameter("q").split(",");
                                goToMainPage();
                                if (getMainPage() != null) {
                                    FragmentNavigator.replaceChildFragmentWithBackStack(getMainPage().requireParentFragment(), AddPointFragment.newInstance("", Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), 1.0F), "MorePageFragment");
                                }
                            } catch (Exception ex) {
                                Log.e("MainActivity", "Error", ex);
                            }
                        }
                        // Both handlers return early for data in a format they do not handle, so
                        // calling each of them is harmless.
                        handleNavigateUri(data);
                        handleGeoIntent();
                    }
                    // Runs for every launch intent, VIEW or not, to pick up the point extras.
                    handleLaunchIntent();
                }
                // Set last, after all launch handling, so isStartupComplete turns true only once
                // navigation is done.
                firstStart = false;
                startupComplete = true;
            }
        };
    }
    /**
     * Reads a favourite point from the JSON extra, or else looks one up by the place-name extra.
     * When found, turn-by-turn replaces the current page's child fragment and is added to the back
     * stack. Returns whether a point was found.
     */
    private boolean tryOpenFavoritePoint() {
        String jsonPoint = getIntent().getStringExtra("extra_point_key");
        FavoritePoint favoritePoint;
        if (jsonPoint == null) {
            String pointName = getIntent().getStringExtra("point_place_key");
            favoritePoint = findFavoritePointByName(pointName);
        } else {
            favoritePoint = FavoritePoint.Companion.favoritePointFromJson(jsonPoint);
        }
        if (favoritePoint != null) {
            FragmentNavigator.replaceChildFragmentWithBackStack(getCurrentFragment().requireParentFragment(), TurnByTurnFragment.newInstance(favoritePoint.getPoint()), "TbtFragment");
        }
        return favoritePoint != null;
    }
    /**
     * Handles the "name" extra like a spoken query: a known command runs, and any other text opens
     * a Nominatim search with that query.
     */
    private void tryOpenNamedPlace() {
        String namedPlace = getIntent().getStringExtra("name");
        if(namedPlace != null) {
            int commandId = CommandMatcher.findCommandId(namedPlace);
            if (commandId != -1) {
                handleSearchCommand(commandId, namedPlace);
            } else {
                FragmentNavigator.replaceChildFragment(getCurrentFragment().requireParentFragment(), NominatimSearchFragment.newInstanceWithQuery(namedPlace));
            }
        }
    }
    @Nullable
    private MainPageFragment getMainPage() {
        if (pagerAdapter == null) {
            return null;
        }
        return (MainPageFragment) pagerAdapter.getItem(pagerAdapter.toAdjustedIndex(3)).getChildFragmentManager().findFragmentByTag("currentMainFragment");
    }
    /**
     * Lets forced announcements happen again 5000 ms after the last one was requested. The task
     * runs on the Timer's thread.
     */
    private void scheduleAnnouncementReset() {
        var announcementTask = new TimerTask() {
            @Override
            public void run() {
                canAnnounce = true;
            }
        };
        if (announcementResetTimer != null) {
            announcementResetTimer.cancel();
        }
        announcementResetTimer = new Timer();
        announcementResetTimer.schedule(announcementTask, 5000);
    }
    /**
     * Current fragment of the page at raw index 6, tagged "currentMoreFragment".
     */
    private MorePageFragment getMoreFragment() {
        if (pagerAdapter == null) {
            return null;
        }
        return (MorePageFragment) pagerAdapter.getItem(pagerAdapter.toAdjustedIndex(6)).getChildFragmentManager().findFragmentByTag("currentMoreFragment");
    }
    /**
     * Current fragment of the page at raw index 4, tagged "currentPointFragment".
     */
    private PointsPageFragment getPointFragment() {
        if (pagerAdapter == null) {
            return null;
        }
        return (PointsPageFragment) pagerAdapter.getItem(pagerAdapter.toAdjustedIndex(4)).getChildFragmentManager().findFragmentByTag("currentPointFragment");
    }
    /**
     * Returns the newest orientation azimuth in degrees, or -1 when no reading has arrived yet or
     * before onCreate has run.
     */
    public static float getLastBearing() {
        if (recentSensorValues == null || recentSensorValues.size() == 0) {
            return -1.0F;
        }
        return recentSensorValues.get(recentSensorValues.size() - 1);
    }
    /**
     * Current fragment of the page at raw index 5, tagged "currentSettingsFragment".
     */
    private SettingsFragment getSettingsFragment() {
        if (pagerAdapter == null) {
            return null;
        }
        return (SettingsFragment) pagerAdapter.getItem(pagerAdapter.toAdjustedIndex(5)).getChildFragmentManager().findFragmentByTag("currentSettingsFragment");
    }
    @Nullable
    private TrackedPointsFragment getTrackedFragment() {
        if (pagerAdapter == null) {
            return null;
        }
        return (TrackedPointsFragment) pagerAdapter.getItem(pagerAdapter.toAdjustedIndex(1)).getChildFragmentManager().findFragmentByTag("currentTrackedFragment");
    }
    /**
     * Switches to the More page with its back stack cleared and opens the notifications page. It
     * then pushes AboutFragment onto the More fragment's parent container, so Back returns to the
     * More page.
     */
    private void goToAbout() {
        logger.log("Go to about");
        goToMore();
        if (getMoreFragment() != null && !getMoreFragment().isDetached()) {
            getMoreFragment().openNotificationsPage();
            if (getMoreFragment() != null && getMoreFragment().getParentFragment() != null) {
                FragmentNavigator.replaceChildFragmentWithBackStack(getMoreFragment().getParentFragment(), AboutFragment.newInstance(), PointsPageFragment.TAG);
            }
        }
    }
    /**
     * Opens the tracking screen in Settings. If the Points page's tagged child is a
     * TrackingSettingsFragment, its announcements distance dialog is opened as well.
     */
    private void goToAnnouncementsDistance() {
        logger.log("Go to announcements distance");
        goToSettings();
        if (getSettingsFragment() != null && !getSettingsFragment().isDetached()) {
            getSettingsFragment().openTrackedScreen();
        }
        Fragment pointFragment = pagerAdapter.getItem(pagerAdapter.toAdjustedIndex(4));
        if (pointFragment != null && pointFragment.getChildFragmentManager().getFragments().size() > 0) {
            Fragment currentPointsFragment  = pointFragment.getChildFragmentManager().findFragmentByTag("currentPointFragment");
            if (currentPointsFragment instanceof TrackingSettingsFragment) {
                ((TrackingSettingsFragment) currentPointsFragment ).showAnnouncementsDistanceDialog();
            }
        }
    }
    private void goToAreaRadius() {
        logger.log("Go to area pradius");
        goToSettings();
        if (getSettingsFragment() != null && !getSettingsFragment().isDetached()) {
            getSettingsFragment().getHelpScreen().showAreaRadius();
        }
    }
    @SuppressLint("SourceLockedOrientationActivity")
    private void applyScreenSettings() {
        if (PrefsUtils.getBoolean("autolock_preference")) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (PrefsUtils.getBoolean("rotation_lock_preference")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }
    private void goToBasesList() {
        logger.log("Go to bases list");
        goToPointsWindow();
        if (getPointFragment() != null && !getPointFragment().isDetached()) {
            getPointFragment().openStatsPage();
        }
    }
    /**
     * Hides the Map drawer item unless the map is enabled, and links the drawer to the toolbar
     * through an ActionBarDrawerToggle. This must run before updateDrawerIndicator, which uses
     * drawerToggle.
     */
    private void setupDrawer() {
        navigationView.getMenu().findItem(R.id.drawer_map).setVisible(PrefsUtils.getBoolean("map_enabled", false));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // The toggle's own hamburger click handler is kept so updateDrawerIndicator can restore it
        // after the back arrow has been shown.
        toolbarNavigationListener = drawerToggle.getToolbarNavigationClickListener();
    }
    private void goToFavouritePoints() {
        logger.log("Go to favourite points");
        goToPointsWindow();
        if (getPointFragment() != null && !getPointFragment().isDetached()) {
            getPointFragment().openExportPage();
        }
    }
    /**
     * After each page change, the listener updates the title, monitoring switch, secondary menu,
     * options, breadcrumbs, drawer indicator and checked drawer item for the new page.
     */
    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ArrayList<Fragment> list = getFragmentsForPage(position);
                // The last child in the page's fragment list is treated as the top one; an empty
                // list gives null.
                Fragment currentFragment = list.size() > 0 ? list.get(list.size() - 1) : null;
                updateActionBarForPage(position, list);
                updateMonitoringState(position, currentFragment);
                updateSecondaryMenuFor(currentFragment);
                refreshFragment(currentFragment);
                updateBreadcrumbs(position);
                updateDrawerIndicator();
                if (viewPager != null &&  navigationView != null) {
                    // With the map disabled, the drawer item index is one more than the page
                    // index, so the two stay in step.
                    if (!PrefsUtils.getBoolean("map_enabled", false)) {
                        navigationView.getMenu().getItem(viewPager.getCurrentItem() + 1).setChecked(true);
                    } else {
                        navigationView.getMenu().getItem(viewPager.getCurrentItem()).setChecked(true);
                    }
                }
                breadcrumbsEnabled = true;
                AppUtils.hideKeyboard(viewPager);
                invalidateOptionsMenu();
                if (currentFragment instanceof MapFragment && AppUtils.isTouchExplorationEnabled()) {
                    AlertUtils.sayMessageWithMode(SAMove.getAppContext(), SAMove.getString2(R.string.some_of_map_functions_require_disabled_screen_reader), 0);
                }
            }
        });
    }
    /**
     * Asks the attached main page fragment to save its closest point.
     */
    private void reloadMainPage() {
        if (getMainPage() != null && !getMainPage().isDetached()) {
            getMainPage().saveClosestPoint();
        }
    }
    /**
     * Selects the More page and pops every entry of its child back stack, so the page returns to
     * its root. The other goTo helpers that take a raw index work the same way.
     */
    private void goToMore() {
        logger.log("Go to more");
        if (viewPager != null &&  pagerAdapter != null) {
            viewPager.setCurrentItem(pagerAdapter.toAdjustedIndex(6));
            pagerAdapter.getItem(pagerAdapter.toAdjustedIndex(6)).getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
    /**
     * The volume check runs only on API 26 and later. The subscription is released when
     * compositeDisposable is cleared in onPause or onDestroy.
     */
    private void registerConnectivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            connectivityDisposable = TTSUtils.scheduleVolumeCheck(getBaseContext());
            compositeDisposable.add(connectivityDisposable);
        }
    }
    private void goToNeighborhood() {
        logger.log("Go to neighborhood");
        goToMainPage();
        if (getMainPage() != null && !getMainPage().isDetached()) {
            getMainPage().openInfoPage();
        }
    }
    /**
     * Location updates are stopped only while GpsService runs in the foreground.
     */
    private void stopGpsService() {
        if (AppUtils.isServiceInForeground(SAMove.getAppContext(), GpsService.class)) {
            GpsLocationManager.getInstance().stopLocationUpdates();
        }
    }
    private void goToNotificationWays() {
        logger.log("Go to notification ways");
        goToSettings();
        if (getSettingsFragment() != null && !getSettingsFragment().isDetached()) {
            getSettingsFragment().openDefaultScreen();
        }
    }
    private void goToOsm() {
        logger.log("Go to osm");
        goToOsmWindow();
    }
    /**
     * Selects the page at raw index 2 and clears its child back stack.
     */
    private void goToOsmWindow() {
        logger.log("Go to OSM window");
        if (viewPager != null &&  pagerAdapter != null) {
            viewPager.setCurrentItem(pagerAdapter.toAdjustedIndex(2));
            pagerAdapter.getItem(pagerAdapter.toAdjustedIndex(2)).getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
    private void goToPointsWindow() {
        logger.log("Go to points window");
        if (viewPager != null &&  pagerAdapter != null) {
            viewPager.setCurrentItem(pagerAdapter.toAdjustedIndex(4));
            pagerAdapter.getItem(pagerAdapter.toAdjustedIndex(4)).getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
    private void goToSearchPage() {
        goToMainPage();
        if (getMainPage() != null && !getMainPage().isDetached()) {
            getMainPage().openMorePage();
        }
    }
    private void goToSavedPoints() {
        logger.log("Go to saved points");
        goToPointsWindow();
        if (getPointFragment() != null && !getPointFragment().isDetached()) {
            getPointFragment().openMapPage();
        }
    }
    private void goToSearchRadius() {
        logger.log("Go to search radius");
        goToSettings();
        if (getSettingsFragment() != null && !getSettingsFragment().isDetached()) {
            getSettingsFragment().getHelpScreen().showSearchRadius();
        }
    }
    private void goToSettings() {
        logger.log("Go to settings");
        if (viewPager != null &&  pagerAdapter != null) {
            viewPager.setCurrentItem(pagerAdapter.toAdjustedIndex(5));
            pagerAdapter.getItem(pagerAdapter.toAdjustedIndex(5)).getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
    private void goToTrackedWindow() {
        logger.log("Go to tracked window");
        if (viewPager != null &&  pagerAdapter != null) {
            viewPager.setCurrentItem(pagerAdapter.toAdjustedIndex(1));
            pagerAdapter.getItem(pagerAdapter.toAdjustedIndex(1)).getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
    private void goToTutorial() {
        logger.log("Go to tutorial");
        goToMore();
        if (getMoreFragment() != null && !getMoreFragment().isDetached()) {
            getMoreFragment().openNotificationsPage();
            if (getMoreFragment() != null && getMoreFragment().getParentFragment() != null) {
                FragmentNavigator.replaceChildFragmentWithBackStack(getMoreFragment().getParentFragment(), TutorialFragment.newInstance(), PointsPageFragment.TAG);
            }
        }
    }
    private void goToVoiceCommands() {
        logger.log("Go to voice commands");
        goToMore();
        if (getMoreFragment() != null && !getMoreFragment().isDetached()) {
            getMoreFragment().openNotificationsPage();
            if (getMoreFragment() != null && getMoreFragment().getParentFragment() != null) {
                FragmentNavigator.replaceChildFragmentWithBackStack(getMoreFragment().getParentFragment(), VoiceCommandsFragment.newInstance(), PointsPageFragment.TAG);
            }
        }
    }
    /**
     * Handles the app's own link host only. A path ending in "navigateTBT" with numeric lat and
     * long parameters opens turn-by-turn without a back stack entry, named after the "name"
     * parameter or the unknown-name string.
     */
    private void handleNavigateUri(Uri uri) {
        if (!Objects.equals(uri.getHost(), "links.example")) {
            return;
        }
        String lastSegment = uri.getPath() != null ? uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1) : null;
        if (Objects.equals(lastSegment, "navigateTBT")) {
            String pointName = SAMove.getString2(R.string.string_unknown_name);
            if (uri.getQueryParameter("name") != null) {
                pointName = uri.getQueryParameter("name");
            }
            Point point;
            try {
                // A missing lat or long gives null, and Double.parseDouble(null) throws
                // NullPointerException rather than NumberFormatException.
                point = new Point(Double.parseDouble(uri.getQueryParameter("lat")), Double.parseDouble(uri.getQueryParameter("long")), pointName);
            } catch (NumberFormatException e) {
                return;
            }
            FragmentNavigator.replaceChildFragmentNoBackStack(getCurrentFragment().requireParentFragment(), TurnByTurnFragment.newInstance(point));
        }
    }
    /**
     * Shows the import dialog on the UI thread, which starts the import.
     */
    private void importFiles() {
        logger.log("Importing files");
        runOnUiThread(this::showImportDialog);
    }
    /**
     * Copies the binding's views into fields. This must follow setContentView in onCreate, because
     * every later step uses these fields.
     */
    private void bindViews() {
        navigationView = viewBinding.navigationView;
        drawerLayout = viewBinding.drawerLayout;
        secondaryMenuContainer = viewBinding.secondaryMenuContainer;
        viewPager = viewBinding.viewPager;
        toolbar = viewBinding.appBar.toolbar;
    }
    /**
     * Announces the page's child fragments from last to first, each title followed by ", ", with
     * the page title added for a TabPagesFragment child. Example: children [TabPages, Settings]
     * give "Settings, " followed by the page title.
     */
    public void updateBreadcrumbs(int index) {
        if (breadcrumbsEnabled && pagerAdapter != null) {
            StringBuilder breadCrumbs = new StringBuilder();
            Fragment item = pagerAdapter.getItem(index);
            for (int i = pagerAdapter.getItem(index).getChildFragmentManager().getFragments().size() - 1; i >= 0 ; i--) {
                Fragment question = item.getChildFragmentManager().getFragments().get(i);
                if (question instanceof BaseFragment) {
                    breadCrumbs.append((((BaseFragment) question).getTitle())).append(", ");
                }
                if (question instanceof MainContainerFragment) {
                    breadCrumbs.append((((MainContainerFragment) question).getTitle())).append(", ");
                }
                if (question instanceof TabPagesFragment) {
                    breadCrumbs.append((pagerAdapter.getPageTitle(index)));
                }
            }
            AccessibilityUtils.announce(navigationView, breadCrumbs);
        }
    }
    /**
     * Enables the first secondary menu button with icon resource id and the text of string
     * resource tag.
     */
    public void setSecondaryMenuTitle(int id, int tag) {
        Fragment frag = getSupportFragmentManager().findFragmentByTag("ActionDrawerFragment");
        if (frag instanceof  SecondaryMenuFragment) {
            SecondaryMenuFragment secondaryMenuFragment = (SecondaryMenuFragment) frag;
            secondaryMenuFragment.configureFirstButton(true, id, SAMove.getString2(tag));
        }
    }
    /**
     * index is a title string resource resolved through getPositionForTitle. When animate is true,
     * the page changes only if the tracked fragment exists and reports isAdjustedStateOk.
     */
    public void selectPage(int index,boolean animate) {
        if (!animate) {
            viewPager.setCurrentItem(pagerAdapter.getPositionForTitle(index));
        } else {
            if (getTrackedFragment() != null && getTrackedFragment().isAdjustedStateOk()) {
                viewPager.setCurrentItem(pagerAdapter.getPositionForTitle(index));
            }
        }
    }
    /**
     * Builds the secondary menu as a dialog. Each of the three buttons is filled only when the
     * current fragment implements the matching interface. The second flag passed to newInstance
     * tells whether that fragment is an ActionListener.
     */
    public void showSecondaryMenu() {
        Fragment fragment = getCurrentFragment();
        secondaryMenu = SecondaryMenuFragment.newInstance(true, fragment instanceof ActionListener);
        if (fragment instanceof BeaconListener) {
            var listener = (BeaconListener) fragment;
            var firstButton = new AdditionalBtnDesc();
            firstButton.setDrawable(listener.getIconResource());
            firstButton.setContentDescription(listener.getButtonText());
            firstButton.setOnClickListener(listener.getActionClickListener());
            secondaryMenu.setFirstButtonDesc(firstButton);
        }
        if (fragment instanceof OnDataChangeListener) {
            var listener = (OnDataChangeListener) fragment;
            var firstButton = new AdditionalBtnDesc();
            firstButton.setDrawable(listener.getIconRes());
            firstButton.setContentDescription(listener.getLabelText());
            firstButton.setOnClickListener(listener.getClickListener());
            secondaryMenu.setSecondButtonDesc(firstButton);
        }
        if (fragment instanceof ThirdActionListener) {
            var listener = (ThirdActionListener) fragment;
            var firstButton = new AdditionalBtnDesc();
            firstButton.setDrawable(listener.getIcon());
            firstButton.setContentDescription(listener.getDescriptionText());
            firstButton.setOnClickListener(listener.getOnClick());
            secondaryMenu.setThirdButtonDesc(firstButton);
        }
        secondaryMenu.show(this.getSupportFragmentManager(), SecondaryMenuFragment.class.getSimpleName());
    }
    /**
     * Shows or hides the inline secondary menu and refreshes it. alwaysShow is stored as
     * SHOW_SECONDARY_MENU_ON_START, which onCreateOptionsMenu reads again on every menu rebuild.
     */
    public void setSecondaryMenuVisibility(int visibility, boolean alwaysShow) {
        secondaryMenuContainer.setVisibility(visibility);
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.fragment_actions_drawer);
        if (fragmentById instanceof SecondaryMenuFragment) {
            ((SecondaryMenuFragment) fragmentById).refreshState();
        }
        PrefsUtils.putBoolean("SHOW_SECONDARY_MENU_ON_START", alwaysShow);
    }
    @NonNull
    public ArrayList<Fragment> getFragmentsForPage(int page) {
        ArrayList<Fragment> list = new ArrayList<>();
        if (pagerAdapter != null) {
            Fragment fragmentForPage = pagerAdapter.getItem(page);
            if (fragmentForPage.isVisible() && !fragmentForPage.getChildFragmentManager().getFragments().isEmpty()) {
                for (Fragment fragment : fragmentForPage.getChildFragmentManager().getFragments()) {
                    if (fragment != null) {
                        list.add(fragment);
                    }
                }
            }
        }
        return list;
    }
    public Location getLastLocation() {
        return lastLocation;
    }
    /**
     * Enables or disables the first button of the embedded secondary menu, if it is present.
     */
    public void setSecondaryMenuActionsEnabled(boolean enabled) {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(DRAWER_FRAGMENT);
        if (frag instanceof SecondaryMenuFragment) {
            ((SecondaryMenuFragment)frag).setFirstButtonEnabled(enabled);
        }
    }
    public void setLastLocation(@NonNull Location location) {
        lastLocation = location;
    }
    /**
     * Loads the named profile first, when one is given, so the route is designed with it. The
     * listener's only action is onStart, which switches to the tracked points window; its other
     * callbacks do nothing, and isRouteActive reports false.
     */
    public void startRoute(@NonNull Point point, @Nullable String profile) {
        if (profile != null) {
           ProfileManager.loadProfile(profile);
        }
        SAMove.getTrackingStructure().designateRoute(this, null, point, new RouteListener() {
            @Override
            public void onRouteCleared() {}

            @Override
            public void onRouteStopped() {}

            @Override
            public boolean isRouteActive() {
                return false;
            }

            @Override
            public void setRouteActive(boolean active) {

            }

            @Override
            public void onStart() {
                goToTrackedPointsWindow();
            }
        });
    }
    /**
     * Only the Settings page showing TtsSettingsFragment is updated. Its switch mirrors ENABLED,
     * which defaults to true.
     */
    public void updateMonitoringState(int index, Fragment fragment) {
        if (index == pagerAdapter.getPositionForTitle(R.string.title_settings) && fragment instanceof TtsSettingsFragment) {
            var f = (TtsSettingsFragment) fragment;
            f.setSwitchState(PrefsUtils.getBoolean("ENABLED", true));
        }
    }
    /**
     * With no child fragments the up arrow is hidden and the adapter's page title is used.
     * Otherwise the up arrow is shown, and the title changes only when the page fragment
     * implements Titled.
     */
    public void updateActionBarForPage(int position, ArrayList<Fragment> list) {
        var bar = getSupportActionBar();
        if (bar != null) {
            if (list.size() == 0) {
                bar.setDisplayHomeAsUpEnabled(false);
                setTitle(pagerAdapter.getPageTitle(position));
            } else {
                bar.setDisplayHomeAsUpEnabled(true);
                Fragment item = pagerAdapter.getItem(position);
                if (item instanceof Titled) {
                    setTitle(((Titled) item).getTitle());
                }
            }
        }
    }
    /**
     * Callback from the secondary menu. It hides the inline container, resets the menu item title
     * to the text for the current display mode, and dismisses the dialog form if it is visible.
     */
    @Override
    public void close() {
        if (moreOptionsItem != null) {
            secondaryMenuContainer.setVisibility(View.GONE);
            if (PrefsUtils.getBoolean("SHOW_SECONDARY_OPTIONS_AS_DIALOG")) {
                moreOptionsItem.setTitle(SAMove.getString2(R.string.more_options));
            } else {
                moreOptionsItem.setTitle(SAMove.getString2(R.string.open_more_options));
            }
            if (secondaryMenu != null && secondaryMenu.isVisible()) {
                secondaryMenu.dismiss();
                secondaryMenu = null;
            }
        }
    }
    /**
     * Returns the top child fragment of the page on screen, or null when the pager is not bound or
     * the page has no visible children.
     */
    public Fragment getCurrentFragment() {
        if (viewPager != null) {
            ArrayList<Fragment> fragments = getFragmentsForPage(viewPager.getCurrentItem());
            if (fragments.size() > 0) {
                return fragments.get(fragments.size() - 1);
            }
        }
        return null;
    }
    public void goToStart() {
        if (viewPager != null &&  pagerAdapter != null) {
            viewPager.setCurrentItem(pagerAdapter.getPositionForTitle(R.string.title_start));
        }
    }
    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
    /**
     * Reconfigures the embedded secondary menu for the top fragment of the current page; nothing
     * changes when the page has no children.
     */
    public void refreshSecondaryMenu() {
        ArrayList<Fragment> fragments = getFragmentsForPage(viewPager.getCurrentItem());
        if (fragments.size() > 0) {
            updateSecondaryMenuFor(fragments.get(fragments.size() -1));
        }
    }
    /**
     * Callback from the secondary menu that opens the help dialogs.
     */
    @Override
    public void openAction() {
        showHelpDialog();
    }
    /**
     * Enables each of the three buttons when the fragment implements the matching interface. It
     * disables and clears the others, so no listener from a previous page survives.
     */
    public void updateSecondaryMenuFor(Fragment fragment) {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(DRAWER_FRAGMENT);
        if (frag instanceof SecondaryMenuFragment) {
            var secondaryMenuFragment = (SecondaryMenuFragment) frag;
            if (fragment instanceof BeaconListener) {
                BeaconListener beacon = (BeaconListener) fragment;
                secondaryMenuFragment.configureFirstButton(true, beacon.getIconResource(), beacon.getButtonText());
                secondaryMenuFragment.setFirstButtonListener(beacon.getActionClickListener());
            } else {
                secondaryMenuFragment.configureFirstButton(false, -1, null);
                secondaryMenuFragment.setFirstButtonListener(null);
            }
            if (fragment instanceof OnDataChangeListener) {
                OnDataChangeListener dataChangeListener = (OnDataChangeListener) fragment;
                secondaryMenuFragment.configureSecondButton(true, dataChangeListener.getIconRes(), dataChangeListener.getLabelText());
                secondaryMenuFragment.setSecondButtonListener(dataChangeListener.getClickListener());
            } else {
                secondaryMenuFragment.configureSecondButton(false, -1, null);
                secondaryMenuFragment.setSecondButtonListener(null);
            }
            if (fragment instanceof ThirdActionListener) {
                ThirdActionListener thirdActionListener = (ThirdActionListener) fragment;
                secondaryMenuFragment.configureThirdButton(true, thirdActionListener.getIcon(), thirdActionListener.getDescriptionText());
                secondaryMenuFragment.setThirdButtonListener(thirdActionListener.getOnClick());
            } else {
                secondaryMenuFragment.configureThirdButton(false, -1, null);
                secondaryMenuFragment.setThirdButtonListener(null);
            }
        }
    }
    /**
     * Selects the main page, raw index 3, and clears its child back stack.
     */
    public void goToMainPage() {
        logger.log("Go to OSM window");
        if (viewPager != null &&  pagerAdapter != null) {
            viewPager.setCurrentItem(pagerAdapter.toAdjustedIndex(3));
            pagerAdapter.getItem(pagerAdapter.toAdjustedIndex(3)).getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
    /**
     * Switches to Settings with its back stack cleared and opens the monitoring screen.
     */
    public void updateMonitoringStateFromSettings() {
        logger.log("Go to monitor settings");
        goToSettings();
        if (getSettingsFragment() != null && !getSettingsFragment().isDetached()) {
            getSettingsFragment().openMonitoringScreen();
        }
    }
    public void showHelpDialog() {
        HelpDialogs.show(this);
    }
    /**
     * Shows the back arrow while the current page has back stack entries, is missing, or is not
     * attached. Otherwise it restores the hamburger and its saved click handler.
     */
    public void updateDrawerIndicator() {
        Fragment item = null;
        if (pagerAdapter != null) {
            item = pagerAdapter.getItem(viewPager.getCurrentItem());
        }
        if (item == null || !item.isAdded() || item.isDetached() || item.getChildFragmentManager().getBackStackEntryCount() != 0) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerToggle.setToolbarNavigationClickListener(this::onNavigationBackClicked);
        } else {
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerToggle.syncState();
            drawerToggle.setToolbarNavigationClickListener(toolbarNavigationListener);
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
    /**
     * Handling is handed to TaskRunner after the superclass has dispatched the result to
     * fragments.
     */
    @Override
    public void onActivityResult(int requestCode, int result, Intent intent) {
        super.onActivityResult(requestCode, result, intent);
        TaskRunner.getInstance().execute(() -> handleActivityResult(requestCode, result, intent));
    }
    /**
     * Closes the open drawer first. Otherwise the current page must be a QueryListener; it
     * receives the title as a query, and a page that is not one is logged and skipped. The
     * secondary menu is then matched to the page's top fragment.
     */
    @Override
    public void onBackPressed() {
        logger.log("onBackPressed");
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        } else {
            try {
                ((QueryListener) pagerAdapter.getItem(viewPager.getCurrentItem()))
                        .onQuery(getTitle().toString());
                AppUtils.hideKeyboard(viewPager);
                List<Fragment> fragments = getFragmentsForPage(viewPager.getCurrentItem());
                if (fragments.size() > 0) {
                    updateSecondaryMenuFor(fragments.get(fragments.size() - 1));
                }
            } catch (ClassCastException ce) {
                Log.e("MainActivity", "Error", ce);
            }
        }
    }
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        return super.onContextItemSelected(item);
    }
    /**
     * Sets up the screen in a fixed order: injection, views, restored state, action bar, drawer,
     * receivers, pager adapter, page listener, sensors, startup navigation and import.
     */
    @Override
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void onCreate(Bundle savedInstanceState) {
        Analytics.start("MainActivity", "onCreate");
        Timing report = new Timing("MainActivity", "onCreate");
        // Dagger Android requires injection before super.onCreate, so that restored fragments can
        // already be injected.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView((viewBinding = MainBinding.inflate(getLayoutInflater())).getRoot());
        bindViews();
        permissionChecker = new PermissionChecker(this);
        ((ViewGroup) getWindow().getDecorView()).setAccessibilityDelegate(AccessibilityUtils.createAccessibilityDelegate());
        report.mark("view");
        // Restores the first-start flag and replaces the static pending points with the saved
        // ones, if any were saved.
        if (savedInstanceState != null) {
            firstStart = savedInstanceState.getBoolean("FIRST_START");
            Point[] savedPoints = (Point[]) savedInstanceState.getParcelableArray("DIALOG_VISIBLE");
            if (savedPoints != null) {
                pendingPoints = new ArrayList<>(Arrays.asList(savedPoints));
            }
        }
        report.mark("saved instance");
        // Must come before setupDrawer, which reads getSupportActionBar.
        setSupportActionBar(toolbar);
        applyScreenSettings();
        report.mark("setup");
        report.mark("import files");
        clearTempFiles();
        setupDrawer();
        NetworkStatusReceiver.setNetworkAvailable(AppUtils.isNetworkConnected(this));
        // Seeded with the current network state first, so the value is correct before the first
        // broadcast. Both receivers are unregistered in onDestroy.
        registerReceiver(NetworkStatusReceiver.getInstance(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), viewPager.getId());
        // A limit of 10 keeps every page alive, so the getters that reach into pages by index find
        // their fragments.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(pagerAdapter);
        setupPageListener();
        setTitle(pagerAdapter.getPageTitle(viewPager.getCurrentItem()));
        recentSensorValues = new ArrayList<>();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        ContextCompat.registerReceiver(this, LocationTracker.getInstance(), new IntentFilter("tt.com.pl.seeing_assistant_move.got.location"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // On the first start, launch handling waits for the first layout. A recreated activity is
        // marked complete at once.
        if (firstStart) {
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(createGlobalLayoutListener());
        } else {
            startupComplete = true;
        }

        report.finish();
        Analytics.end("MainActivity");
        registerConnectivity();
        AppUtils.applyNightMode();
        importFiles();
    }
    /**
     * The inline secondary menu is visible only when SHOW_SECONDARY_MENU_ON_START is on and the
     * dialog mode is off. The item title offers to open or to close it to match.
     * invalidateOptionsMenu calls run this again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        moreOptionsItem = menu.findItem(R.id.action_more_options);
        actionsItem = menu.findItem(R.id.action_actions);
        secondaryMenuContainer.setVisibility((!PrefsUtils.getBoolean("SHOW_SECONDARY_MENU_ON_START") || PrefsUtils.getBoolean("SHOW_SECONDARY_OPTIONS_AS_DIALOG")) ? viewPager.GONE :
                viewPager.VISIBLE);
        if (secondaryMenuContainer.getVisibility() == View.GONE) {
            menu.findItem(R.id.action_more_options).setTitle(SAMove.getString2(R.string.open_more_options));
        } else {
            menu.findItem(R.id.action_more_options).setTitle(SAMove.getString2(R.string.close_more_options));
        }
        // The actions item appears only when the current fragment is an ActionListener.
        actionsItem.setVisible(getCurrentFragment() instanceof ActionListener);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Stops location updates and sounds, drops the static reference when it still points here, and
     * releases the subscriptions, listeners and receivers taken in onCreate and onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopGpsService();
        NotificationsManager.stopSounds();
        logger.log("onDestroy");
        if (resumedActivity == this) {
            resumedActivity = null;
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        viewBinding = null;
        permissionChecker = null;
        sensorManager.unregisterListener(this);
        AppUtils.unregisterReceiverSafely(this, NetworkStatusReceiver.getInstance());
        AppUtils.unregisterReceiverSafely(this, LocationTracker.getInstance());
    }
    public void onEvent(ImportEvent event) { }
    /**
     * The more-options item either opens the dialog menu or toggles the inline one and rebuilds
     * the menu for its new title. The actions item opens the top fragment's options, and home acts
     * as Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int nItemId = item.getItemId();
        if (nItemId == R.id.action_more_options) {
            if (PrefsUtils.getBoolean("SHOW_SECONDARY_OPTIONS_AS_DIALOG")) {
                showSecondaryMenu();
            } else {
                if (secondaryMenuContainer.getVisibility() == View.GONE) {
                    setSecondaryMenuVisibility(viewPager.VISIBLE, true);
                } else {
                    setSecondaryMenuVisibility(viewPager.GONE, false);
                }
                invalidateOptionsMenu();
            }
        } else if (nItemId == R.id.action_actions) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof ActionListener) {
                ((ActionListener) fragment).showOptionsDialog();
            }
        } else if (nItemId == androidx.appcompat.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Sensors are unregistered here only while notifications are suppressed; otherwise they stay
     * registered until onDestroy. EventBus and the connectivity check are released, and the app is
     * marked not ready.
     */
    @Override
    protected void onPause() {
        super.onPause();
        logger.log("onPause");
        if (AppUtils.isNotificationSuppressed()) {
            if (new PermissionChecker(this).isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                Log.d("MainActivity", "onPause: Location Paused");
            }
            sensorManager.unregisterListener(this);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        SAMove.setAppReady(false);
        simulationNoticePending = true;
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        SAMove.logEnabled = true;
    }
    /**
     * Marks this instance as the resumed one and the app as ready. It also starts
     * network-constrained location updates when fine location is granted, registers the sensors
     * and EventBus, and speaks the network, simulation and notification notices.
     */
    @Override
    protected void onResume() {
        super.onResume();
        logger.log("onResume");
        SAMove.logEnabled = false;
        resumedActivity = this;
        registerConnectivity();
        if (permissionChecker.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            GpsLocationManager.getInstance().startLocationUpdates(constraints);
        }
        SAMove.setAppReady(true);
        TTSUtils.ensureTts();
        if (!AppUtils.isNetworkConnected(getApplicationContext())) {
            AlertUtils.sayMessageWithContext(this, getString(R.string.internet_connection_isnt_available));
        }
        // The orientation sensor feeds bearings and route cues, and the accelerometer and
        // gyroscope feed the flip gesture.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
        // In simulation mode this notice is spoken, and the dialog below is shown, on each resume.
        if (PrefsUtils.getBoolean("SIMULATE_MODE", false) && simulationNoticePending) {
            AlertUtils.sayResourceWithContext(this, R.string.application_works_in_simulation_mode);
        }
        if (!PrefsUtils.getBoolean("notifications_enabled")) {
            AlertUtils.sayMessageWithContext(this, getString(R.string.notifications_are_turned_off));
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        TTSUtils.ensureTts();
        try {
            if (PrefsUtils.getBoolean("SIMULATE_MODE", false)) {
                Dialogs.createSimulateModeDialog(this).show();
                simulationNoticePending = false;
            }
        } catch (Exception e) {
           Log.e("MainActivity", "Error", e);
        }
        // Adjusts the soft keyboard for this window on each resume, using the mode value given
        // here.
        getWindow().setSoftInputMode(3);
        ShakeHandler.getInstance(this).setActivity(this);
    }
    /**
     * Saves pending points only when there are some; an empty list is simply not restored in
     * onCreate.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!pendingPoints.isEmpty()) {
            Point[] copy = new Point[pendingPoints.size()];
            outState.putParcelableArray("DIALOG_VISIBLE", pendingPoints.toArray(copy));
        }
        outState.putBoolean("FIRST_START", firstStart);
    }
    /**
     * Dispatches by sensor type. Gyroscope readings extend the gesture timeout, accelerometer
     * readings drive the gesture, and orientation readings feed the bearing buffer and the
     * straight-ahead cue.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            float[] q = (float[]) event.values.clone();
            // A turn faster than 2.0 rad/s on the y axis during an unfinished gesture restarts the
            // 3000 ms reset.
            if (q[1] > 2.0f && !gestureStageOne) {
                if (stateResetTimer != null) {
                    stateResetTimer.cancel();
                }
                scheduleStateReset();
            }
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] q = (float[]) event.values.clone();
            var x = q[0];
            var y = q[1];
            var z = q[2];
            detectGesture(x, y, z);
        }
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            try {
                // Dropping the oldest value first keeps the buffer at 40 readings.
                if (recentSensorValues.size() >= 40) {
                   recentSensorValues.remove(0);
                }
                recentSensorValues.add(event.values[0]);
                // Exploration monitoring receives every orientation event while both preferences
                // are on.
                if (PrefsUtils.getBoolean("monitoring_exploration") && PrefsUtils.getBoolean("monitor_enabled")) {
                    ExplorationMonitor.Companion.getOrCreate().onSensorChanged(event);
                }
                // With horizontal tracking only a level device is taken into account
                if (PrefsUtils.getBoolean("horizontal_tracking") && (!(Math.abs(event.values[1]) < 40.0f) || !(Math.abs(event.values[2]) < 4.0f))) {
                    // Example: pitch 10 and roll 2 pass the check; roll 5 or pitch 45 return here.
                    return;
                }
                // With tracking_screen_only on, cues are given only while the tracking page is
                // shown.
                if (pagerAdapter.getPositionForTitle(R.string.tracking) == viewPager.getCurrentItem() || !PrefsUtils.getBoolean("tracking_screen_only")) {
                    if (getSupportFragmentManager().getFragments().isEmpty()) {
                        return;
                    }
                    if (!PrefsUtils.getBoolean("tracking_screen_only") || viewPager.getCurrentItem() == pagerAdapter.getPositionForTitle(R.string.tracking)) {
                        Point lastPoint = PrefsUtils.getLastKnownPosition();
                        // A cue needs a known position, at least one tracked point and a next
                        // tracked point.
                        if (lastPoint != null && SAMove.getTrackingStructure().getSize() > 0) {
                            TrackedPoint destinationPoint = LocationUtils.getNextTrackedPoint();
                            if (destinationPoint == null) {
                                return;
                            }
                            double calculatedBearing = LocationUtils.calculateBearing(lastPoint, destinationPoint.getPoint());
                            // The bearing to the next point and the device azimuth are each
                            // reduced to a direction position by LocationUtils; a cue is due when
                            // the two are equal.
                            boolean equals = LocationUtils.getGeographicalDirectionPosition(calculatedBearing) == LocationUtils.getGeographicalDirectionPosition(event.values[0]);

                            if (!equals) {
                                lastTrackedPoint = null;
                            }
                            // With single_notification on, the same point is not announced again
                            // while the heading stays on it.
                            if (destinationPoint == lastTrackedPoint && PrefsUtils.getBoolean("single_notification")) {
                                return;
                            }
                            if (lastTrackedPoint == null) {
                                if (equals) {
                                    // Vibration and sound are limited to one cue per 900 ms. The
                                    // point is recorded so repeated readings in the same direction
                                    // do not fire again.
                                    if (System.currentTimeMillis() - lastAnnouncementTime > 900) {
                                        lastTrackedPoint = destinationPoint;
                                        lastAnnouncementTime = System.currentTimeMillis();
                                        if (PrefsUtils.getBoolean("VIBRATE_ON_STRAIGHT")) {
                                            NotificationsManager.vibrate(300);
                                        }
                                        if (PrefsUtils.getBoolean("PLAY_A_SOUND_ON_STRAIGHT")) {
                                            NotificationsManager.playSound(SoundAlarms.STRAIGHT_DIRECTION);
                                        }
                                        // A forced announcement needs canAnnounce,
                                        // FORCE_ANNOUNCEMENT and notifications enabled.
                                        // canAnnounce is cleared after the request and restored
                                        // 5000 ms later.
                                        if (canAnnounce &&
                                                PrefsUtils.getBoolean("FORCE_ANNOUNCEMENT") &&
                                                PrefsUtils.getBoolean("notifications_enabled", false)) {
                                            scheduleAnnouncementReset();
                                            GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
                                                @Override
                                                public void onLocationChanged(Location location) {
                                                    // When PointHelper reports an approaching point, the
                                                    // default listener handling is skipped for that
                                                    // location.
                                                    if (PointHelper.checkApproachingPoint(location)) {
                                                        return;
                                                    }
                                                    super.onLocationChanged(location);
                                                }
                                            });
                                            canAnnounce = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while handling an orientation reading is logged, so one bad reading
                // does not stop later ones.
                Log.e("MainActivity", "Error", e);
            }
        }
    }
    /**
     * On API 29 and later, and while ENABLED is on, leaving the screen checks for the background
     * location warning.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && PrefsUtils.getBoolean("ENABLED")) {
            checkBackgroundLocationWarning();
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void checkBackgroundLocationWarning() {
        if (!isPermissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            boolean isTrackingInProgress = !SAMove.getTrackingStructure().getTrackingPoints().isEmpty() &&
                    !SAMove.getTrackingStructure().isTrackingSuspended();
            if (isTrackingInProgress ||
                    PrefsUtils.getBoolean("monitor_enabled", true)) {
                String message = getString(R.string.background_location_warning);
                TTSUtils.speak(message);
            }
        }
    }
    /**
     * Public entry used by startRoute. It selects the tracked page and clears its back stack.
     */
    public void goToTrackedPointsWindow() {
        logger.log("Go to tracked points");
        goToTrackedWindow();
    }
    /**
     * Lets other components wait until launch intent handling has finished before they navigate.
     */
    public boolean isStartupComplete() {
        return startupComplete;
    }
}
