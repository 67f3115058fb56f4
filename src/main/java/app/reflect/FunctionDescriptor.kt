/*
 * A callable that can also be invoked, with added flags for the external, infix, inline and
 * operator modifiers, and isSuspend declared again.
 */
package app.reflect

import core.Invocable

interface FunctionDescriptor<out R> : Callable2<R>, Invocable<R> {
    fun isExternal(): Boolean

    fun isInfix(): Boolean

    fun isInline(): Boolean

    fun isOperator(): Boolean

    override fun isSuspend(): Boolean
}
