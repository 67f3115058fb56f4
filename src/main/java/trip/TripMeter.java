/*
 * Keeps a running daily walked distance from GpsEvents while the ENABLED_TRIP preference is true.
 * The singleton registers on the default EventBus at construction only if that flag is already
 * set, and start and stop change the flag and the registration together. Each fix after the first
 * adds the straight-line distance from the previous fix, writes today's DailyStat and posts a
 * TravelledDistanceEvent. reset zeroes both totals. The public methods are synchronized so that
 * the total's read-add-write and lastPosition cannot interleave.
 */
package trip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.model.DailyStat;
import app.storage.WeldeTorHelper;
import app.util3.LocationUtils;
import de.greenrobot.event.EventBus;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.events.GpsEvent;
import pl.com.tt.seeingasistantmove.events.TravelledDistanceEvent;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

/**
 * Adds up the distance walked between the location fixes while the trip meter is on. The state
 * lives in preferences (ENABLED_TRIP, DISTANCE_TRAVELLED_TODAY in metres, TIME_ELAPSED_DAY in
 * milliseconds) and each day's totals are stored in TRIP_METER.
 */
public class TripMeter {
    private static TripMeter instance;

    /**
     * The previous fix. Null means the next fix only seeds it, so no distance is counted across a
     * start, stop or reset.
     */
    private Point lastPosition;

    private TripMeter() {
        if (PrefsUtils.getBoolean("ENABLED_TRIP")) {
            EventBus.getDefault().register(this);
        }
    }

    public static synchronized TripMeter instance() {
        if (instance == null) {
            instance = new TripMeter();
        }
        return instance;
    }

    public synchronized void start() {
        PrefsUtils.putBoolean("ENABLED_TRIP", true);
        lastPosition = null;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public synchronized void stop() {
        PrefsUtils.putBoolean("ENABLED_TRIP", false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        lastPosition = null;
        save();
    }

    public synchronized void reset() {
        PrefsUtils.putLong("TIME_ELAPSED_DAY", 0L);
        PrefsUtils.putFloat("DISTANCE_TRAVELLED_TODAY", 0f);
        lastPosition = null;
        save();
        EventBus.getDefault().post(new TravelledDistanceEvent(0f));
    }

    public synchronized void onEvent(GpsEvent event) {
        if (!PrefsUtils.getBoolean("ENABLED_TRIP")) {
            return;
        }
        Point position = new Point(event.getLatitude(), event.getLongitude());
        if (lastPosition != null) {
            // If 120.5 m is stored and the fixes are 3.2 m apart, 123.7 m is stored. The sum is a
            // float, so precision drops as the day's total grows.
            float distance = PrefsUtils.getFloat("DISTANCE_TRAVELLED_TODAY", 0f)
                    + (float) LocationUtils.calculateDistance(lastPosition, position);
            PrefsUtils.putFloat("DISTANCE_TRAVELLED_TODAY", distance);
            save();
            EventBus.getDefault().post(new TravelledDistanceEvent(distance));
        }
        lastPosition = position;
    }

    private void save() {
        // Locale.US keeps the day key in ASCII digits. The key follows the device's default time
        // zone, so a new day's row starts at local midnight.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        WeldeTorHelper.addWeldeTorValue(new DailyStat(day,
                PrefsUtils.getLong("TIME_ELAPSED_DAY", 0L),
                PrefsUtils.getFloat("DISTANCE_TRAVELLED_TODAY", 0f)));
    }
}
