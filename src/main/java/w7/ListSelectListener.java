/*
 * Callback that receives the position of the item picked in a list.
 */
package w7;

public interface ListSelectListener {
    void onItemSelected(int position);
}
