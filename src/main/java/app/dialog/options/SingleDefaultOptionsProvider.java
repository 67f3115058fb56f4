/*
 * Exposes the single-default favourite option group as an injectable Provider. get delegates to
 * the static factory, which asks the held DefaultOptions for the array and throws a
 * NullPointerException when that array is null.
 */
package app.dialog.options;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class SingleDefaultOptionsProvider implements Provider<DialogOptions[]> {
    private final DefaultOptions module;

    public SingleDefaultOptionsProvider(DefaultOptions module) {
        this.module = module;
    }

    @Override
    public DialogOptions[] get() {
        return provideSingleDefaultOptions(module);
    }

    /**
     * Static factory for the single-default options; the array is returned through Preconditions.checkNotNullFromProvides.
     */
    public static DialogOptions[] provideSingleDefaultOptions(DefaultOptions provider) {
        return Preconditions.checkNotNullFromProvides(provider.singleDefaultOptions());
    }
}
