/*
 * A property with no receiver, read through get() and usable as a function that takes no
 * arguments.
 */
package app.reflect

import app.functional.NullaryFunction

interface Property0<out V> : PropertyDescriptor<V>, NullaryFunction<V> {
    fun get(): V
}
