/*
 * Binds the list and confirm button of the fragment_order_options layout, whose root is a
 * ConstraintLayout. Both inflate overloads funnel into bind, which looks up the RecyclerView first
 * and the button second and throws a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class OrderOptionsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView orderOptionsList;

    @NonNull
    public final Button orderOptionsOkBtn;

    private OrderOptionsBinding(@NonNull ConstraintLayout rootView,
                                @NonNull RecyclerView orderOptionsList,
                                @NonNull Button orderOptionsOkBtn) {
        this.rootView = rootView;
        this.orderOptionsList = orderOptionsList;
        this.orderOptionsOkBtn = orderOptionsOkBtn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves the view detached; without a parent the root gets no
     * layout params from one.
     */
    @NonNull
    public static OrderOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OrderOptionsBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // attachToRoot stays false so the add below depends only on attachToParent, which needs a
        // non-null parent when true.
        View root = inflater.inflate(R.layout.fragment_order_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OrderOptionsBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Checked before the button, so when both are missing the message names
            // order_options_list.
            id = R.id.order_options_list;
            RecyclerView orderOptionsList = ViewBindings.findChildViewById(rootView, id);
            if (orderOptionsList == null) {
                break missingId;
            }

            id = R.id.order_options_ok_btn;
            Button orderOptionsOkBtn = ViewBindings.findChildViewById(rootView, id);
            if (orderOptionsOkBtn == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout; a different root type
            // fails here with ClassCastException.
            return new OrderOptionsBinding((ConstraintLayout) rootView, orderOptionsList,
                    orderOptionsOkBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
