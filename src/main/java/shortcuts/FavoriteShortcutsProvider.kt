/*
 * Keeps a single lazily created FavoriteShortcuts per process, so every caller shares the same
 * instance.
 */
package shortcuts

import android.annotation.SuppressLint
import android.content.Context

object FavoriteShortcutsProvider {
    @SuppressLint("StaticFieldLeak")
    @Volatile
    private var INSTANCE: FavoriteShortcuts? = null

    private fun createInstance(context: Context): FavoriteShortcuts {
        // Keeping the application context keeps the static instance from holding an Activity.
        return FavoriteShortcuts(context.applicationContext).also {
            this.INSTANCE = it
        }
    }

    fun getInstance(context: Context): FavoriteShortcuts {
        // The lock makes the check and the creation one step, so concurrent callers cannot create
        // two instances.
        synchronized(this) {
            INSTANCE?.let {
                return it
            }
            return createInstance(context)
        }
    }
}
