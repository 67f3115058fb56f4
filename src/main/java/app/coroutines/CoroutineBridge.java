/*
 * Static pass-throughs for coroutine plumbing. launchCoroutine hands its block, completion value
 * and continuation to ContinuationOps.create, and intercepted delegates to
 * ContinuationOps.intercept. getCoroutineSuspended returns the marker object that CoroutineMarkers
 * supplies.
 */
package app.coroutines;

import app.continuation.ContinuationHandle;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class CoroutineBridge extends CoroutineMarkers {

    @NotNull
    public static ContinuationHandle launchCoroutine(@NotNull Function2 block, Object completion, @NotNull ContinuationHandle continuation) {
        return ContinuationOps.create(block, completion, continuation);
    }

    @NotNull
    public static ContinuationHandle intercepted(@NotNull ContinuationHandle completion) {
        return ContinuationOps.intercept(completion);
    }

    @NotNull
    public static Object getCoroutineSuspended() {
        return CoroutineMarkers.suspendedMarker();
    }

}
