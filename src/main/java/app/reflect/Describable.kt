/*
 * A named, annotated element that carries an optional type name.
 */
package app.reflect

interface Describable<out T> : Named, Annotated {
    val typeName: String?
}
