/*
 * Keeps one process-wide, newest-first list of monitored points, persisted as JSON under the
 * LAST_MONITORED_POINTS preference. The constructor restores the list when getInstance() first
 * runs; addPoint moves a named point to the front, limits the length, saves the whole list and
 * posts AddedTalneNexPointEvent. removePoint changes only the in-memory list, so the saved JSON
 * reflects a removal only after the next addPoint.
 */
package pl.com.tt.seeingasistantmove.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.events.AddedTalneNexPointEvent;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

public class MonitoredPoints {
    private static MonitoredPoints sInstance;

    @Nullable
    private ArrayList<Point> mMonitoredPoints;

    private static final int MAX_COUNT = 100;

    private final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * The first call builds the instance, whose constructor reads preferences.
     */
    public static MonitoredPoints getInstance() {
        if (sInstance == null) {
            sInstance = new MonitoredPoints();
        }

        return sInstance;
    }

    private MonitoredPoints() {

        final String monitoredPointsJson = PrefsUtils.getString("LAST_MONITORED_POINTS");
        if (TextUtils.isEmpty(monitoredPointsJson)) {
            mMonitoredPoints = new ArrayList<>();
        } else {
            try{
                mMonitoredPoints = new Gson().fromJson(
                        monitoredPointsJson, new TypeToken<ArrayList<Point>>() {}.getType());
            } catch(Exception e) {
                // On a parse failure the raw JSON and the cause go to the Crashlytics log and the
                // stored value is cleared, so the next launch starts from an empty list.
                crashlytics.log(monitoredPointsJson);
                if(e.getCause() != null) {
                    crashlytics.log("E/MONITORING:" + e.getCause());
                }

                PrefsUtils.putString("LAST_MONITORED_POINTS", "");
            }


        }

    }

    public void addPoint(Point point) {
        if (mMonitoredPoints == null) {
            mMonitoredPoints = new ArrayList<>();
        }

        // When the name is already listed, case-insensitively, remove(point) drops the entry that
        // Point.equals matches, before the point is re-added at the front.
        if(point != null && point.getName() != null &&  containsByName(point.getName())) {
            mMonitoredPoints.remove(point);
        }

        try {
            // At 100 or more entries the last, oldest one is dropped before inserting, e.g. 100
            // entries become 99 and then 100 again; only one is dropped, so a longer list restored
            // from preferences keeps its length.
            if (mMonitoredPoints.size() >= MAX_COUNT) {
                mMonitoredPoints.remove(mMonitoredPoints.size() - 1);
            }
        } catch (IndexOutOfBoundsException e) {
            crashlytics.log("E/MONITORING:" + e.getCause());
        }

        // A null point is inserted too, and containsByName skips null entries.
        mMonitoredPoints.add(0, point);

        final Gson gson = new Gson();
        try{
            // The whole list is rewritten on each add; a ConcurrentModificationException while
            // serialising skips the save, but the event is still posted.
            final String monitoredPointsJson = gson.toJson(mMonitoredPoints);
            PrefsUtils.putString("LAST_MONITORED_POINTS", monitoredPointsJson);
        } catch (ConcurrentModificationException e) {
            if(e.getCause() != null) {
                crashlytics.log("E/MONITORING:" + e.getCause());
            }
        }

        EventBus.getDefault().post(new AddedTalneNexPointEvent());
    }

    public boolean containsByName(@NonNull String name) {
        if(mMonitoredPoints == null) {
            return false;
        }

        for (final Point p : mMonitoredPoints) {
            if (p == null || p.getName() == null) {
                continue;
            }

            // Names compare case-insensitively, e.g. Home matches home.
            if (p.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<Point> getMonitoredPoints() {
        return mMonitoredPoints;
    }

    public void removePoint(@NonNull Point point) {
        if (mMonitoredPoints != null) {
            mMonitoredPoints.remove(point);
        }
    }


}
