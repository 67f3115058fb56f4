package listeners;

import android.view.View;

import androidx.annotation.DrawableRes;

/**
 * A screen that fills the first button of the secondary menu.
 */
public interface BeaconListener {
    @DrawableRes
    int getIconResource();

    String getButtonText();

    View.OnClickListener getActionClickListener();
}
