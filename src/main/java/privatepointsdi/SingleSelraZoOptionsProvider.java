/*
 * Dagger-style factory for the saved points list's single default option group. Both get and the
 * static provide read singleDefaultOptions from the SelraZoOptions module. A null array throws
 * NullPointerException in checkNotNullFromProvides.
 */
package privatepointsdi;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class SingleSelraZoOptionsProvider implements Provider<DialogOptions[]> {
    private final SelraZoOptions module;

    public SingleSelraZoOptionsProvider(SelraZoOptions module) {
        this.module = module;
    }

    @Override
    public DialogOptions[] get() {
        return provide(module);
    }

    public static DialogOptions[] provide(SelraZoOptions module) {
        return Preconditions.checkNotNullFromProvides(module.singleDefaultOptions());
    }
}
