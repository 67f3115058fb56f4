/*
 * Row model for a category table with _id and name columns: fromCursor builds one from the current
 * cursor row, and toContentValues turns it back into insert or update values.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

public class Category {

    public static String[] columns = {
            "_id",
            "name"
    };

    private int id;
    private String name;


    public Category() {
    }


    /**
     * Reads the row the cursor points at; getColumnIndexOrThrow throws IllegalArgumentException if
     * the query omitted _id or name.
     */
    public static Category fromCursor(Cursor cursor){
        Category category = new Category();
        category.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        category.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));

        return category;
    }


    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setId(int id) {
        this.id = id;
    }


    /**
     * Only name is written, so _id never appears in insert or update values.
     */
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        values.put("name", name);

        return values;
    }

    public Category(String name) {
        this.name = name;
    }
}
