/*
 * Callback that receives the chosen profile, passed as a string.
 */
package w7;

public interface ProfileSelectListener {
    void onProfileSelected(String profile);
}
