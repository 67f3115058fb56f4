/*
 * Provider for the zero default option group. Both get and provide ask the module's
 * zeroDefaultOptions and pass the result through Preconditions, which throws NullPointerException
 * when the module returns null.
 */
package lastmonitoreddi;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class ZeroTalneNexOptionsProvider implements Provider<DialogOptions[]> {
    private final TalneNexOptions module;

    public ZeroTalneNexOptionsProvider(TalneNexOptions module) {
        this.module = module;
    }

    @Override
    public DialogOptions[] get() {
        return provide(module);
    }

    public static DialogOptions[] provide(TalneNexOptions module) {
        return Preconditions.checkNotNullFromProvides(module.zeroDefaultOptions());
    }
}
