// EnumEntries is a sealed interface, so implementing it outside its own package needs these suppressions.
@file:Suppress("SEALED_INHERITOR_IN_DIFFERENT_PACKAGE", "SEALED_INHERITOR_IN_DIFFERENT_MODULE")

package app.enumeration

import java.io.Serializable
import kotlin.enums.EnumEntries

/**
 * A read-only list view over the array, which must be in ordinal order because lookups use each
 * constant's ordinal as its index.
 */
internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override val size: Int get() = entries.size

    override fun contains(element: T): Boolean {
        // An element counts as present only if it sits at its own ordinal slot, so the check is
        // one array read.
        return entries.getOrNull(element.ordinal) == element
    }

    override fun get(index: Int): T {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        if (entries.getOrNull(ordinal) != element) {
            return -1
        }
        return ordinal
    }

    /**
     * Lookup goes by ordinal, so the first and last index are always the same.
     */
    override fun lastIndexOf(element: T): Int {
        return indexOf(element)
    }
}
