/*
 * Mutable holder for an extra button: a drawable resource id, a click listener and an
 * accessibility content description, reachable both as public fields and through getters and
 * setters.
 */
package pl.com.tt.seeingasistantmove.models;

import android.view.View;

public class AdditionalBtnDesc {

    public int mDrawable;

    public View.OnClickListener mOnClickListener;

    public String mContentDescription;

    public String getContentDescription() {
        return mContentDescription;
    }

    public int getDrawable() {
        return mDrawable;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setContentDescription(String contentDescription) {
        this.mContentDescription = contentDescription;
    }

    public void setDrawable(int drawable) {
        this.mDrawable = drawable;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
