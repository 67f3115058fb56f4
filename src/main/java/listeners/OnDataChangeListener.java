package listeners;

import android.view.View;

import androidx.annotation.DrawableRes;

/**
 * A screen that fills the second button of the secondary menu.
 */
public interface OnDataChangeListener {
    @DrawableRes
    int getIconRes();

    String getLabelText();

    View.OnClickListener getClickListener();
}
