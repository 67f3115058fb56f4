/*
 * Dagger-style factory for the saved points list's zero default option group. Both get and the
 * static provide call zeroDefaultOptions on the SelraZoOptions module. A null result throws
 * NullPointerException through checkNotNullFromProvides.
 */
package privatepointsdi;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class ZeroSelraZoOptionsProvider implements Provider<DialogOptions[]> {
    private final SelraZoOptions module;

    public ZeroSelraZoOptionsProvider(SelraZoOptions module) {
        this.module = module;
    }

    @Override
    public DialogOptions[] get() {
        return provide(module);
    }

    public static DialogOptions[] provide(SelraZoOptions module) {
        return Preconditions.checkNotNullFromProvides(module.zeroDefaultOptions());
    }
}
