/*
 * Runs a suspend block at once on the calling thread instead of dispatching it first.
 * startCoroutineUndispatched resumes the completion with a value or error only when the block
 * finishes without suspending. callUndispatchedOrReturn passes the block's outcome through the
 * scope coroutine's completion instead, returning a value, throwing, or signalling suspension.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

public fun <R,T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    val probeSuspend = probeCoroutineCreated(completion)
    val result: Any?
    try {
        val context  = completion.context
        // The completion's thread context is installed for the synchronous run, and the finally
        // block restores it even when the block throws.
        val oldValue = updateThreadContext(context, null)
        result = try {
            startCoroutineUninterceptedOrReturn<R, T>(receiver, probeSuspend)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // Resume the caller with the exception
        probeSuspend.resumeWith(Result.failure(e))
        return
    }

    // A suspended block resumes probeSuspend itself later, so only a result produced synchronously
    // is delivered here.
    if (result !== COROUTINE_SUSPENDED) {
        probeSuspend.resumeWith(Result.success(result as T))
    }
}

public fun <T, R> ScopeCoroutine<T>.callUndispatchedOrReturn(
    receiver: R, block: suspend R.() -> T
): Any? {

    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // Wrapping the throwable lets a failure follow the same completion path as a normal
        // result.
        CompletedExceptionally(e)
    }

    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED // not done yet

    val state = makeCompletingOnce(result)
    return when {
        // The coroutine's own body is done but its children are still running, so the caller is
        // told to suspend.
        state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        state is CompletedExceptionally -> throw state.cause
        else -> state.unboxState()
    }
}
