/*
 * A callable property with const and lateinit flags, whose Getter is itself a function descriptor.
 */
package app.reflect

interface PropertyDescriptor<out V> : Callable2<V> {
    val isConst: Boolean

    val isLateinit: Boolean

    interface Getter<out V> : FunctionDescriptor<V>
}
