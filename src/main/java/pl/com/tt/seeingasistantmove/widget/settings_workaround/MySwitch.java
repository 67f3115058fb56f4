/*
 * A Switch that vibrates on every checked change before passing the change on to the listener
 * given through setOnCheckedChangeListener. It also keeps its current checked state when instance
 * state is restored. The wrapper is installed even when the listener is null, so vibration happens
 * with no listener at all.
 */
package pl.com.tt.seeingasistantmove.widget.settings_workaround;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.util3.NotificationsManager;

public class MySwitch extends Switch {

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static void notifyListener(OnCheckedChangeListener listener, CompoundButton compoundButton, boolean b) {
        if(b)
            NotificationsManager.vibrateAlert();
        else
            NotificationsManager.vibrateSequence();
        if(listener != null)
            listener.onCheckedChanged(compoundButton, b);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        boolean states = this.isChecked();

        super.onRestoreInstanceState(state);
        // Putting back the pre-restore value goes through setChecked, so if restoration changed
        // the state this can fire the wrapped listener and vibrate.
        this.setChecked(states);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener((compoundButton, b) -> MySwitch.notifyListener(listener, compoundButton, b));
    }
}
