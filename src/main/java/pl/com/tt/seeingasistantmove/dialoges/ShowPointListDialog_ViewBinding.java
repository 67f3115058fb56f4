/*
 * Assigns ShowPointListDialog's pager and cancel-button fields from a view tree. Cancel clicks go
 * through a debouncing listener to onCancel. unbind undoes all of this and may run only once.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class ShowPointListDialog_ViewBinding implements Unbinder {
    private ShowPointListDialog target;

    private View cancelView;

    @UiThread
    public ShowPointListDialog_ViewBinding(final ShowPointListDialog target, View source) {
        this.target = target;

        View view;
        // Both lookups fail with the given description if the id is missing or the view has the
        // wrong type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.dialog_show_point_list_viewpager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.dialog_show_point_list_button_cancel, "field 'mCancelBtn' and method 'onCancel'");
        target.mCancelBtn = Utils.castView(view, R.id.dialog_show_point_list_button_cancel, "field 'mCancelBtn'", Button.class);
        // Kept so unbind can detach the click listener after the target's fields are cleared.
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShowPointListDialog target = this.target;
        // A second unbind finds target already null and throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mCancelBtn = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
