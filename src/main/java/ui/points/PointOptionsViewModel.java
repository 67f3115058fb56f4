/*
 * Adjusts three option arrays for a points dialog by adding or removing SELECT_ALL and
 * ADD_ALL_POINTS_TO_DB, and returns them together as one OptionsResult. The second group passes
 * through unchanged.
 */
package ui.points;

import java.util.ArrayList;

import app.util3.AppUtils;

import options.OptionsResult;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp.ChildPointsViewModel;

public class PointOptionsViewModel extends ChildPointsViewModel {
    public OptionsResult buildOptionGroups(ArrayList<Point> points,
                                           int size,
                                           DialogOptions[] firstGroupOptions,
                                           DialogOptions[] secondGroupOptions,
                                           DialogOptions[] thirdGroupOptions) {
        // When the list length equals size, SELECT_ALL is removed from the third group; otherwise
        // it is inserted at index 1. Example: 5 points with size 3 give the third group
        // SELECT_ALL. Because size is nonzero, the first group also gets SELECT_ALL at 1 and
        // ADD_ALL_POINTS_TO_DB at 2.
        thirdGroupOptions = points.size() == size
                ? AppUtils.removeOptions(thirdGroupOptions, DialogOptions.SELECT_ALL)
                : AppUtils.insertOption(thirdGroupOptions, DialogOptions.SELECT_ALL, 1);

        firstGroupOptions = size == 0
                ? AppUtils.removeOptions(AppUtils.removeOptions(firstGroupOptions, DialogOptions.SELECT_ALL), DialogOptions.ADD_ALL_POINTS_TO_DB)
                : AppUtils.insertOption(AppUtils.insertOption(firstGroupOptions, DialogOptions.SELECT_ALL, 1), DialogOptions.ADD_ALL_POINTS_TO_DB, 2);

        return new OptionsResult(firstGroupOptions, secondGroupOptions, thirdGroupOptions);
    }
}
