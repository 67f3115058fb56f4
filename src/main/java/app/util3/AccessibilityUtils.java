package app.util3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Analytics;

/**
 * Utilities for managing accessibility view announcements.
 */
public final class AccessibilityUtils {
    /**
     * Creates accessibility delegate that passes requests on to the default handling.
     */
    @NonNull
    public static View.AccessibilityDelegate createAccessibilityDelegate() {
        // Returning super's result keeps the default behaviour. Returning false here would stop
        // the child's event from being sent.
        return new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                AccessibilityEvent event) {
                return super.onRequestSendAccessibilityEvent(host, child, event);
            }
        };
    }

    /**
     * Stops all the queued utterances.
     */
    public static void interruptAccessibility(@NonNull Context context) {
        // AccessibilityManager.interrupt() throws IllegalStateException when accessibility is off,
        // hence the check.
        if (isAccessibilityEnabled(context)) {
            ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .interrupt();
        }
    }

    /**
     * Returns whether the accessibility support is available and enabled.
     */
    public static boolean isAccessibilityEnabled(@NonNull Context context) {
        return ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled();
    }

    /**
     * Announces the given text for accessibility through the view.
     */
    public static void announce(@Nullable View mView, @NonNull CharSequence announcement) {
        // A null view makes the call a no-op and nothing is logged.
        if (mView == null) {
            return;
        }
        Analytics.logValue("AccessibilityUtils, makeAnnouncement, announcement:",
            announcement.toString());
        mView.announceForAccessibility(announcement);
    }

}
