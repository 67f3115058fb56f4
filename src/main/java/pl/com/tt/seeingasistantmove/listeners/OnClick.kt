/*
 * Click callback that is Parcelable, so it can be put into a Bundle.
 */
package pl.com.tt.seeingasistantmove.listeners

import android.os.Parcelable
import android.view.View

interface OnClick : Parcelable {
    fun onClick(view: View)
}
