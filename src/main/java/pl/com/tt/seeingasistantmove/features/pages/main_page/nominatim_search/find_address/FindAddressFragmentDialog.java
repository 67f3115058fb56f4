/*
 * Shows a full-screen options dialog for one address given as title, latitude and longitude, and
 * carries out the chosen action on a Point built from them. newInstance packs the arguments;
 * onCreateDialog reads them, restores a renamed name and coordinates after recreation, picks one
 * of three option arrays for DialogOptionsAdapter and asks GpsLocationManager for a fix to show
 * the distance. Each list click is routed by item id in itemClickListener to database inserts,
 * tracking, sharing, route dialogs or TurnByTurnFragment navigation, and most branches then
 * dismiss. currentName is shared state written by the rename branch and read by buildCurrentPoint.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page.nominatim_search.find_address;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.location.GpsLocationManager;
import app.location.NoOpLocationListener;

import app.storage.DatabaseHelper;
import app.storage.RouteDatabaseHelper;

import app.tracking2.PointHelper;

import app.ui.adapters.DialogOptionsAdapter;

import app.util3.FragmentNavigator;
import app.util3.LocationUtils;
import app.util3.AlertUtils;
import app.util3.TrackingUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.events.TrackedPointsStatusEvent;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn.TurnByTurnFragment;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingassistantmove.R;

import analytics.Analytics;

import w7.InputCallback;
import w7.RouteSelectListener;

public class FindAddressFragmentDialog extends DialogFragment {
    /**
     * Implemented by the parent fragment; called when the user asks for a different address, just
     * before the dialog dismisses.
     */
    public interface FindAddressListener {
        void onFindOtherAddress();
    }

    @BindView(R.id.find_address_title)
    TextView mFindAddressTitle;
    @BindView(R.id.find_address_distance)
    TextView mFindAddressDistance;
    @BindView(R.id.find_address_options_list)
    ListView mOptionsListView;

    /**
     * Set in onCreateDialog from the arguments; latitude and longitude are then overwritten from
     * saved state on recreation, title is not.
     */
    private String title;
    private double latitude;
    private double longitude;
    /**
     * Name given to every Point built by buildCurrentPoint; starts as title, is replaced by the
     * rename input, and survives recreation through the KEY_TITLE entry in saved state.
     */
    private String currentName;
    /**
     * Obtained in onAttach by casting the parent fragment; only the find-other-address branch uses
     * it.
     */
    private FindAddressListener parentListener;
    /**
     * Used when the dialog is not in turn-by-turn mode and CAN_FIND_OTHER_ADDRESS is true; it is
     * basicOptions with FIND_OTHER_ADDRESS added before CANCEL.
     */
    private final DialogOptions[] fullOptions = new DialogOptions[]{
            DialogOptions.RENAME,
            DialogOptions.ADD_TO_FAVORITE_POINTS,
            DialogOptions.ADD_TO_SAVED_POINTS,
            DialogOptions.ADD_SELECTED_POINTS_TO_DB,
            DialogOptions.ADD_TO_ROUTE,
            DialogOptions.ADD_TO_TRACKED,
            DialogOptions.ADD_AND_TRACK_POINTS,
            DialogOptions.SEND_LINK,
            DialogOptions.SEND_GPX,
            DialogOptions.DESIGNATE_ROUTE,
            DialogOptions.DESIGNATE_THE_ROUTE_WITH_GOOGLE,
            DialogOptions.SIMULATE_MODE_ON,
            DialogOptions.FIND_OTHER_ADDRESS,
            DialogOptions.CANCEL
    };
    private final DialogOptions[] basicOptions = new DialogOptions[]{
            DialogOptions.RENAME,
            DialogOptions.ADD_TO_FAVORITE_POINTS,
            DialogOptions.ADD_TO_SAVED_POINTS,
            DialogOptions.ADD_SELECTED_POINTS_TO_DB,
            DialogOptions.ADD_TO_ROUTE,
            DialogOptions.ADD_TO_TRACKED,
            DialogOptions.ADD_AND_TRACK_POINTS,
            DialogOptions.SEND_LINK,
            DialogOptions.SEND_GPX,
            DialogOptions.DESIGNATE_ROUTE,
            DialogOptions.DESIGNATE_THE_ROUTE_WITH_GOOGLE,
            DialogOptions.SIMULATE_MODE_ON,
            DialogOptions.CANCEL
    };
    /**
     * Used whenever TURN_BY_TURN_NAVIGATION is true, regardless of CAN_FIND_OTHER_ADDRESS.
     */
    private final DialogOptions[] turnByTurnOptions = new DialogOptions[]{
            DialogOptions.CHOOSE_POINT,
            DialogOptions.FIND_OTHER_ADDRESS,
            DialogOptions.CANCEL
    };

    /**
     * Dispatches on the item id from DialogOptionsAdapter rather than on the list position; ids
     * without a case fall to default and leave the dialog open.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Inserts the current point into the database whose name the database dialog passes back.
        private void storePoint(String s) {
            final DatabaseHelper db = DatabaseHelper.getInstance();
            db.insertPoint(s, buildCurrentPoint());
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // item ids come from DialogOptionsAdapter
            switch ((int) id) {
                // Closes the dialog with no other action.
                case 4: {
                    dismiss();
                    break;
                }
                // Asks for a new name; on confirm it only updates currentName, and the dialog
                // stays open so later actions build their Point with that name. For example,
                // renaming to Home and then choosing a save branch inserts a point named Home.
                case 7: {
                    Dialogs.showInputDialog(getActivity(),
                            currentName,
                            SAMove.getAppContext().getResources().getString(R.string.enter_name_for_point),
                            R.string.confirm_label,
                            new InputCallback() {
                                @Override
                                public void onConfirm(String tag, String value) {
                                    currentName = value;
                                }

                                @Override
                                public void onConfirmAndSave(String s, String s1) {

                                }
                            }).show();
                    break;
                }
                // The database dialog supplies the target name and storePoint inserts into it;
                // this dialog stays open.
                case 10: {
                    Dialogs.createDatabaseDialog(getActivity(), s -> storePoint(s)).show();
                    break;
                }
                case 12: {
                    final Point currentPoint = buildCurrentPoint();
                    DatabaseHelper.getInstance().insertPoint("privatedb", currentPoint);
                    AlertUtils.sayResourceWithContext(getActivity(), R.string.msg_point_added_to_saved);
                    dismiss();
                    break;
                }
                // Like the privatedb branch above, then also adds the same Point to tracking as a
                // TrackedPoint and posts TrackedPointsStatusEvent on the default EventBus.
                case 13: {
                    final Point currentPoint = buildCurrentPoint();
                    DatabaseHelper.getInstance().insertPoint("privatedb", currentPoint);
                    TrackingUtils.addPointToTrack(new TrackedPoint(currentPoint, false, false));
                    AlertUtils.sayResourceWithContext(getActivity(), R.string.point_added_to_saved_and_tracking);
                    EventBus.getDefault().post(new TrackedPointsStatusEvent());
                    dismiss();
                    break;
                }
                case 14: {
                    final Point currentPoint = buildCurrentPoint();
                    DatabaseHelper.getInstance().insertPoint("favorite", currentPoint);
                    AlertUtils.sayResourceWithContext(getActivity(), R.string.msg_point_added_to_favorite);
                    dismiss();
                    break;
                }
                // Tracks a one-point list through PointHelper without inserting into a database,
                // then posts TrackedPointsStatusEvent.
                case 18: {
                    ArrayList<Point> points = new ArrayList<>();
                    points.add(buildCurrentPoint());
                    PointHelper.addPointsToTrackingDefault(getActivity(), points);
                    EventBus.getDefault().post(new TrackedPointsStatusEvent());
                    dismiss();
                    break;
                }
                // Builds its own Point named with title, so a rename held in currentName does not
                // reach the simulation.
                case 20: {
                    Point destPoint = new Point(latitude, longitude);
                    destPoint.setName(title);
                    PointHelper.startSimulation(destPoint);
                    dismiss();
                    break;
                }
                // Neither this branch nor the email-sharing one below dismisses the dialog.
                case 24: {
                    PointHelper.openPointInApp(requireActivity(), buildCurrentPoint());
                    break;
                }
                // The routes dialog calls routeSelectListener with the chosen name, which leads to
                // saveAsNamedList.
                case 26: {
                    Dialogs.createRoutesDialog(getActivity(), routeSelectListener).show();
                    break;
                }
                // Only the coordinates go into the navigation intent; the name is not passed.
                case 28: {
                    startActivity(PointHelper.createNavigationIntent(latitude, longitude));
                    dismiss();
                    break;
                }
                case 47: {
                    PointHelper.sharePointByEmail(requireActivity(), buildCurrentPoint());
                    break;
                }
                // Needs a parent fragment, since parentListener comes from getParentFragment in
                // onAttach.
                case 88:
                    parentListener.onFindOtherAddress();
                    dismiss();
                    break;
                // Replaces the parent fragment with turn-by-turn navigation given only the current
                // point.
                case 96: {
                    FragmentNavigator.replaceFragment(
                            getParentFragment(),
                            TurnByTurnFragment.newInstance(buildCurrentPoint()));
                    dismiss();
                    break;
                }

                // TURN_BY_TURN_OPTION decides the current point's role: with 0 it is the start and
                // END_POINT the destination, with 1 START_POINT is the start and it is the
                // destination, with 3 it is added to MainActivity's list and the activity goes
                // back. The outer dismiss also runs after each inner case and is the only action
                // for other values such as 2.
                case 98: {
                    switch (getArguments().getInt("TURN_BY_TURN_OPTION")) {
                        case 0:
                            Point destinationPoint = getArguments().getParcelable("END_POINT");
                            FragmentNavigator.replaceFragment(
                                    getParentFragment(),
                                    TurnByTurnFragment.newInstance(buildCurrentPoint(), destinationPoint));
                            dismiss();
                            break;
                        case 1:
                            Point startPoint = getArguments().getParcelable("START_POINT");
                            FragmentNavigator.replaceFragment(
                                    getParentFragment(),
                                    TurnByTurnFragment.newInstance(startPoint, buildCurrentPoint()));
                            dismiss();
                            break;
                        case 3:
                            // A false result from addPointToList leads to a duplicate warning
                            // shown with speech.
                            if (!MainActivity.addPointToList(buildCurrentPoint())) {
                                AlertUtils.showAlertWithTts(getActivity(), SAMove.getString2(R.string.string_duplicate_warning) + System.lineSeparator()
                                        + String.format(SAMove.getString2(R.string.those_points_was_already_added_to), SAMove.getString2(R.string.point_to_avoid)));
                            }
                            dismiss();
                            requireActivity().onBackPressed();
                            break;
                    }
                    dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Receives the route name picked in the routes dialog.
     */
    RouteSelectListener routeSelectListener = s -> saveAsNamedList(s);
    private Unbinder unbinder;

    /**
     * Every argument goes into the Bundle so it survives recreation; startPoint is read only by
     * the turn-by-turn branch with option 1 and endPoint only with option 0.
     */
    public static FindAddressFragmentDialog newInstance(String title, double latitude, double longitude, boolean canFindOtherAddress, boolean turnByTurnNavigation, int turnByTurnOption, Point startPoint, Point endPoint) {
        Bundle args = new Bundle();
        FindAddressFragmentDialog fragment = new FindAddressFragmentDialog();
        args.putString("KEY_TITLE", title);
        args.putDouble("KEY_LATITUDE", latitude);
        args.putDouble("KEY_LONGITUDE", longitude);
        args.putBoolean("CAN_FIND_OTHER_ADDRESS", canFindOtherAddress);
        args.putBoolean("TURN_BY_TURN_NAVIGATION", turnByTurnNavigation);
        args.putInt("TURN_BY_TURN_OPTION", turnByTurnOption);
        args.putParcelable("START_POINT", startPoint);
        args.putParcelable("END_POINT", endPoint);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores a single-point list under the chosen route name and passes the message returned by
     * RouteDatabaseHelper.insertPoints to AlertUtils.sayMessageWithContext.
     */
    private void saveAsNamedList(String name) {
        ArrayList<Point> list = new ArrayList<>();
        list.add(buildCurrentPoint());
        AlertUtils.sayMessageWithContext(getActivity(), RouteDatabaseHelper.insertPoints(name, list, null));
    }

    /**
     * Casting getParentFragment means a parent that does not implement FindAddressListener makes
     * attach throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.parentListener = (FindAddressListener) getParentFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = getArguments().getString("KEY_TITLE");
        latitude = getArguments().getDouble("KEY_LATITUDE");
        longitude = getArguments().getDouble("KEY_LONGITUDE");

        // Without saved state the name starts as the title; after recreation the name and
        // coordinates saved in onSaveInstanceState win over the arguments.
        if (savedInstanceState == null) {
            currentName = title;
        } else {
            currentName = savedInstanceState.getString("KEY_TITLE");

            latitude = savedInstanceState.getDouble("KEY_LATITUDE");
            longitude = savedInstanceState.getDouble("KEY_LONGITUDE");
        }

        Dialog dialog = new Dialog(getActivity());
        // Window features must be requested before setContentView, which otherwise throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.fragment_find_address_fragment_dialog);
        // Color 0 is fully transparent, so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        DialogOptionsAdapter dialogOptionsAdapter = null;

        // Turn-by-turn mode takes priority; otherwise CAN_FIND_OTHER_ADDRESS chooses between the
        // full and basic lists.
        if (getArguments().getBoolean("TURN_BY_TURN_NAVIGATION")) {
            dialogOptionsAdapter = new DialogOptionsAdapter(getActivity(), turnByTurnOptions);
        } else {
            dialogOptionsAdapter = new DialogOptionsAdapter(getActivity(),
                    getArguments().getBoolean("CAN_FIND_OTHER_ADDRESS") ? fullOptions : basicOptions);
        }

        // Binding needs the content view set above, and must precede the first use of the view
        // fields on the next line.
        unbinder = ButterKnife.bind(this, dialog);
        mFindAddressTitle.setText(title);

        // Distance is computed from the device fix to the stored coordinates and written into a
        // blank Point only so LocationUtils can format it.
        GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                super.onLocationChanged(location);
                // onDestroyView's unbind sets this field to null, so a fix that arrives after the
                // view is gone is ignored.
                if (mFindAddressDistance == null) {
                    return;
                }
                Point currPoint = new Point(location.getLatitude(), location.getLongitude());
                Point dest = new Point(latitude, longitude);
                Point addressPoint = new Point();
                addressPoint.setDistance(LocationUtils.calculateDistance(currPoint, dest));
                mFindAddressDistance.setText(LocationUtils.getDistanceTextToPoint(addressPoint));
            }
        });
        mOptionsListView.setAdapter(dialogOptionsAdapter);
        mOptionsListView.setOnItemClickListener(itemClickListener);
        Analytics.logScreen("FindAddressFDialog");

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * currentName is stored under KEY_TITLE, so after recreation onCreateDialog restores the
     * renamed value while the title label still uses the argument.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("KEY_TITLE", currentName);

        outState.putDouble("KEY_LATITUDE", latitude);
        outState.putDouble("KEY_LONGITUDE", longitude);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a new Point on each call from the current coordinates and currentName, with id -1 and
     * accuracy 1.0, so every action sees the latest rename.
     */
    @NonNull
    private Point buildCurrentPoint() {
        Point currentPoint = new Point(latitude, longitude);
        currentPoint.setName(currentName);
        currentPoint.setId(-1L);
        currentPoint.setAccuracy(1.0f);
        return currentPoint;
    }

}
