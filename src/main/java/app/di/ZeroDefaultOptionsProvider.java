package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

/**
 * Holds no cache. Each get() asks the module again and passes the array through Preconditions.checkNotNullFromProvides.
 */
public final class ZeroDefaultOptionsProvider implements Provider<DialogOptions[]> {
  private final DefaultOptionsModule module;

  public ZeroDefaultOptionsProvider(DefaultOptionsModule module) {
    this.module = module;
  }

  @Override
  public DialogOptions[] get() {
    return provideZeroDefaultOptions(module);
  }

  /**
   * Static so the same result is available without a provider instance.
   */
  public static DialogOptions[] provideZeroDefaultOptions(DefaultOptionsModule module) {
    return Preconditions.checkNotNullFromProvides(module.zeroDefaultOptions());
  }
}
