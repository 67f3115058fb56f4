/*
 * Callback receiving a picked index; extends Serializable, so implementations serialize.
 */
package app.info;

import java.io.Serializable;

public interface OnIndexSelectedListener extends Serializable {
    void onIndexSelected(int index);
}
