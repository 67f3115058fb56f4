/*
 * Implements a mutable set on top of a MapBuilder, using its keys as the elements. Size,
 * membership, iteration, add and remove all delegate to the backing's key operations, so the set
 * keeps no state of its own. build finishes the backing and returns either this set or a shared
 * empty instance.
 */
package collections

import java.io.Serializable

/**
 * Set builder using [MapBuilder] implementation as backing.
 */
internal class BackedSet<E>(
    private val backing: MapBuilder<E, *>
) : AbstractMutableSet<E>(), Serializable {

    constructor() : this(MapBuilder<E, Nothing>())

    override fun add(element: @UnsafeVariance E): Boolean = backing.addKey(element) >= 0

    override fun addAll(elements: Collection<@UnsafeVariance E>): Boolean {
        // The check runs up front because the inherited loop never calls add when elements is
        // empty, so without it the mutability check would be skipped.
        backing.checkIsMutable()
        return super.addAll(elements)
    }

    override val size: Int get() = backing.size

    fun build(): Set<E> {
        backing.build()
        // An empty result is swapped for the shared EMPTY instance, so every empty built set is
        // the same object.
        return if (size > 0) this else EMPTY
    }

    override fun clear() {
        backing.clear()
    }

    override fun contains(element: @UnsafeVariance E): Boolean = backing.containsKey(element)

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): MutableIterator<E> = backing.keysIterator()

    override fun remove(element: @UnsafeVariance E): Boolean = backing.removeKey(element) >= 0

    override fun removeAll(elements: Collection<@UnsafeVariance E>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<@UnsafeVariance E>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }

    private companion object {
        private val EMPTY: BackedSet<Nothing> = BackedSet(MapBuilder.EMPTY)
    }
}
