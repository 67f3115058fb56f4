/*
 * Builds the main-thread dispatcher and the Handler behind it. createHandler prefers an
 * asynchronous Handler, reached by reflection, and falls back to a plain one.
 */
@file:JvmName("MainThreadHandlers")

package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import java.lang.reflect.Constructor

@Volatile
private var choreographer: Choreographer? = null

@JvmField
val main: BaseCoroutineDispatcher? =
    runCatching { HandlerDispatcher(createHandler(Looper.getMainLooper(), true)) }.getOrNull()

@VisibleForTesting
fun createHandler(looper: Looper, async: Boolean): Handler {
    return if (async) {
        // From API 28 the static createAsync factory is used. Below that, the constructor that
        // takes a Boolean async flag is used. If that constructor is missing, a plain synchronous
        // Handler is returned.
        if (Build.VERSION.SDK_INT >= 28) Handler::class.java
            .getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, looper) as Handler
        else {
            val constructor: Constructor<Handler> = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (e: NoSuchMethodException) {
                return Handler(looper)
            }
            constructor.newInstance(looper, null, true)
        }
    } else Handler(looper)
}
