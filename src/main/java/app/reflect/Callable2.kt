/*
 * Describes a callable member reflectively: it can be invoked with positional arguments or with a
 * map of arguments, and it can be queried for its parameters, return type, type parameters,
 * visibility and modifier flags.
 */
package app.reflect

interface Callable2<out R> : Annotated {

    fun call(vararg args: Any?): R

    fun callBy(args: Map<Any?, Any?>): R

    fun getParameters(): List<Any>

    fun getReturnType(): TypeRef

    fun getTypeParameters(): List<Any>

    fun getVisibility(): Visibility?

    fun isAbstract(): Boolean

    fun isFinal(): Boolean

    fun isOpen(): Boolean

    fun isSuspend(): Boolean
}
