/*
 * A radio button that colours its text dark blue when checked and black otherwise, and vibrates on
 * being checked unless setVibrationEnabled(false) was called.
 */
package pl.com.tt.seeingasistantmove.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.util3.NotificationsManager;

import pl.com.tt.seeingasistantmove.SAMove;

public class VibratingRadioButton extends AppCompatRadioButton {

    private boolean vibrationEnabled = true;

    public VibratingRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Colour and vibration follow every setChecked call, whether from code, a tap or the group
        // unchecking it; unchecking never vibrates.
        super.setChecked(checked);
        if(checked) {
            setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.holo_blue_dark));
        } else {
            setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.black));
        }
        if(vibrationEnabled && checked)
            NotificationsManager.vibrateFeedback();
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }
}
