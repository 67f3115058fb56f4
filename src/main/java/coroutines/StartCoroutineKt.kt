/*
 * Starts a suspend lambda, or resumes a continuation, through its interceptor with cancellable
 * resumption. Each start runs inside runSafely, so a throwable raised while starting fails the
 * given completion and then reaches the caller.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

public fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) = runSafely(completion) {
    // The coroutine is created without starting, wrapped for the context's dispatcher, and started
    // by resuming it with Unit.
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
}

public fun Continuation<Unit>.resumeCancellable(completion: Continuation<*>) = runSafely(completion) {
    intercepted().resumeCancellableWith(Result.success(Unit))
}

private inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        completion.failCoroutine(e)
    }
}

private fun Continuation<*>.failCoroutine(e: Throwable) {
    // Fail this coroutine with the specified error, then rethrow it
    resumeWith(Result.failure(e))
    throw e
}
