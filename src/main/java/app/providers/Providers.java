/*
 * Holds app-wide RxJava schedulers and executors as static singletons. Each scheduler field is
 * built through an RxJavaPlugins init hook from a Callable whose nested holder class creates the
 * real scheduler, and the public getters pass the primary and secondary schedulers through the
 * matching RxJavaPlugins on-hooks so installed overrides apply. Background tasks go to one
 * single-thread executor, and main-thread work is posted to the main Looper.
 */
package app.providers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

public final class Providers {

	/**
	 * Each init hook gets the Callable; with no init handler installed RxJavaPlugins calls it at
	 * once, so these fields are filled when Providers is first loaded.
	 */
	static final Scheduler         featureFlagsScheduler  = RxJavaPlugins.initSingleScheduler(new FeatureFlagsTask());
	static final Scheduler         primaryScheduler  = RxJavaPlugins.initComputationScheduler(new PrimaryTask());
	static final Scheduler         secondaryScheduler  = RxJavaPlugins.initIoScheduler(new SecondaryTask());
	static final Scheduler         sharedScheduler  = TrampolineScheduler.instance();
	static final Scheduler         auxiliaryScheduler  = RxJavaPlugins.initNewThreadScheduler(new AuxiliaryTask());
	/**
	 * One worker thread, so tasks run one at a time in submission order.
	 */
	static final ExecutorService   backgroundExecutor  = Executors.newSingleThreadExecutor();
	/**
	 * Handler.post used as an Executor: each Runnable is queued on the main Looper and runs on the
	 * UI thread.
	 */
	static final Executor          mainThreadExecutor  = new Handler(Looper.getMainLooper())::post;
	static final Providers         instance  = new Providers();

	public static Scheduler getPrimaryScheduler() {
		return RxJavaPlugins.onComputationScheduler(primaryScheduler);
	}

	public static Scheduler getSecondaryScheduler() {
		return RxJavaPlugins.onIoScheduler(secondaryScheduler);
	}

	public static Executor getMainThreadExecutor() {
		return mainThreadExecutor;
	}

	public static Providers getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		backgroundExecutor.execute(task);
	}

	public void execute(Callable<?> task) {
		// The Future from submit is dropped, so the task's result never reaches the caller.
		backgroundExecutor.submit(task);
	}

	static final class PrimaryTask implements Callable<Scheduler> {

		@Override
		public Scheduler call() {
			return PrimaryHolder.instance;
		}

		// Created lazily on the first call()
		static final class PrimaryHolder {
			static final Scheduler instance = new ComputationScheduler();
		}

	}

	static final class FeatureFlagsTask implements Callable<Scheduler> {

		@Override
		public Scheduler call() {
			return FeatureFlagsHolder.instance;
		}

		static final class FeatureFlagsHolder {
			static final Scheduler instance = new SingleScheduler();
		}

	}

	static final class AuxiliaryTask implements Callable<Scheduler> {

		@Override
		public Scheduler call() {
			return AuxiliaryHolder.instance;
		}

		static final class AuxiliaryHolder {
			static final Scheduler instance = new NewThreadScheduler();
		}

	}

	static final class SecondaryTask implements Callable<Scheduler> {

		@Override
		public Scheduler call() {
			return SecondaryHolder.instance;
		}

		static final class SecondaryHolder {
			static final Scheduler instance = new IoScheduler();
		}

	}

}
