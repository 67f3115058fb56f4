/*
 * The point list comes from POINTS_ARG, and a listener is read from DELETE_LISTENER_ARG and kept.
 * ButterKnife binds the pager and cancel button in onViewCreated. The dialog is dismissed by the
 * cancel button and also by any pause of the fragment.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.location.GpsLocationManager;
import app.ui.adapters.MapPagerAdapter;
import app.util3.AccessibilityUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashMap;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.interfaces.dialoges.OnDeleteAllDialogListener;
import pl.com.tt.seeingassistantmove.R;

/**
 * Full-screen dialog that shows the points passed in its arguments.
 */

public class ShowPointListDialog extends DialogFragment {
    private OnDeleteAllDialogListener listener;
    private ArrayList<Point> points;
    private MapPagerAdapter adapter;

    @OnClick(R.id.dialog_show_point_list_button_cancel)
    public void onCancel() {
        dismiss();
    }

    @BindView(R.id.dialog_show_point_list_button_cancel)
    Button mCancelBtn;
    @BindView(R.id.dialog_show_point_list_viewpager)
    ViewPager mViewPager;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_show_points, container, false);
    }

    @Override
    public void onPause() {
        // Because every pause dismisses the dialog, it does not reappear after the screen is
        // covered or the app returns from the background.
        dismiss();
        super.onPause();
    }

    @Override
    public void onStart() {
        // The window is sized before super.onStart, which shows the dialog, so it opens at full
        // size. getDialog must not be null here.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);

        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setAccessibilityDelegate(AccessibilityUtils.createAccessibilityDelegate());
        // Assigns mViewPager and mCancelBtn, so it must run before the pager is used below.
        unbinder = ButterKnife.bind(this, view);
        points = new ArrayList<>();

        if (getArguments() != null) {
            // This local shadows the field. Its points are copied into the field's list, and a
            // missing key leaves that list empty.
            ArrayList<Point> points = getArguments().getParcelableArrayList("POINTS_ARG");

            if (points != null) this.points.addAll(points);
            listener = getArguments().getParcelable("DELETE_LISTENER_ARG");
        }
        HashMap<Integer, ArrayList<Point>> pointsHashMap = new HashMap<>();
        // Without arguments, the single map entry has key 0 and holds an empty list.
        pointsHashMap.put(points.size(), points);

        adapter = new MapPagerAdapter(getChildFragmentManager(), pointsHashMap, GpsLocationManager.createSimulatedLocation(),
                true);
        mViewPager.setAdapter(adapter);
        // Keeps up to 10 pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(10);
    }
}
