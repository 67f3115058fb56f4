/*
 * A property read from a receiver T, which can also expose its delegate and a getter that is
 * itself a one-argument function.
 */
package app.reflect

interface Property1<T, out V> : PropertyDescriptor<V>, Function1<T, V> {
    fun get(receiver: T): V

    fun getDelegate(receiver: T): Any?

    val getter: Getter1<T, V>

    interface Getter1<T, out V> : PropertyDescriptor.Getter<V>, Function1<T, V>
}
