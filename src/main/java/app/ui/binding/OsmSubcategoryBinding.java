/*
 * Binds the OSM subcategory layout, whose FrameLayout root must contain a RecyclerView with id
 * subcategory_adapter. inflate builds the views and passes the root to bind, which keeps the list
 * in a final field or throws a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

/**
 * ViewBinding Wrapper for the {@code fragment_osm_subcategory_fragment.xml} layout.
 */
public final class OsmSubcategoryBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView subcategoryList;

    private OsmSubcategoryBinding(
            @NonNull FrameLayout rootView,
            @NonNull RecyclerView subcategoryList) {
        this.rootView = rootView;
        this.subcategoryList = subcategoryList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OsmSubcategoryBinding bind(@NonNull View rootView) {
        RecyclerView subcategoryList = ViewBindings.findChildViewById(rootView, R.id.subcategory_adapter);

        // Fails at once with the full resource name rather than building a binding whose list is
        // null. A root of another type fails at the FrameLayout cast below.
        if (subcategoryList == null) {
            String missingId = rootView.getResources()
                    .getResourceName(R.id.subcategory_adapter);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new OsmSubcategoryBinding((FrameLayout) rootView, subcategoryList);
    }

    @NonNull
    public static OsmSubcategoryBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates without a parent, so nothing is attached and no container supplies layout
        // params for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OsmSubcategoryBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout root that bind expects.
        // Attaching happens afterwards with addView, which throws when attachToParent is true and
        // parent is null.
        View root = inflater.inflate(R.layout.fragment_osm_subcategory_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
