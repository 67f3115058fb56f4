/*
 * Runs Runnables on Workers supplied by subclasses: each schedule call creates a fresh Worker,
 * wraps the Runnable through RxHooks.onSchedule and returns a task whose disposal reaches that
 * Worker. One-shot work uses ThreadBoundTask, which disposes its Worker after the single run;
 * periodic work wraps DisposableTask in Worker.schedulePeriodically, where PeriodicTask
 * reschedules itself at a fixed rate and re-bases the schedule when the clock moves outside
 * driftToleranceNanos.
 */
package app.rx;

import app.disposables.NoOpDisposable;
import app.disposables.ReplaceableDisposable;
import app.errors.FatalErrors;
import app.helpers.ErrorWrapper;
import app.hooks.RxHooks;
import app.schedulers.ThreadPoolWorker;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler {
    /**
     * Read once at class load from a system property given in minutes, default 15, and converted
     * to nanoseconds.
     */
    static final long driftToleranceNanos = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15).longValue());

    public abstract Worker createWorker();

    public Disposable scheduleAfter(Runnable run, long delay, TimeUnit unit) {
        Worker w = createWorker();
        // Disposing the returned task disposes the Worker created just for this call.
        ThreadBoundTask task = new ThreadBoundTask(RxHooks.onSchedule(run), w);
        w.scheduleDelayed(task, delay, unit);
        return task;
    }

    public Disposable schedulePeriodically(Runnable run, long initialDelay, long period, TimeUnit unit) {
        Worker w = createWorker();
        DisposableTask task = new DisposableTask(RxHooks.onSchedule(run), w);
        Disposable d = w.schedulePeriodically(task, initialDelay, period, unit);
        // NoOpDisposable.INSTANCE from the worker is passed straight back so the caller can tell
        // by identity; otherwise the task is returned.
        if (d != NoOpDisposable.INSTANCE) {
            return task;
        }
        return d;
    }

    public Disposable schedule(Runnable run) {
        return scheduleAfter(run, 0, TimeUnit.NANOSECONDS);
    }

    public static abstract class Worker implements Disposable {
        public abstract Disposable scheduleDelayed(Runnable run, long delay, TimeUnit unit);

        /**
         * Wall-clock time at millisecond resolution, so it can jump; PeriodicTask's drift check
         * handles that.
         */
        public long now(TimeUnit unit) {
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        public Disposable schedule(Runnable run) {
            return scheduleDelayed(run, 0, TimeUnit.NANOSECONDS);
        }

        public Disposable schedulePeriodically(Runnable run, long initialDelay, long period, TimeUnit unit) {
            // group is returned to the caller and shared with PeriodicTask; it starts out holding
            // first, which receives the initial handle, and each later run swaps the next handle
            // into group.
            ReplaceableDisposable first = new ReplaceableDisposable();
            ReplaceableDisposable group = new ReplaceableDisposable(first);
            Runnable decoratedRun = RxHooks.onSchedule(run);
            long periodInNanoseconds = unit.toNanos(period);
            long firstNowNanoseconds = now(TimeUnit.NANOSECONDS);
            long firstStartInNanoseconds = firstNowNanoseconds + unit.toNanos(initialDelay);
            Disposable d = scheduleDelayed(new PeriodicTask(firstStartInNanoseconds, decoratedRun, firstNowNanoseconds, group, periodInNanoseconds), initialDelay, unit);
            // When the first scheduling yields NoOpDisposable.INSTANCE, that is returned as is and
            // no periodic handle is built.
            if (d == NoOpDisposable.INSTANCE) {
                return d;
            }
            first.replace(d);
            return group;
        }

        final class PeriodicTask implements Runnable {
            /**
             * Periods counted since startInNanoseconds; each tick's target is start plus count
             * times period.
             */
            long count;
            final Runnable decoratedRun;
            long lastNowNanoseconds;
            final long periodInNanoseconds;
            final ReplaceableDisposable resource;
            long startInNanoseconds;

            PeriodicTask(long firstStartInNanoseconds, Runnable decoratedRun2, long firstNowNanoseconds, ReplaceableDisposable resource2, long periodInNanoseconds2) {
                this.decoratedRun = decoratedRun2;
                this.resource = resource2;
                this.periodInNanoseconds = periodInNanoseconds2;
                this.lastNowNanoseconds = firstNowNanoseconds;
                this.startInNanoseconds = firstStartInNanoseconds;
            }

            @Override
            public void run() {
                // The task runs before the disposal check, so an exception from it propagates and
                // ends rescheduling.
                this.decoratedRun.run();
                if (!this.resource.isDisposed()) {
                    long nextTick;
                    Worker worker = Worker.this;
                    TimeUnit timeUnit = TimeUnit.NANOSECONDS;
                    long nowNanoseconds = worker.now(timeUnit);
                    // Within the drift tolerance the fixed-rate schedule continues; otherwise it restarts from now.
                    if (nowNanoseconds + Scheduler.driftToleranceNanos >= this.lastNowNanoseconds
                            && nowNanoseconds < this.lastNowNanoseconds + this.periodInNanoseconds + Scheduler.driftToleranceNanos) {
                        // Example with start 1000 and period 100: after a run at 1000 the next
                        // tick is 1100; if a run comes late at 1150 the next is 1200, a delay of
                        // 50, so the rate catches up.
                        nextTick = this.startInNanoseconds + (++this.count) * this.periodInNanoseconds;
                    } else {
                        // On a jump, e.g. now 10000 with count becoming 3 and period 100, nextTick
                        // is 10100 and start becomes 9800, so start plus count times period lands
                        // on the new timeline.
                        nextTick = nowNanoseconds + this.periodInNanoseconds;
                        this.startInNanoseconds = nextTick - (this.periodInNanoseconds * (++this.count));
                    }
                    this.lastNowNanoseconds = nowNanoseconds;
                    // Each reschedule replaces the previous handle held in resource.
                    this.resource.replace(Worker.this.scheduleDelayed(this, nextTick - nowNanoseconds, timeUnit));
                }
            }
        }
    }

    static final class ThreadBoundTask implements Runnable, Disposable {
        Thread runner;
        final Runnable runnable;
        final Worker worker;

        ThreadBoundTask(Runnable run, Worker w) {
            this.runnable = run;
            this.worker = w;
        }

        @Override
        public void dispose() {
            // When dispose is called from inside its own run on a ThreadPoolWorker, the worker is
            // shut down instead of disposed.
            if (this.runner == Thread.currentThread() && (this.worker instanceof ThreadPoolWorker)) {
                ((ThreadPoolWorker) this.worker).shutdown();
            } else {
                this.worker.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return this.worker.isDisposed();
        }

        @Override
        public void run() {
            this.runner = Thread.currentThread();
            try {
                this.runnable.run();
            } finally {
                // The finally block disposes the worker after every run, so a ThreadBoundTask
                // serves exactly one execution.
                dispose();
                this.runner = null;
            }
        }
    }

    static final class DisposableTask implements Runnable, Disposable {
        /**
         * Volatile so a dispose from another thread is seen before the next run.
         */
        volatile boolean disposed;
        final Runnable runnable;
        final Worker worker;

        DisposableTask(Runnable run, Worker w) {
            this.runnable = run;
            this.worker = w;
        }

        @Override
        public void dispose() {
            this.disposed = true;
            this.worker.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        @Override
        public void run() {
            if (!this.disposed) {
                try {
                    this.runnable.run();
                } catch (Throwable ex) {
                    // A throwable goes to FatalErrors.rethrowIfFatal first; if that returns, the
                    // worker is disposed before the error is rethrown through ErrorWrapper.
                    FatalErrors.rethrowIfFatal(ex);
                    this.worker.dispose();
                    throw ErrorWrapper.wrapOrThrow(ex);
                }
            }
        }
    }
}
