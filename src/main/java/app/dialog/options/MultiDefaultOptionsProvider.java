/*
 * Exposes the multi-default favourite option group as an injectable Provider. get delegates to the
 * static factory, which asks the held DefaultOptions for the array and throws a
 * NullPointerException when that array is null.
 */
package app.dialog.options;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class MultiDefaultOptionsProvider implements Provider<DialogOptions[]> {
    private final DefaultOptions module;

    public MultiDefaultOptionsProvider(DefaultOptions module) {
        this.module = module;
    }

    @Override
    public DialogOptions[] get() {
        return provideMultiDefaultOptions(module);
    }

    /**
     * Static factory for the multi-default options; the array is returned through Preconditions.checkNotNullFromProvides.
     */
    public static DialogOptions[] provideMultiDefaultOptions(DefaultOptions provider) {
        return Preconditions.checkNotNullFromProvides(provider.multiDefaultOptions());
    }
}
