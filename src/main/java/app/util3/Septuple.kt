/*
 * Serializable immutable holder for seven values, printed as a parenthesised, comma-separated
 * list.
 */
package app.util3

import java.io.Serializable

data class Septuple<out A, out B, out C, out D, out E, out F, out G>
    (val first: A, val second: B, val third: C, val fourth: D,val fifth: E,val sixth: F, val seventh: G): Serializable {

    override fun toString(): String {
        return "($first, $second, $third, $fourth, $fifth, $sixth, $seventh)"
    }
}
