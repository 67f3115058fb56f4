/*
 * A function object that takes any Throwable and does nothing with it.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn

object IgnoreErrorFunction : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
    }
}
