/*
 * Android resource constant holder for the loading string id, not instantiable.
 */
package com.ixtaren.android.nativeoauth;

public final class R$string {
    public static final int loading = 2131821321;

    private R$string() {
    }
}
