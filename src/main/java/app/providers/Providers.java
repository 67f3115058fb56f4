package app.providers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class Providers {

	static final Scheduler         primaryScheduler  = Schedulers.computation();
	static final Scheduler         secondaryScheduler  = Schedulers.io();
	static final ExecutorService   backgroundExecutor  = Executors.newCachedThreadPool();
	static final Executor          mainThreadExecutor  = new Handler(Looper.getMainLooper())::post;
	static final Providers         instance  = new Providers();

	public static Scheduler getPrimaryScheduler() {
		return primaryScheduler;
	}

	public static Scheduler getSecondaryScheduler() {
		return secondaryScheduler;
	}

	public static Scheduler computation() {
		return primaryScheduler;
	}

	public static Scheduler io() {
		return secondaryScheduler;
	}

	public static Scheduler getScheduler() {
		return secondaryScheduler;
	}

	public static Scheduler scheduler() {
		return secondaryScheduler;
	}

	public static Scheduler background() {
		return secondaryScheduler;
	}

	public static Scheduler backgroundScheduler() {
		return secondaryScheduler;
	}

	public static Scheduler getBackgroundScheduler() {
		return secondaryScheduler;
	}

	public static Scheduler workScheduler() {
		return secondaryScheduler;
	}

	public static Scheduler getProviderA() {
		return secondaryScheduler;
	}

	public static Executor getMainThreadExecutor() {
		return mainThreadExecutor;
	}

	public static Providers getInstance() {
		return instance;
	}

	public static Providers getExecutor() {
		return instance;
	}

	public static Providers getProviderB() {
		return instance;
	}

	public void execute(Runnable task) {
		backgroundExecutor.execute(task);
	}

	public void execute(Callable<?> task) {
		backgroundExecutor.submit(task);
	}

}
