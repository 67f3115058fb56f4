/*
 * Callback reporting a row's new checked state with its list position.
 */
package app.info;

public interface OnSelectionChangedListener {
    void onSelectionChanged(boolean selected,int position);
}
