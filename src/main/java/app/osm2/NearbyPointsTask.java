/*
 * Runs a Nominatim text search on a background thread and hands the points to the Callback on the
 * main thread. Nothing is delivered if the task was cancelled or no callback was given. An
 * IOException becomes an empty list, so the caller then gets onSuccess with no points rather than
 * onFailure. onFailure is reached only when the search itself returns null.
 */
package app.osm2;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.db.model.Point;

/**
 * AsyncTask pobierający listę obiektów (punktów) z OSM na podstawie zapytania
 */
public class NearbyPointsTask extends AsyncTask<Void, Void, ArrayList<Point>> {


    private final Callback callback;
    private final int limit;
    private final String searchText;
    private final boolean local;

    public NearbyPointsTask(Callback callback, String searchText, boolean local, int limit) {
        this.callback = callback;
        this.searchText = searchText;
        this.local = local;
        this.limit = limit;
    }

    @Override
    protected ArrayList<Point> doInBackground(Void... voids) {
        try {
            return NominatimClient.search(searchText, local, limit);
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Point> points) {
        super.onPostExecute(points);
        // A cancelled task or a null callback drops the result silently.
        if (!isCancelled() && callback != null) {
            if (points != null) {
                callback.onSuccess(points);
            } else {
                callback.onFailure();
            }
        }
    }

    public interface Callback {
        void onSuccess(ArrayList<Point> points);
        void onFailure();
    }

}
