/*
 * Builds ViewModels for a saved-state owner, handing each one the same FavoriteShortcuts
 * repository. Only FavoritePointViewModel, or a supertype it can be assigned to, is built; any
 * other requested class throws IllegalArgumentException. The SavedStateHandle is accepted but not
 * passed on.
 */
package app.util3

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import favorites.FavoritePointViewModel
import shortcuts.FavoriteShortcuts

class ShortcutsViewModelFactory(
    private val shortcutsRepository: FavoriteShortcuts,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle? = null
) :
    AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        if (modelClass.isAssignableFrom(FavoritePointViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FavoritePointViewModel(shortcutsRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
