/*
 * Chooses which dialog options appear in three option arrays. The choice depends on how many
 * points are listed, how many are selected, and whether any selected point is already tracked. The
 * three results are returned together in an OptionsResult. Setting a location also passes it to
 * the inherited selectPoint.
 */
package app.viewmodel;

import static pl.com.tt.seeingasistantmove.enums.DialogOptions.ADD_ALL_POINTS_TO_DB;
import static pl.com.tt.seeingasistantmove.enums.DialogOptions.ADD_TO_TRACKED;
import static pl.com.tt.seeingasistantmove.enums.DialogOptions.SELECT_ALL;

import java.util.ArrayList;

import app.util3.AppUtils;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp.ChildPointsViewModel;

import options.OptionsResult;

public class PointOptionsBuilder extends ChildPointsViewModel {

    private Point location;

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = location;
        selectPoint(location);
    }

    public OptionsResult buildOptions(ArrayList<Point> selectedList, int mLastItemCount, DialogOptions[] addItemsOptions, DialogOptions[] addToTrackedOptions, DialogOptions[] removeSelectionOptions) {

        DialogOptions[] removeSelectionOptionsTmp;
        DialogOptions[] addToTrackedOptionsTmp;

        // SELECT_ALL is removed from the remove-selection options when every listed point is
        // selected, and inserted at 0 otherwise. With 5 listed and 5 selected it is removed; with
        // 5 listed and 3 selected it is added.
        if (selectedList.size() == mLastItemCount) {
            removeSelectionOptionsTmp = AppUtils.removeOptions(removeSelectionOptions, SELECT_ALL);
        } else {
            removeSelectionOptionsTmp = AppUtils.insertOption(removeSelectionOptions, SELECT_ALL, 0);
        }

        if (selectedList.size() > 0 && !containsTrackedPoint(selectedList)) {
            addToTrackedOptionsTmp = AppUtils.insertOption(addToTrackedOptions, ADD_TO_TRACKED, 0);
            // This works on removeSelectionOptionsTmp rather than the parameter, so the SELECT_ALL
            // decision above is kept.
            removeSelectionOptionsTmp = AppUtils.insertOption(removeSelectionOptionsTmp, ADD_TO_TRACKED, 0);
        } else {
            addToTrackedOptionsTmp = AppUtils.removeOptions(addToTrackedOptions, ADD_TO_TRACKED);
            removeSelectionOptionsTmp = AppUtils.removeOptions(removeSelectionOptionsTmp, ADD_TO_TRACKED);
        }

        // With no listed points both bulk options are removed. Otherwise they are inserted at 0
        // and 1. Reassigning the parameter leaves the caller's own variable unchanged.
        if (mLastItemCount == 0) {
            addItemsOptions = AppUtils.removeOptions(addItemsOptions, SELECT_ALL);
            addItemsOptions = AppUtils.removeOptions(addItemsOptions, ADD_ALL_POINTS_TO_DB);
        }else {
            addItemsOptions = AppUtils.insertOption(addItemsOptions, SELECT_ALL, 0);
            addItemsOptions = AppUtils.insertOption(addItemsOptions, ADD_ALL_POINTS_TO_DB, 1);
        }
        return new OptionsResult(addItemsOptions,addToTrackedOptionsTmp,removeSelectionOptionsTmp);
    }

}
