package pl.com.tt.seeingasistantmove.widget.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Pull-to-refresh container of the point and beacon lists, on top of AndroidX's
 * SwipeRefreshLayout, with the colour call the screens use.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public interface OnRefreshListener extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    }

    public SwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public SwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colours of the progress animation, given as colour resources; the first is shown first.
     */
    public void setColorScheme(@ColorRes int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }
}
