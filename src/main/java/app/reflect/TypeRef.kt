package app.reflect

/**
 * A reference to a type, such as the return type of a [Callable2].
 */
interface TypeRef
