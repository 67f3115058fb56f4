/*
 * A ViewPager whose canScrollHorizontally reports true for every direction value it is asked
 * about.
 */
package pl.com.tt.seeingasistantmove.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class NonScrollableViewPager extends ViewPager {

    public NonScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int index) {
        return true;
    }
}
