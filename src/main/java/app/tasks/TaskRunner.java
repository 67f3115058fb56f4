/*
 * One eagerly created instance holds a Handler on the main Looper, and execute and its four alias
 * methods all post to it, so tasks run on the main thread after the caller returns. The static
 * methods return Rx Schedulers without touching that instance.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs tasks later on the main thread and hands out the schedulers for Rx chains.
 */
public final class TaskRunner {

    private static final TaskRunner INSTANCE = new TaskRunner();

    /**
     * Bound to the main Looper, so tasks posted from any thread run there in queue order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TaskRunner() {
    }

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        // The task runs in a later message on the main thread, never inside this call, even when
        // the caller is already on that thread.
        handler.post(task);
    }

    public void exec(Runnable task) {
        execute(task);
    }

    public void post(Runnable task) {
        execute(task);
    }

    public void postToMainThread(Runnable task) {
        execute(task);
    }

    public void runOnMainThread(Runnable task) {
        execute(task);
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler getMainScheduler() {
        return mainThread();
    }

    public static Scheduler mainThreadScheduler() {
        return mainThread();
    }

    /**
     * Schedulers.io() is RxJava's pool for blocking work; ioScheduler returns the same one.
     */
    public static Scheduler scheduler() {
        return Schedulers.io();
    }

    public static Scheduler getScheduler() {
        return mainThread();
    }

    public static Scheduler ioScheduler() {
        return scheduler();
    }
}
