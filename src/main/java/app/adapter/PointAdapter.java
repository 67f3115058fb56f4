/*
 * Shows a fixed list of Point objects through PointAdapterBase, binding only each point's name, in
 * 20 sp text, while the distance and address views are emptied and hidden.
 */
package app.adapter;

import android.util.TypedValue;
import android.view.View;

import com.google.gson.Gson;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.db.model.Point;

import app.adapters.PointAdapterBase;

import app.viewholders.BaseViewHolder;

public class PointAdapter extends PointAdapterBase<BaseViewHolder> {

    /**
     * This is the caller's list itself, not a copy, so getItemCount and getPoint see later changes
     * to it; positions outside 0..size-1 throw.
     */
    private ArrayList<Point> points;

    public PointAdapter(ArrayList<Point> points, double lat, double lng, View.OnLongClickListener option){
        super(lat,lng,option);
        Gson gson = new Gson();

        this.points = points;

    }

    @Override
    public int getItemCount() {
        return points.size();
    }


    @Override
    public Point getPoint(int position) {
        return points.get(position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The base binding runs first, so the text size and hidden rows set below take precedence
        // over whatever it set.
        super.onBindViewHolder(holder, position);
        holder.getNameView().setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        holder.getDistanceView().setText("");
        holder.getDistanceView().setVisibility(View.GONE);
        holder.getAddressView().setText("");
        holder.getAddressView().setVisibility(View.GONE);
    }

    @Override
    public void startUpdates() {

    }

    @Override
    public void pauseUpdates() {

    }

    @Override
    public void stopUpdates() {

    }

    @Override
    public void updateDistance(double distance, String address) {
    }
}
