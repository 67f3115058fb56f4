package pl.com.tt.seeingasistantmove.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewPager extends androidx.viewpager.widget.ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // a swipe starting near the right edge of a map scrolls the pager instead of the map
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // The match is on the class name, so any view whose class name contains MapView gets this
        // rule.
        if (v.getClass().getName().contains("MapView")) {
            // For example, on a 1080 px wide map the pager takes drags at x above 864.
            if (x > v.getWidth() * 0.8) {
                return false;
            } else {
                return true;
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
