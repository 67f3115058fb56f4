package pl.com.tt.seeingasistantmove.widget.map;

import android.content.Context;
import android.util.AttributeSet;

import org.osmdroid.views.MapView;

/**
 * The osmdroid map view of the map page, inflated from its layout.
 */
public class FixedMapView extends MapView {

    public FixedMapView(Context context) {
        super(context);
    }

    public FixedMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
