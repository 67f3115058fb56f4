/*
 * Forwards two kinds of tracking events to Analytics.logEvent under the TrackerUtils tag, each
 * with a fixed label and a category value.
 */
package app.util3;

import analytics.Analytics;

public class TrackerUtils {

    public static void logDegreeEvent(String s, String fileName) {
        Analytics.logEvent("TrackerUtils", "degreeToInstructions, name:", s, "category",
            fileName);
    }

    public static void logCustomEvent(String eventName, String param, String desc) {
        Analytics.logEvent("TrackerUtils", "logCustomEventWithParam, paramValue:", param, "category",
            desc);
    }

}
