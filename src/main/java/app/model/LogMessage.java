/*
 * Log entry model: setters fill type, message and creation date, and toContentValues turns them
 * into insert values.
 */
package app.model;

import android.content.ContentValues;

public class LogMessage {

    public static String[] columns = {
            "_id",
            "type",
            "message",
            "creation_date"
    };



    /**
     * These index constants follow the order of columns (_id at 0 through creation_date at 3), so
     * reordering the array means renumbering them.
     */
    public static int ID_INDEX = 0;
    public static int TYPE_INDEX = 1;
    public static int MESSAGE_INDEX = 2;
    public static int CREATION_DATE_INDEX = 3;

    private String type;
    private String message;

    private long creationDate;

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The _id column is not written.
     */
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("message", message);
        values.put("creation_date", creationDate);

        return values;
    }

}
