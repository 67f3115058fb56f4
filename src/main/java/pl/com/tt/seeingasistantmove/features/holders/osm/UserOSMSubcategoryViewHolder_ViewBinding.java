/*
 * Fills UserOSMSubcategoryViewHolder's mSubcategory field with the row's CheckBox and clears it on
 * unbind. The constructor throws from findRequiredViewAsType if the id is absent or not a
 * CheckBox; unbind nulls its target before the field, so a second call on the same instance throws
 * IllegalStateException.
 */
package pl.com.tt.seeingasistantmove.features.holders.osm;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class UserOSMSubcategoryViewHolder_ViewBinding implements Unbinder {

    private UserOSMSubcategoryViewHolder target;

    @UiThread
    public UserOSMSubcategoryViewHolder_ViewBinding(UserOSMSubcategoryViewHolder target, View source) {
        this.target = target;

        target.mSubcategory = Utils.findRequiredViewAsType(source, R.id.cell_user_defined_osm_subcategory_checkbox, "field 'mSubcategory'", CheckBox.class);
    }

    @CallSuper @Override
    public void unbind() {
        UserOSMSubcategoryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSubcategory = null;

    }
}
