package favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pl.com.tt.seeingasistantmove.models.FavoritePoint
import shortcuts.FavoriteShortcuts

class FavoritePointViewModel(private val repository: FavoriteShortcuts) : ViewModel() {

    /**
     * One point per view model, created empty with -1 and filled in through point.
     */
    val point = FavoritePoint(null,null,null,-1)
    var isPushing : Boolean = false

    // The shortcut's id is the name it was pushed under, read when this is called.
    fun deleteShortcut(name: String? = point.name){
        viewModelScope.launch(Dispatchers.IO){
            repository.removeShortcuts(listOf(point.copy(name = name)))
        }
    }
    fun pushShortcut() {
        // A missing or empty profile falls back to "default" before saving.
        if(point.profile.isNullOrEmpty())
            point.profile = "default"
        if(point.hasPointAndName())
            // Without the pushing flag an existing shortcut is updated; with it the point is
            // pushed and the flag cleared afterwards.
            if(!isPushing)
                viewModelScope.launch(Dispatchers.IO) {
                    repository.updateShortcuts(listOf(point))
                }
            else
                viewModelScope.launch(Dispatchers.IO) {
                    repository.pushShortcut(point)
                    isPushing = false
                }

    }

}
