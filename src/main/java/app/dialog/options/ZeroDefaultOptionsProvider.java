/*
 * Exposes the zero-default favourite option group as an injectable Provider. get delegates to the
 * static factory, which asks the held DefaultOptions for the array and throws a
 * NullPointerException if it is null.
 */
package app.dialog.options;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class ZeroDefaultOptionsProvider implements Provider<DialogOptions[]> {
    private final DefaultOptions module;

    public ZeroDefaultOptionsProvider(DefaultOptions module) {
        this.module = module;
    }

    @Override
    public DialogOptions[] get() {
        return provideZeroDefaultOptions(module);
    }

    /**
     * Static factory for the zero-default options; the array is returned through Preconditions.checkNotNullFromProvides.
     */
    public static DialogOptions[] provideZeroDefaultOptions(DefaultOptions provider) {
        return Preconditions.checkNotNullFromProvides(provider.zeroDefaultOptions());
    }
}
