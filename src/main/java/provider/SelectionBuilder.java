/*
 * Gathers a table name, an AND-joined WHERE clause with its positional arguments, and column
 * aliases, then runs them against an SQLiteDatabase. Callers chain table, where and leftJoin
 * before calling query, update or delete. Those calls read the state without clearing it, so a
 * reused builder keeps all its earlier conditions and arguments.
 */
package provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the table, the WHERE clause and its arguments for one query, update or delete. Each
 * where() call is joined to the earlier ones with AND.
 */
public class SelectionBuilder {

    private String table;
    private final StringBuilder selection = new StringBuilder();
    private final ArrayList<String> selectionArgs = new ArrayList<>();
    private final Map<String, String> projectionMap = new HashMap<>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    public SelectionBuilder where(String selection, String... selectionArgs) {
        // A null or empty selection is skipped together with its arguments, which keeps the count
        // of ? marks in step with selectionArgs.
        if (TextUtils.isEmpty(selection)) {
            return this;
        }
        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }
        // Each clause is wrapped in parentheses so that an OR inside it cannot bind across the
        // AND. For example, where("a=? OR b=?", x, y) then where("c=?", z) gives (a=? OR b=?) AND
        // (c=?) with the arguments x, y, z.
        this.selection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            this.selectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    /**
     * Qualifies column with table in the projection, for a column name that a join makes
     * ambiguous.
     */
    public SelectionBuilder leftJoin(String column, String table) {
        // For column _id and table points this stores points._id AS _id, so the result column
        // keeps its bare name.
        projectionMap.put(column, table + "." + column + " AS " + column);
        return this;
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        return db.query(table, mapColumns(columns), getSelection(), getSelectionArgs(), null, null, orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(table, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(table, getSelection(), getSelectionArgs());
    }

    private String getSelection() {
        return selection.toString();
    }

    private String[] getSelectionArgs() {
        return selectionArgs.toArray(new String[0]);
    }

    private String[] mapColumns(String[] columns) {
        // A null projection stays null, which SQLiteDatabase reads as all columns; columns without
        // an alias pass through as given.
        if (columns == null) {
            return null;
        }
        String[] mapped = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            String target = projectionMap.get(columns[i]);
            mapped[i] = target != null ? target : columns[i];
        }
        return mapped;
    }
}
