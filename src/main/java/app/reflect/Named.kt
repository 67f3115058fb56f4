package app.reflect

/**
 * A declaration that has a name.
 */
interface Named
