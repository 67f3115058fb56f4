/*
 * Binds an already inflated cell point layout to typed fields. bind casts the root to
 * LinearLayout, then looks up five children by resource id in a fixed order. Only when all five
 * are found does it call the private constructor, so every public field is non-null once an
 * instance exists. A missing child ends the lookups early and becomes a NullPointerException
 * naming that id. There is no inflate method, so callers inflate the layout themselves and pass
 * its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class CellPointBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the same object as rootView, because bind passes the root both as the root and as this
     * container; it is not a separate child view.
     */
    @NonNull
    public final LinearLayout cellPointContainer;

    @NonNull
    public final CheckBox cellPointChecked;

    @NonNull
    public final TextView cellPointDirection;

    @NonNull
    public final TextView cellPointDistance;

    @NonNull
    public final TextView cellPointGeographicalDirection;

    @NonNull
    public final TextView cellPointName;

    private CellPointBinding2(@NonNull LinearLayout rootView, @NonNull LinearLayout cellPointContainer,
                             @NonNull CheckBox cellPointChecked, @NonNull TextView cellPointDirection,
                             @NonNull TextView cellPointDistance,
                             @NonNull TextView cellPointGeographicalDirection, @NonNull TextView cellPointName) {
        this.rootView = rootView;
        this.cellPointContainer = cellPointContainer;
        this.cellPointChecked = cellPointChecked;
        this.cellPointDirection = cellPointDirection;
        this.cellPointDistance = cellPointDistance;
        this.cellPointGeographicalDirection = cellPointGeographicalDirection;
        this.cellPointName = cellPointName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellPointBinding2 bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            // This cast runs before any lookup, so a root that is not a LinearLayout fails with
            // ClassCastException rather than with the missing-view message.
            LinearLayout cellPointContainer = (LinearLayout) rootView;

            id = R.id.cell_point_checked;
            CheckBox cellPointChecked = ViewBindings.findChildViewById(rootView, id);
            if (cellPointChecked == null) {
                break missingId;
            }

            id = R.id.cell_point_direction;
            TextView cellPointDirection = ViewBindings.findChildViewById(rootView, id);
            if (cellPointDirection == null) {
                break missingId;
            }

            id = R.id.cell_point_distance;
            TextView cellPointDistance = ViewBindings.findChildViewById(rootView, id);
            if (cellPointDistance == null) {
                break missingId;
            }

            id = R.id.cell_point_geographical_direction;
            TextView cellPointGeographicalDirection = ViewBindings.findChildViewById(rootView, id);
            if (cellPointGeographicalDirection == null) {
                break missingId;
            }

            id = R.id.cell_point_name;
            TextView cellPointName = ViewBindings.findChildViewById(rootView, id);
            if (cellPointName == null) {
                break missingId;
            }

            return new CellPointBinding2((LinearLayout) rootView, cellPointContainer, cellPointChecked,
                    cellPointDirection, cellPointDistance, cellPointGeographicalDirection, cellPointName);
        }
        // Reached only through a break, with id left on the lookup that failed. For example, if
        // cell_point_checked and cell_point_direction are found but cell_point_distance is not, id
        // is R.id.cell_point_distance and the message ends with its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
