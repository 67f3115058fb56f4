/*
 * Base strategy that attaches suppressed exceptions through reflection and supplies a random
 * source; subclasses may override both.
 */
package app.util

import app.random.DefaultRandomSource
import app.random.RandomSource
import java.lang.reflect.Method

open class SuppressionStrategy {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When no matching addSuppressed method is found, the lookup is null and this call does
        // nothing.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open val strategy: RandomSource get() = DefaultRandomSource()

    private object ThrowableMethods {
        @JvmField
        val addSuppressedMethod: Method? = Throwable::class.java.methods
            .firstOrNull { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() === Throwable::class.java }

        @JvmField
        val getSuppressedMethod: Method? = Throwable::class.java.methods
            .firstOrNull { it.name == "getSuppressed" }
    }
}
