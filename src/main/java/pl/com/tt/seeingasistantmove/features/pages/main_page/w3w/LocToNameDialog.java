/*
 * Shows a dialog for one stored location: its keyword text as the title, the distance from the
 * device's current position, and a three-entry option list. Values given to newInstance travel
 * through the fragment arguments and are copied into fields in onCreateDialog, where the click
 * listener and the location callback read them. Every click closes the dialog after running its
 * action.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page.w3w;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.location.GpsLocationManager;
import app.location.NoOpLocationListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import app.util3.LocationUtils;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingassistantmove.R;

import app.tracking2.PointHelper;
import app.ui.adapters.DialogOptionsAdapter;

public class LocToNameDialog extends DialogFragment {

    private Unbinder unbinder;
    /**
     * Entries handed to DialogOptionsAdapter; the order set in the constructor is the order of the
     * list.
     */
    private DialogOptions[] options;
    private String keyWords;
    private String link;
    private double latitude;
    private double longitude;

    @BindView(R.id.find_address_title) TextView mFindAddressTitle;
    @BindView(R.id.find_address_distance) TextView mFindAddressDistance;
    @BindView(R.id.find_address_options_list) ListView mOptionsListView;

    /**
     * Dispatches on the adapter item id cast to int; only ids 47 and 12 run an action, and any
     * other id only dismisses.
     */
    AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
        int option = (int) id;
        switch (option) {
            case 47:
                PointHelper.shareWhat3WordsByEmail(getActivity(), keyWords, link);
                break;
            case 12:
                // save the location as a new named point
                ArrayList<Point> points = new ArrayList<>();
                // The point takes the dialog's coordinates and uses the keyword text as its name,
                // and is then stored as a one-element list.
                Point point = new Point(latitude, longitude);
                point.setName(keyWords);
                points.add(point);
                PointHelper.addPointsToDatabase(getActivity(), "privatedb", points);
                break;
        }

        dismiss();
    };

    /**
     * Array order here is the order the adapter shows the options in.
     */
    public LocToNameDialog() {
        options = new DialogOptions[3];
        options[0] = DialogOptions.SEND_LINK;
        options[1] = DialogOptions.ADD_TO_SAVED_POINTS;
        options[2] = DialogOptions.CANCEL;
    }

    /**
     * Arguments survive fragment recreation where fields do not; a dialog created without them
     * gets null from getArguments() in onCreateDialog, and the reads there fail.
     */
    public static LocToNameDialog newInstance(String term, String link, double lat, double lon) {
        Bundle args = new Bundle();
        LocToNameDialog fragment = new LocToNameDialog();
        args.putString("KEY_WORDS", term);
        args.putString("LINK", link);
        args.putDouble("KEY_LATITUDE", lat);
        args.putDouble("KEY_LONGITUDE", lon);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        keyWords = getArguments().getString("KEY_WORDS");
        link = getArguments().getString("LINK");
        latitude = getArguments().getDouble("KEY_LATITUDE");
        longitude = getArguments().getDouble("KEY_LONGITUDE");

        final Dialog dialog = new Dialog(getActivity());
        // requestFeature has to run before setContentView, because Android rejects window feature
        // requests once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.fragment_find_address_fragment_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogOptionsAdapter adapter = new DialogOptionsAdapter(getActivity(), options);
        // Binding must follow setContentView so that the three views exist inside the dialog.
        unbinder = ButterKnife.bind(this, dialog);
        mFindAddressTitle.setText(keyWords);
        // The position may arrive after onDestroyView has unbound the views, which is why the
        // distance field is null-checked before it is written.
        GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                super.onLocationChanged(location);
                Point userPoint = new Point(location.getLatitude(), location.getLongitude());
                Point searchedPoint = new Point(latitude, longitude);
                // A blank Point only carries the computed distance into the text formatter.
                Point result = new Point();
                result.setDistance(LocationUtils.calculateDistance(userPoint, searchedPoint));
                if (mFindAddressDistance != null) {
                    mFindAddressDistance.setText(LocationUtils.getDistanceTextToPoint(result));
                }
            }
        });
        mOptionsListView.setAdapter(adapter);
        mOptionsListView.setOnItemClickListener(itemClickListener);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view fields bound in onCreateDialog.
        unbinder.unbind();
    }
}
