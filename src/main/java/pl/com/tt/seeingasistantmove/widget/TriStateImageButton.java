/*
 * An image button with three states: 0 idle, 1 active and 2 alert. Each state has its own image
 * and content description, read from XML attributes. cycleState steps through the states in order
 * and wraps, while setState jumps straight to one; both redraw through applyState. Unless the
 * VIBRATE preference is false, applyState also vibrates: one long pulse for idle, two short pulses
 * for active, three for alert. The active description can be replaced at runtime and may take a
 * format argument.
 */
package pl.com.tt.seeingasistantmove.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageButton;

import pl.com.tt.seeingassistantmove.R;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

public class TriStateImageButton extends AppCompatImageButton {

    private int idleImageRes;
    private int activeImageRes;
    private int alertImageRes;
    private int idleDescRes;
    private int activeDescRes;
    private int alertDescRes;
    /**
     * A format argument for the active description; when it is empty, the description is used as a
     * plain string.
     */
    private String descArg = "";

    /**
     * Starts at 0, which matches the idle image and description set in loadAttributes.
     */
    private int state = 0; //0 - idle, 1 - active, 2 - alert

    public TriStateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TriStateImageButton,
                0, 0);

        try {
            // Attributes are read by raw index, with even indexes 0, 2 and 4 as descriptions and
            // odd indexes 1, 3 and 5 as images for idle, active and alert, so the styleable's
            // attribute order must keep this pairing.
            idleImageRes = a.getResourceId(1, 0);
            activeImageRes = a.getResourceId(3, 0);
            alertImageRes = a.getResourceId(5, 0);
            idleDescRes = a.getResourceId(0, 0);
            activeDescRes = a.getResourceId(2, 0);
            alertDescRes = a.getResourceId(4, 0);
            setImageResource(idleImageRes);
            setContentDescription(SAMove.getString2(idleDescRes));
        } finally {
            a.recycle();
        }
    }

    /**
     * The shown description changes at once only in the active state; otherwise the new resource
     * and argument apply on the next applyState into state 1, and nothing vibrates here.
     */
    public void setStateDescription(@StringRes int desc, String arg) {
        this.activeDescRes = desc;
        this.descArg = arg;
        if(state == 1) {
            if(TextUtils.isEmpty(arg)) {
                setContentDescription(SAMove.getString2(activeDescRes));
            } else {
                // getString with an argument substitutes descArg into the placeholder of the
                // string resource.
                setContentDescription(SAMove.getAppContext().getResources().getString(activeDescRes, descArg));
            }
        }
    }

    public void applyState() {
        switch (state) {
            case 0:
                setImageResource(idleImageRes);
                setContentDescription(SAMove.getString2(idleDescRes));
                // VIBRATE counts as on when unset; idle gives a single 500 ms pulse.
                if(PrefsUtils.getBoolean("VIBRATE", true))
                    ((Vibrator) SAMove.getAppContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
                break;
            case 1:
                setImageResource(activeImageRes);
                if(TextUtils.isEmpty(descArg)) {
                    setContentDescription(SAMove.getString2(activeDescRes));
                } else {
                    setContentDescription(SAMove.getAppContext().getResources().getString(activeDescRes, descArg));
                }
                if(PrefsUtils.getBoolean("VIBRATE", true))
                    ((Vibrator) SAMove.getAppContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0, 200, 100, 200}, -1);
                break;
            case 2:
                setImageResource(alertImageRes);
                setContentDescription(SAMove.getString2(alertDescRes));
                if(PrefsUtils.getBoolean("VIBRATE", true))
                    ((Vibrator) SAMove.getAppContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0, 200, 100, 200, 100, 200}, -1);
                break;
        }
    }

    /**
     * For example, from 2 the state becomes 3, resets to 0, idle is applied and 0 is returned.
     */
    public int cycleState() {
        state++;
        if (state >= 3) state = 0;
        applyState();
        return state;
    }

    /**
     * The value is not range-checked: outside 0 to 2 no case matches, so nothing is redrawn or
     * vibrated, and a later cycleState from 5 goes to 6 and then resets to 0.
     */
    public void setState(int state) {
        this.state = state;
        applyState();
    }
}
