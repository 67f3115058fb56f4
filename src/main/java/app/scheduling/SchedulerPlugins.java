/*
 * Gives optional hooks a chance to replace schedulers. createScheduler either runs the callable
 * itself or passes it to the callable hook. decorateScheduler either returns the scheduler
 * unchanged or passes it through the scheduler hook. Any Throwable from a hook or callable is
 * rethrown through ErrorUtils.propagate. A null scheduler from a callable or a callable hook
 * raises NullPointerException.
 */
package app.scheduling;

import app.errors.ErrorUtils;
import app.functions.Mapper;
import app.rx.Scheduler;

import java.util.concurrent.Callable;

public final class SchedulerPlugins {

    /**
     * Both hooks are volatile, so a value set on one thread is seen by callers on others. A null
     * hook means no hook is installed.
     */
    private static volatile Mapper<Callable<Scheduler>, Scheduler> callableHook;
    private static volatile Mapper<Scheduler, Scheduler> schedulerHook;

    /**
     * Wraps every Throwable, including checked ones from the hook, through ErrorUtils.propagate.
     */
    static <T, R> R applyHook(Mapper<T, R> mapper, T value) {
        try {
            return mapper.apply(value);
        } catch (Throwable error) {
            throw ErrorUtils.propagate(error);
        }
    }

    static Scheduler applyCallHook(
            Mapper<Callable<Scheduler>, Scheduler> mapper,
            Callable<Scheduler> schedulerCallable
    ) {
        Scheduler scheduler = applyHook(mapper, schedulerCallable);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    static Scheduler callScheduler(Callable<Scheduler> schedulerCallable) {
        try {
            Scheduler schedulerCall = schedulerCallable.call();
            // This NullPointerException is thrown inside the try, so it also passes through
            // ErrorUtils.propagate.
            if (schedulerCall == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return schedulerCall;
        } catch (Throwable error) {
            throw ErrorUtils.propagate(error);
        }
    }

    public static Scheduler createScheduler(Callable<Scheduler> schedulerCallable) {
        if(schedulerCallable == null) throw new NullPointerException("scheduler == null");
        // The volatile field is read once into a local variable, so a hook changed during the call
        // cannot split the null check from its use.
        Mapper<Callable<Scheduler>, Scheduler> f = SchedulerPlugins.callableHook;
        if (f == null) {
            return callScheduler(schedulerCallable);
        }
        return applyCallHook(f, schedulerCallable);
    }

    public static Scheduler decorateScheduler(Scheduler scheduler) {
        if(scheduler == null) throw new NullPointerException("scheduler == null");
        Mapper<Scheduler, Scheduler> f = SchedulerPlugins.schedulerHook;
        if (f == null) {
            return scheduler;
        }
        // Unlike applyCallHook, the result of the scheduler hook is returned without a null check.
        return (Scheduler) applyHook(f, scheduler);
    }

}
