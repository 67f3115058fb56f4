/*
 * Android resource constant holder for the frame view id, not instantiable.
 */
package com.ixtaren.android.nativeoauth;

public final class R$id {
    public static final int frame = 2131296722;

    private R$id() {
    }
}
