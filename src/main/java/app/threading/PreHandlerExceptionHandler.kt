/*
 * Passes an exception to the thread's uncaught-exception pre-handler on API 26 and 27. The getter
 * for that handler is found on Thread by reflection once, and the result is cached.
 */
package app.threading

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import q2.d0_2
import y1.a_2
import y1.g_2

internal class PreHandlerExceptionHandler : a_2(d0_2.g), d0_2 {

    // Holds `this` until the reflective lookup has run, then the found method or null
    @Volatile
    private var _preHandler: Any? = this

    /**
     * The first call does the lookup and keeps the method only if it is public and static. Any
     * failure caches null, so later calls skip reflection.
     */
    private val preHandler: Method?
        get() {
            val current = _preHandler
            if (current != this) return current as Method?
            return try {
                val getUncaughtExceptionPreHandler = Thread::class.java
                    .getDeclaredMethod("getUncaughtExceptionPreHandler")
                var modifiers = getUncaughtExceptionPreHandler.modifiers
                if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                    getUncaughtExceptionPreHandler
                } else null
            } catch (t: Throwable) { null }.also { _preHandler = it }
        }

    override fun C(context: g_2, exception: Throwable) {
        // On other API levels nothing happens. Nothing happens either when the getter is absent or
        // returns something other than an UncaughtExceptionHandler.
        if (Build.VERSION.SDK_INT in 26..27) preHandler?.invoke(null)?.let {
            (it as? Thread.UncaughtExceptionHandler)?.uncaughtException(Thread.currentThread(), exception)
        }
    }
}
