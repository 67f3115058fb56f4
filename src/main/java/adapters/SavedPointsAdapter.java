/*
 * Lists the saved points of the private database, newest first, so the user can pick one point or
 * several. Rows are built from pointCopies, copies of the loaded points that filter rebuilds,
 * while selectedPoints holds the picks and can start from the current profile's points. Tapping a
 * row toggles the pick, its grey highlight, its content description and a spoken announcement. In
 * single-select mode a new pick replaces the earlier ones.
 */
package adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import app.storage.DatabaseHelper;
import app.storage.ProfilePointHelper;

import java.util.ArrayList;

import app.util3.AppUtils;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.features.holders.dialoges.SavedPointsProfileActivationViewHolder;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class SavedPointsAdapter extends RecyclerView.Adapter<SavedPointsProfileActivationViewHolder> {

    /**
     * All points, loaded once in the constructor; filter reads this list but never reloads it.
     */
    private ArrayList<Point> points;
    private ArrayList<Point> selectedPoints;
    /**
     * The rows shown, made as new Point copies each time, so whether a row counts as selected
     * depends on how Point compares inside contains.
     */
    private ArrayList<Point> pointCopies;
    /**
     * Set from forActivation; when true, a tap that picks a point first drops all earlier picks.
     */
    private boolean singleSelect;

    public SavedPointsAdapter(boolean forActivation, boolean loadActual) {
        singleSelect = forActivation;
        points = DatabaseHelper.getInstance().getAllPoints("privatedb");
        AppUtils.sortPointsByTimeDesc(points);
        pointCopies = new ArrayList<>();
        for(Point mPoint : points) {
            pointCopies.add(new Point(mPoint));
        }
        // loadActual preselects the points stored for the profile named by the "current_profile"
        // preference; a null result falls back to an empty list.
        if (loadActual) {
            Gson gson = new Gson();
            selectedPoints = ProfilePointHelper.getPoints(PrefsUtils.getString("current_profile"));
            if (selectedPoints == null) {
                selectedPoints = new ArrayList<>();
            }
        } else {
            selectedPoints = new ArrayList<>();
        }
    }

    /**
     * Case-insensitive name match, rebuilt from points. The selection is left untouched, so picks
     * hidden by the filter still count, and an empty filter shows every point again.
     */
    public void filter(String filter) {
        pointCopies.clear();
        for(Point p : points) {
            if (p.getName().toLowerCase().contains(filter.toLowerCase())) {
                pointCopies.add(new Point(p));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Point> getSelectedPointList() {
        return selectedPoints;
    }

    @Override
    public void onBindViewHolder(final SavedPointsProfileActivationViewHolder holder, final int position) {
        holder.getTextView().setText(pointCopies.get(position).getName());
        holder.getTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(v);
                if (selectedPoints.contains(pointCopies.get(position))) {
                    holder.getTextView().setBackgroundColor(Color.TRANSPARENT);
                    selectedPoints.remove(pointCopies.get(position));

                    if (AppUtils.isTouchExplorationEnabled()) {
                        TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.unselected) + holder.getTextView().getText());
                    }
                    holder.getTextView().setContentDescription("");
                } else {
                    holder.getTextView().setBackgroundColor(Color.GRAY);
                    // Single-select: drop the previous pick, then rebind the rows so its highlight
                    // clears.
                    if (singleSelect && selectedPoints.size() > 0) {
                        selectedPoints.clear();
                        notifyDataSetChanged();
                    }
                    selectedPoints.add(pointCopies.get(position));

                    if (AppUtils.isTouchExplorationEnabled()) {
                        TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.selected) + holder.getTextView().getText());
                    }
                    // Example: picking "Home" describes the row as the selected string followed by
                    // " ," and "Home".
                    holder.getTextView().setContentDescription(SAMove.getString2(R.string.selected) + " ," + holder.getTextView().getText());
                }
            }
        });

        // Recycled views keep old state, so every bind resets the highlight and description from
        // selectedPoints, which a filter leaves as they are.
        if (selectedPoints.contains(pointCopies.get(position))) {
            holder.getTextView().setBackgroundColor(Color.GRAY);
            holder.getTextView().setContentDescription(SAMove.getString2(R.string.selected) + " ," + holder.getTextView().getText());
        } else {
            holder.getTextView().setBackgroundColor(Color.TRANSPARENT);
            holder.getTextView().setContentDescription("");
        }
    }

    @Override
    public int getItemCount() {
        return pointCopies.size();
    }

    @Override
    public SavedPointsProfileActivationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each row is a single text view from cell_textview, which the holder exposes through
        // getTextView.
        View mView = inflater.inflate(R.layout.cell_textview, parent, false);
        return new SavedPointsProfileActivationViewHolder(mView);
    }
}
