/*
 * Static helpers that turn CSV-like string rows into Point objects and read a content URI's
 * display name.
 */
package app.importer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.annotation.Nullable;

import pl.com.tt.seeingasistantmove.db.model.Point;

public abstract class ImportBase {

/**
 * Columns 0 and 1 are the coordinates, 3 the accuracy and 7 the id. The name joins columns 2 and 8
 * after stripping their first and last characters and turning | into commas, e.g. 'A|B' and 'C'
 * give A,B, C.
 */
public static Point parsePointFromRow(String[] nextLine) {
final Point point = new Point(
Double.valueOf(nextLine[0]),
Double.valueOf(nextLine[1])
);
point.setName(nextLine[2].substring(1, nextLine[2].length() - 1).replace("|", ",") + ", "
+ nextLine[8].substring(1, nextLine[8].length() - 1).replace("|", ","));
point.setAccuracy(Float.valueOf(nextLine[3]));
point.setId(Long.valueOf(nextLine[7]));

return point;
}

/**
 * Coordinates are stored scaled, so a column 0 of 523000000 becomes 52.3.
 */
public static Point parsePointFromRoute(String routeName, String[] nextLine) {
final Point point = new Point(
Double.valueOf(nextLine[0]) / 1E7,
Double.valueOf(nextLine[1]) / 1E7
);
point.setName(routeName);
point.setAccuracy(Float.valueOf(nextLine[2]));
point.setId(Long.valueOf(nextLine[6]));

return point;
}

@Nullable
public static String getDisplayName(ContentResolver resolver, Uri uri) {
Cursor cursor = resolver.query(uri, null, null, null, null);
cursor.moveToFirst();

String name = null;

int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

// Returns null when the cursor has no display name column.
if (index >= 0) {
name = cursor.getString(index);
cursor.close();
}

return name;
}
}
