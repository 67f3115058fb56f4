package core

/**
 * Something that can be called for a result of type R: Kotlin's Function marker, which every
 * function type has as its supertype.
 */
typealias Invocable<R> = Function<R>
