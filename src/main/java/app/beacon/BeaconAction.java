/*
 * Holds one beacon action row and turns it into ContentValues keyed by column name, either with
 * its id or without it. Every field is set through a setter, and only the notification message can
 * be read back.
 */
package app.beacon;

import android.content.ContentValues;

public class BeaconAction {

    private int id;
    private String action;
    private int notification;
    private String notificationMsg;
    private int notificationSrv;
    private int reuseTime;

    /**
     * Puts the id under _id, so the row is written with this exact key. An id that was never set
     * goes in as 0.
     */
    public ContentValues toContentValues() {
        ContentValues insertValues = new ContentValues();
        insertValues.put("_id", id);
        insertValues.put("action", action);
        insertValues.put("notification", notification);
        insertValues.put("notification_msg", notificationMsg);
        insertValues.put("notification_srv", notificationSrv);
        insertValues.put("reuse_time", reuseTime);
        return insertValues;
    }
    public String getNotificationMsg() {
        return this.notificationMsg;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    public void setNotificationMsg(String notificationMsg) {
        this.notificationMsg = notificationMsg;
    }

    public void setNotificationSrv(int notificationSrv) {
        this.notificationSrv = notificationSrv;
    }

    public void setReuseTime(int reuseTime) {
        this.reuseTime = reuseTime;
    }

    /**
     * Same columns as toContentValues except _id, for writes that must not carry the id.
     */
    public ContentValues toContentValuesNoId() {
        ContentValues insertValues = new ContentValues();
        insertValues.put("action", action);
        insertValues.put("notification", notification);
        insertValues.put("notification_msg", notificationMsg);
        insertValues.put("notification_srv", notificationSrv);
        insertValues.put("reuse_time", reuseTime);
        return insertValues;
    }
}
