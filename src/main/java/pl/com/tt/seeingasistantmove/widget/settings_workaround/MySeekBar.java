/*
 * A seek bar that keeps its current progress over instance-state restoration: it saves the
 * progress, lets the superclass restore, then sets the saved value back.
 */
package pl.com.tt.seeingasistantmove.widget.settings_workaround;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

public class MySeekBar extends androidx.appcompat.widget.AppCompatSeekBar {

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        int progress = getProgress();

        super.onRestoreInstanceState(state);
        setProgress(progress);
    }
}
