/*
 * An image button showing an on or an off image and content description, taken as resource IDs
 * from XML attributes. It starts off. toggle flips the state, redraws through updateImage and
 * vibrates with a different pattern for each direction. setState redraws without vibrating. The
 * description setters replace one resource and reapply whichever matches the current state.
 */
package pl.com.tt.seeingasistantmove.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.util3.NotificationsManager;

import pl.com.tt.seeingassistantmove.R;
import pl.com.tt.seeingasistantmove.SAMove;

public class OnOffImageButton extends AppCompatImageButton {

    /**
     * These resource IDs come from the layout attributes and are 0 when an attribute is absent.
     */
    private int onImageRes;
    private int offImageRes;
    private int onDescRes;
    private int offDescRes;

    private boolean on = false;


    public OnOffImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public void loadAttributes(Context context, AttributeSet attrs) {
        // Attributes are resolved against the theme with no default style; the finally block
        // recycles the TypedArray even if a lookup throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.OnOffImageButton,
                0, 0);

        try {
            onImageRes = a.getResourceId(R.styleable.OnOffImageButton_onImg, 0);
            offImageRes = a.getResourceId(R.styleable.OnOffImageButton_offImg, 0);
            onDescRes = a.getResourceId(R.styleable.OnOffImageButton_onContentDesc, 0);
            offDescRes = a.getResourceId(R.styleable.OnOffImageButton_offContentDesc, 0);
            // The initial look is the off state, matching the default on = false.
            setImageResource(offImageRes);
            setContentDescription(SAMove.getString2(offDescRes));
        } finally {
            a.recycle();
        }
    }

    public void updateImage() {
        if (on) {
            setImageResource(onImageRes);
            setContentDescription(SAMove.getString2(onDescRes));
        } else {
            setImageResource(offImageRes);
            setContentDescription(SAMove.getString2(offDescRes));
        }
    }

    public boolean toggle() {
        on = !on;
        updateImage();
        if (on)
            NotificationsManager.vibrateAlert();
        else
            NotificationsManager.vibrateSequence();
        // Returns the state after flipping, so true means the button has just turned on.
        return on;
    }

    /**
     * Only the description resource changes; the image is left as it is.
     */
    public void setOffContentDescription(int ref) {
        offDescRes = ref;
        setContentDescription(SAMove.getString2(on ? onDescRes : offDescRes));
    }

    public void setOnContentDescription(int ref) {
        onDescRes = ref;
        setContentDescription(SAMove.getString2(on ? onDescRes : offDescRes));
    }

    public void setState(boolean on) {
        this.on = on;
        updateImage();
    }
}
