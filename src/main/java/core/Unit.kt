package core

/**
 * The result of a call that returns nothing, as in app.reflect's setters: Kotlin's Unit.
 */
typealias Unit = kotlin.Unit
