/*
 * Empty marker type; any Parcelable implementation satisfies it.
 */
package pl.com.tt.seeingasistantmove.interfaces.dialoges;

import android.os.Parcelable;

public interface OnDeleteAllDialogListener extends Parcelable {

}
