package testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.providers.Providers;
import pl.com.tt.seeingasistantmove.events.ImportEvent;
import pl.com.tt.seeingassistantmove.R;
import pl.com.tt.seeingasistantmove.features.ImportFilesActivity;

/**
 * What a person meets: the app started as its host starts it, what the screen shows, and what the
 * app spoke.
 */
public final class Screen {

    private Screen() {
    }

    /**
     * Launches the manifest's launcher activity the way the host does, as a new process: without
     * the FileProvider roots that an earlier test cached statically for its own storage.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws ReflectiveOperationException {
        Context context = RuntimeEnvironment.getApplication();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the phone's motion sensors
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ORIENTATION}) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * The user's answer to every permission the manifest asks for.
     */
    public static void grantPermissions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String[] permissions = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Texts and content descriptions of the visible views, the dialogs on top last.
     */
    public static List<String> texts(Activity activity) {
        settle(activity.getWindow().getDecorView());
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ownerOf(dialog.getContext()) == activity) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    /**
     * Lets a second of the clock pass and draws the window, as the display does, so that scrolls
     * and page changes come to rest.
     */
    public static void settle(View window) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            window.draw(canvas);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The first view of the type in the tree, depth first from view itself; null when none.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The toolbar's actions item, then the option with optionId in its list dialog. */
    public static void chooseOption(Activity activity, int optionId) {
        shadowOf(activity).clickMenuItem(R.id.action_actions);
        pickOption(optionId);
    }

    /** The option with optionId in the list dialog on top. */
    public static void pickOption(int optionId) {
        ListView options = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (options.getAdapter().getItemId(i) == optionId) {
                options.performItemClick(null, i, optionId);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no option " + optionId);
    }

    /** A mail app that takes the app's attachments (ACTION_SEND of application/zip), for the chooser to offer. */
    public static void installMailApp() throws IntentFilter.MalformedMimeTypeException {
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("application/zip");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, sends);
    }

    /** An empty file of the app's storage as the system's document picker hands it back. */
    public static Uri pickedFile(Activity activity, String name) throws IOException {
        File picked = new File(activity.getExternalFilesDir(null), "picked/" + name);
        picked.getParentFile().mkdirs();
        picked.createNewFile();
        return FileProvider.getUriForFile(activity, "pl.com.tt.seeingassistantmove.provider", picked);
    }

    /** Answers the picker that the activity started last with the picked URI; returns its request. */
    public static Intent answerPicker(Activity activity, Uri picked) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowLooper.idleMainLooper();
        return asked.intent;
    }

    /** Starts the ImportFilesActivity that the activity asked for with the picked file, as the host would. */
    public static void startImport(Activity activity, Uri picked) {
        Intent importing = shadowOf(activity).getNextStartedActivity();
        assertEquals(picked, importing.getData());
        assertEquals(ImportFilesActivity.class.getName(), importing.getComponent().getClassName());
        Robolectric.buildActivity(ImportFilesActivity.class, importing).setup();
        ShadowLooper.idleMainLooper();
    }

    /** The shared file behind a FileProvider URI (external_files is getExternalFilesDir(null)). */
    public static String read(Activity activity, Uri uri) throws IOException {
        assertEquals("external_files", uri.getPathSegments().get(0));
        File file = new File(activity.getExternalFilesDir(null), uri.getPath().substring("/external_files/".length()));
        return FileUtils.readFileToString(file, StandardCharsets.ISO_8859_1);
    }

    /**
     * The end of the import that a main window runs at its start: ImportHelper posts ImportEvent
     * once no file is left, after the last copy. Made before the window starts, awaited after.
     */
    public static final class ImportEnd {
        private volatile boolean posted;

        public ImportEnd() {
            EventBus.getDefault().register(this);
        }

        public void onEvent(ImportEvent event) {
            posted = true;
        }

        public void await() throws InterruptedException {
            for (int i = 0; i < 400 && !posted; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            EventBus.getDefault().unregister(this);
            assertTrue("the import posted no end", posted);
        }
    }

    /**
     * Delivers what waits on the main thread (a location fix's broadcast), then waits until the app's
     * background worker has run what was queued on it before, and what that queued in turn: a fix is
     * taken in there, and its listeners queue their checks behind it.
     */
    public static void drainBackground() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        for (int round = 0; round < 2; round++) {
            CountDownLatch ran = new CountDownLatch(1);
            Providers.getInstance().execute(ran::countDown);
            assertTrue("the background worker is stuck", ran.await(20, TimeUnit.SECONDS));
        }
    }

    public static List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? Collections.emptyList() : shadowOf(tts).getSpokenTextList();
    }

    private static Activity ownerOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            texts.add(((TextView) view).getText().toString());
        } else if (!TextUtils.isEmpty(view.getContentDescription())) {
            texts.add(view.getContentDescription().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
