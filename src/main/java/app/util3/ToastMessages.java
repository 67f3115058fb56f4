package app.util3;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.WeakHashMap;

import app.tasks.TaskRunner;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import analytics.Analytics;

/**
 * Shows each message as a toast and, unless a screen reader is exploring by touch, speaks it
 * aloud. At most one toast from this class stays visible at a time.
 */
public class ToastMessages {

    /**
     * Keyed by message text, so a repeat of the same text replaces the earlier entry. Touched only
     * from the main thread.
     */
    private static final WeakHashMap<String, Toast> activeToasts = new WeakHashMap<>();

    /**
     * Must run on the main thread. The queue methods are the entry points that guarantee this.
     */
    private static void displayLong(String message) {
        // cancel all currently active toasts
        for (String k : activeToasts.keySet()) {
            Toast t = activeToasts.get(k);
            if (t != null) {
                t.cancel();
            }
            activeToasts.remove(k);
        }
        // Every message is logged, even when speech is turned off.
        Analytics.logMessage(message);
        Toast newToast = Toast.makeText(SAMove.getAppContext(), message, Toast.LENGTH_LONG);
        activeToasts.put(message, newToast);
        newToast.show();
        // Speech is on by default. It is skipped while touch exploration is on, leaving the toast
        // as the only output.
        if (PrefsUtils.getBoolean("ENABLED", true) && !AppUtils.isTouchExplorationEnabled()) {
            TTSUtils.speak(message);
        }
    }

    /**
     * Same as displayLong, but with LENGTH_SHORT.
     */
    private static void displayShort(String message) {
        // cancel all currently active toasts
        for (String k : activeToasts.keySet()) {
            Toast t = activeToasts.get(k);
            if (t != null) {
                t.cancel();
            }
            activeToasts.remove(k);
        }
        Analytics.logMessage(message);
        Toast t = Toast.makeText(SAMove.getAppContext(), message, Toast.LENGTH_SHORT);
        activeToasts.put(message, t);
        t.show();
        if (PrefsUtils.getBoolean("ENABLED", true) && !AppUtils.isTouchExplorationEnabled()) {
            TTSUtils.speak(message);
        }
    }

    /**
     * Run display toast with long duration on main thread.
     * @param message message to display and read aloud.
     */
    public static void queueLongResource(@StringRes int message) {
        // The resource is resolved on the calling thread. An unresolvable id yields an empty
        // string, which is still posted.
        queueLong(SAMove.getString2(message));
    }

    /**
     * Run display toast with long duration on main thread.
     * @param message message to display and read aloud.
     */
    public static void queueLong(@NonNull String message) {
        // May be called from any thread. Display and speech happen later, on the main thread.
        TaskRunner.getInstance().runOnMainThread(() -> displayLong(message));
    }

    /**
     * Run display toast with short duration on main thread.
     * @param message message to display and read aloud.
     */
    public static void queueShortResource(@StringRes int message) {
        queueShort(SAMove.getString2(message));
    }

    /**
     * Run display toast with short duration on main thread.
     * @param message message to display and read aloud.
     */
    public static void queueShort(@NonNull String message) {
        TaskRunner.getInstance().runOnMainThread(() -> displayShort(message));
    }
}
