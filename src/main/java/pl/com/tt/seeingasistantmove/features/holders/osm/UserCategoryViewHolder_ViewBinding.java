/*
 * Fills UserCategoryViewHolder's name field with the row's TextView and clears it again on unbind.
 * The kept target reference is the only state; unbind sets it to null before clearing the field,
 * so each instance unbinds once and a second call throws IllegalStateException.
 */
package pl.com.tt.seeingasistantmove.features.holders.osm;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class UserCategoryViewHolder_ViewBinding implements Unbinder {

    private UserCategoryViewHolder target;

    @UiThread
    public UserCategoryViewHolder_ViewBinding(UserCategoryViewHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.cell_user_category_name, "field 'name'", TextView.class);
    }

    @CallSuper @Override
    public void unbind() {
        UserCategoryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;

    }
}
