/*
 * Abstract set of map entries whose contains and remove are fixed to delegate to two abstract
 * entry-level hooks that subclasses implement.
 */
package collections

import sets.BaseMutableSet

public abstract class EntrySetBase<E : Map.Entry<K, V>, K, V> : BaseMutableSet<E>() {
  abstract fun isEntryContained(element: Map.Entry<K, V>): Boolean

  abstract fun removeEntry(element: Map.Entry<*, *>): Boolean

  public final override operator fun contains(element: E): Boolean = isEntryContained(element)

  public final override fun remove(element: E): Boolean = removeEntry(element)
}
