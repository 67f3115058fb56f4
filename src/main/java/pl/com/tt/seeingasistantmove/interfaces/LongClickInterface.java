/*
 * Parcelable callback with one no-argument long-click hook.
 */
package pl.com.tt.seeingasistantmove.interfaces;

import android.os.Parcelable;

public interface LongClickInterface extends Parcelable {
    void onLongClick();
}
