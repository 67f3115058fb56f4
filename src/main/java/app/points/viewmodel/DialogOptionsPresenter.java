/*
 * View model that keeps the chosen point and adapts dialog option arrays to the selection.
 * updateLocation stores a point and passes it to the inherited selectPoint. buildOptions returns
 * an OptionsResult holding the adjusted main options, optionsForSelectedPoints as given, and the
 * adjusted select-all options.
 */
package app.points.viewmodel;

import java.util.ArrayList;

import app.util3.AppUtils;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp.ChildPointsViewModel;

import options.OptionsResult;

public class DialogOptionsPresenter extends ChildPointsViewModel {

    private Point location;

    public Point getLocation() {
        return location;
    }

    public void updateLocation(Point location) {
        this.location = location;
        selectPoint(location);
    }

    public OptionsResult buildOptions(ArrayList<Point> localPoints, int selectedCount, DialogOptions[] options, DialogOptions[] optionsForSelectedPoints, DialogOptions[] optionsForSelectAll) {
        // Counts are compared for equality, so an empty list with selectedCount 0 counts as all
        // selected.
        boolean allSelected = localPoints.size() == selectedCount;

        // SELECT_ALL is removed from the select-all array when all are selected, otherwise
        // inserted with index 1. With no selection, the main array loses SELECT_ALL and
        // ADD_ALL_POINTS_TO_DB, otherwise it gets them with indexes 1 and 2.
        DialogOptions[] dialogOptionsArraySelectedNew;
        DialogOptions[] dialogOptionsMainArrayNew;

        // Warunek 1: Czy wszystkie punkty są wybrane?
        dialogOptionsArraySelectedNew =
                allSelected
                        ? AppUtils.removeOptions(optionsForSelectAll, DialogOptions.SELECT_ALL)
                        : AppUtils.insertOption(optionsForSelectAll, DialogOptions.SELECT_ALL, 1);

        // Warunek 2: Czy nie ma żadnych zaznaczonych punktów?
        dialogOptionsMainArrayNew =
                selectedCount == 0
                        ? AppUtils.removeOptions(
                        AppUtils.removeOptions(options, DialogOptions.SELECT_ALL),
                        DialogOptions.ADD_ALL_POINTS_TO_DB)
                        : AppUtils.insertOption(
                        AppUtils.insertOption(options, DialogOptions.SELECT_ALL, 1),
                        DialogOptions.ADD_ALL_POINTS_TO_DB, 2);

        // The order is main options, then selected-point options, then the select-all array.
        return new OptionsResult(dialogOptionsMainArrayNew, optionsForSelectedPoints, dialogOptionsArraySelectedNew);

    }

}
