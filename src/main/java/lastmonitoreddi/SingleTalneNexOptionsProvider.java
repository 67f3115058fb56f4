/*
 * Provider for the single default option group. Both get and provide ask the module's
 * singleDefaultOptions and pass the result through Preconditions, which throws
 * NullPointerException when the module returns null.
 */
package lastmonitoreddi;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class SingleTalneNexOptionsProvider implements Provider<DialogOptions[]> {
    private final TalneNexOptions module;

    public SingleTalneNexOptionsProvider(TalneNexOptions module) {
        this.module = module;
    }

    @Override
    public DialogOptions[] get() {
        return provide(module);
    }

    public static DialogOptions[] provide(TalneNexOptions module) {
        return Preconditions.checkNotNullFromProvides(module.singleDefaultOptions());
    }
}
