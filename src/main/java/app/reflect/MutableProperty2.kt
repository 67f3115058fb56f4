/*
 * A property of receiver T that can also be written, through a setter that takes T and V and
 * returns core Unit.
 */
package app.reflect

import core.Unit

interface MutableProperty2<T, V> : Property1<T, V>, PropertyDescriptor<V> {
    val setter: Setter<T, V>

    interface Setter<T, V> : UnitFunction<V>, Function2<T, V, Unit>
}
