/*
 * Write-side model for one day's totals: time elapsed and distance covered, keyed by a day string,
 * turned into insert values.
 */
package app.model;

import android.content.ContentValues;

public class DailyStat {

    public static String[] columns = {
            "_id",
            "DAY",
            "ELAPSED_TIME",
            "DISTANCE_PASSED"
    };

    private long id;
    private String day;
    private long elapsedTime;
    private double distancePassed;

    public DailyStat(String day, long elapsedTime, double distancePassed) {
        this.day = day;
        this.elapsedTime = elapsedTime;
        this.distancePassed = distancePassed;
    }

    public String getDay() {
        return day;
    }

    public long getId() {
        return id;
    }

    /**
     * Keys match the upper-case names in columns; _id is left out, so the stored row's id comes
     * from the table, not from this object.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("DAY", day);
        values.put("ELAPSED_TIME", elapsedTime);
        values.put("DISTANCE_PASSED", distancePassed);

        return values;
    }
}
