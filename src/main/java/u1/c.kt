package u1

/**
 * The supertype of every function type (app.functional's FunctionN): Kotlin's own Function marker.
 */
typealias c<R> = Function<R>
