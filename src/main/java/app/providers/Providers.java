package app.providers;

import java.util.concurrent.Callable;

import app.hooks.SchedulerHooks;
import app.rx.Scheduler;
import app.schedulers.AuxiliaryScheduler;
import app.schedulers.FeatureFlags;
import app.schedulers.PrimaryScheduler;
import app.schedulers.SecondaryScheduler;
import app.schedulers.SharedScheduler;

public final class Providers {

	/**
	 * Each hook gets a Callable rather than a built scheduler, so a holder class and its scheduler
	 * are created only when call() first runs.
	 */
	static final Scheduler         featureFlagsScheduler  = SchedulerHooks.initFeatureFlags(new FeatureFlagsTask());
	static final Scheduler         primaryScheduler  = SchedulerHooks.initPrimary(new PrimaryTask());
	static final Scheduler         secondaryScheduler  = SchedulerHooks.initSecondary(new SecondaryTask());
	static final Scheduler         sharedScheduler  = SharedScheduler.instance();
	static final Scheduler         auxiliaryScheduler  = SchedulerHooks.initAuxiliary(new AuxiliaryTask());

	/**
	 * Every call goes through the hook instead of returning the field directly.
	 */
	public static Scheduler getPrimaryScheduler() {
		return SchedulerHooks.onPrimary(primaryScheduler);
	}

	public static Scheduler getSecondaryScheduler() {
		return SchedulerHooks.onSecondary(secondaryScheduler);
	}

	static final class PrimaryTask implements Callable<Scheduler> {

		@Override
		public Scheduler call() {
			return PrimaryHolder.instance;
		}

		// Created lazily on the first call()
		static final class PrimaryHolder {
			static final Scheduler instance = new PrimaryScheduler();
		}

	}

	static final class FeatureFlagsTask implements Callable<Scheduler> {

		@Override
		public Scheduler call() {
			return FeatureFlagsHolder.instance;
		}

		/**
		 * The JVM initialises a holder class once, on first access, so call() needs no locking to
		 * build a single instance.
		 */
		static final class FeatureFlagsHolder {
			static final Scheduler instance = new FeatureFlags();
		}

	}

	static final class AuxiliaryTask implements Callable<Scheduler> {

		@Override
		public Scheduler call() {
			return AuxiliaryHolder.instance;
		}

		static final class AuxiliaryHolder {
			static final Scheduler instance = new AuxiliaryScheduler();
		}

	}

	static final class SecondaryTask implements Callable<Scheduler> {

		@Override
		public Scheduler call() {
			return SecondaryHolder.instance;
		}

		static final class SecondaryHolder {
			static final Scheduler instance = new SecondaryScheduler();
		}

	}

}
