/*
 * Decides when the option dialogs offer SELECT_ALL. The select group hides it once every possible
 * point is already filtered in, and the network group hides it when there is nothing to choose
 * from. The AppUtils helpers return the arrays that go into the result, and the sort options pass
 * through unchanged.
 */
package app.points;

import java.util.ArrayList;

import app.util3.AppUtils;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp.ChildPointsViewModel;

import options.OptionsResult;

public class PointsSelectionPresenter extends ChildPointsViewModel {

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private Point searchPoint;

    public Point getSearchPoint() {
        return searchPoint;
    }

    public void setSearchPoint(Point searchPoint) {
        this.searchPoint = searchPoint;
    }
    @Override
    public OptionsResult buildOptionGroups(ArrayList<Point> filteredPoints,
                                           int possibleFilters,
                                           DialogOptions[] pointNetworkOptions,
                                           DialogOptions[] pointSortOptions,
                                           DialogOptions[] pointSelectOptions) {

        DialogOptions[] selectOptions;


        // Example: 5 filtered points with possibleFilters 5 drops SELECT_ALL, while 3 of 5 inserts
        // it at index 1.
        if(filteredPoints.size() == possibleFilters) {
            selectOptions = AppUtils.removeOptions(pointSelectOptions, DialogOptions.SELECT_ALL);
        } else {
            selectOptions = AppUtils.insertOption(pointSelectOptions,
                DialogOptions.SELECT_ALL, 1);
        }

        if(possibleFilters==0) {
            pointNetworkOptions = AppUtils.removeOptions(pointNetworkOptions, DialogOptions.SELECT_ALL);
        } else {
            pointNetworkOptions = AppUtils.insertOption(pointNetworkOptions, DialogOptions.SELECT_ALL, 1);
        }

        return new OptionsResult(pointNetworkOptions, pointSortOptions, selectOptions);
    }

}
