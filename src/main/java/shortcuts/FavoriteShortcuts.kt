/*
 * Publishes favorite points as dynamic launcher shortcuts through ShortcutManagerCompat. Each
 * shortcut pairs the point's name with an intent that opens MainActivity carrying the point as
 * JSON. The push, remove and update methods all use the application context, and they find
 * shortcuts by point name, so names must stay stable and unique.
 */
package shortcuts

import android.content.Context
import android.content.Intent
import androidx.annotation.WorkerThread
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import pl.com.tt.seeingasistantmove.features.MainActivity
import pl.com.tt.seeingasistantmove.models.FavoritePoint
import pl.com.tt.seeingassistantmove.R

class FavoriteShortcuts(private val context: Context) {

    private val appContext = context.applicationContext

    private fun createOpenIntent(
        context: Context, favoritePoint: FavoritePoint
    ): Intent = Intent(context, MainActivity::class.java).apply {
        // MainActivity reads the serialized point back from this key.
        putExtra("extra_point_key", favoritePoint.toJson())
        // The shortcut manager rejects shortcut intents that have no action set.
        action = Intent.ACTION_VIEW
    }

    // The point's name serves as the shortcut id and label.
    private fun buildShortcut(point: FavoritePoint): ShortcutInfoCompat {
        // A nameless point fails here, and the exception propagates out of pushShortcut and
        // updateShortcuts.
        val name = point.name ?: throw IllegalArgumentException("name cannot be null")
        return ShortcutInfoCompat.Builder(context, name)
                .setShortLabel(name)
                .addCapabilityBinding(
                        "custom.actions.intent.NAVIGATE_TO_FAVORITE", "point_place", listOf(name)
                )
                .setIcon(
                        IconCompat.createWithResource(appContext, R.drawable.ic_baseline_navigation_24)
                )
                .setIntent(createOpenIntent(context, point))
                .build()
    }

    @WorkerThread
    fun pushShortcut(favoritePoint: FavoritePoint) {
        ShortcutManagerCompat.pushDynamicShortcut(appContext, buildShortcut(favoritePoint))
    }

    @WorkerThread
    fun removeShortcuts(points: List<FavoritePoint>) {
        ShortcutManagerCompat.removeDynamicShortcuts(appContext, points.map { it.name })
    }

    @WorkerThread
    fun updateShortcuts(names: List<FavoritePoint>) {
        // Only shortcuts whose id already exists are changed, and points without a published
        // shortcut are ignored.
        ShortcutManagerCompat.updateShortcuts(appContext, names.map { buildShortcut(it) })
    }

    companion object {
    }
}
