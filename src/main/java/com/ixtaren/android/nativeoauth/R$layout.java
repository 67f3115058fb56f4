/*
 * Android resource constant holder for the loading layout id, not instantiable.
 */
package com.ixtaren.android.nativeoauth;

public final class R$layout {
    public static final int loading = 2131493047;

    private R$layout() {
    }
}
