/*
 * Callback for a click on a list item, given its position and view.
 */
package app.info;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(int position, View v);
}
