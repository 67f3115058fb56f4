/*
 * Wraps an enum's values array in a list-backed EnumEntries.
 */
package app.enumeration

import kotlin.enums.EnumEntries

object EnumEntriesFactory {
    @JvmStatic
    fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> {
        return EnumEntriesList(entries)
    }
}
