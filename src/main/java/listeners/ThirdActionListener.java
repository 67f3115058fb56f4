package listeners;

import android.view.View;

import androidx.annotation.DrawableRes;

/**
 * A screen that fills the third button of the secondary menu.
 */
public interface ThirdActionListener {
    @DrawableRes
    int getIcon();

    String getDescriptionText();

    View.OnClickListener getOnClick();
}
