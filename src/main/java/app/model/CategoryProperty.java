/*
 * Read-only row model for category key/value properties: fromCursor fills all four fields from the
 * current cursor row, and only key and value are exposed.
 */
package app.model;

import android.database.Cursor;

public class CategoryProperty {

    public static String[] columns = {
            "_id",
            "category_id",
            "key",
            "value"
    };

    private long id;

    public void setId(long id) {
        this.id = id;
    }

    private long categoryId;
    private String key;
    private String value;

    /**
     * Each column lookup uses getColumnIndexOrThrow, so a projection lacking any name in columns
     * throws IllegalArgumentException instead of returning a partial object.
     */
    public static CategoryProperty fromCursor(Cursor cursor){
        CategoryProperty s = new CategoryProperty();
        s.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        s.setCategoryId(cursor.getLong(cursor.getColumnIndexOrThrow("category_id")));
        s.setKey(cursor.getString(cursor.getColumnIndexOrThrow("key")));
        s.setValue(cursor.getString(cursor.getColumnIndexOrThrow("value")));
        return s;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
