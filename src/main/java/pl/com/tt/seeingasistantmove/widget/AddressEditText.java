package pl.com.tt.seeingasistantmove.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field in which a name or an address to search for is typed.
 */
public class AddressEditText extends AppCompatEditText {

    public AddressEditText(Context context) {
        super(context);
    }

    public AddressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
