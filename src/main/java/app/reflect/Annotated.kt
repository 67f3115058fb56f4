package app.reflect

/**
 * A declaration that may carry annotations.
 */
interface Annotated
