/*
 * Asks Nominatim on a background thread which places lie at a coordinate pair, and delivers only
 * the first one. An IOException and an empty result list both become null, which onPostExecute
 * turns into onFailure. Results are dropped if the task was cancelled or the callback is null.
 */
package app.osm2;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.db.model.Point;

/**
 * AsyncTask pobierający z OSM pierwszy punkt znaleziony dla podanych współrzędnych
 */
public class NearestPointTask extends AsyncTask<Void, Void, Point> {

    private final Callback callback;
    private final int limit;
    private final double latitude;
    private final double longitude;

    public NearestPointTask(double latitude, double longitude, int limit, Callback callback) {
        this.callback = callback;
        this.latitude = latitude;
        this.longitude = longitude;
        this.limit = limit;
    }

    @Override
    protected Point doInBackground(Void... voids) {
        try {
            ArrayList<Point> points = NominatimClient.reverseSearch(latitude, longitude, false, limit);
            // limit is passed through to the reverse search, but only index 0 is kept, so the
            // order of the returned list decides which point is reported.
            return points.isEmpty() ? null : points.get(0);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Point point) {
        super.onPostExecute(point);
        if (!isCancelled() && callback != null) {
            if (point != null) {
                callback.onSuccess(point);
            } else {
                callback.onFailure();
            }
        }
    }

    public interface Callback {
        void onSuccess(Point point);
        void onFailure();
    }

}
