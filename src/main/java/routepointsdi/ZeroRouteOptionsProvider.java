/*
 * Dagger-style factory for the route points list's zero default option group. Both get and the
 * static provide call zeroDefaultOptions on the RouteOptions module. A null result throws
 * NullPointerException through checkNotNullFromProvides.
 */
package routepointsdi;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class ZeroRouteOptionsProvider implements Provider<DialogOptions[]> {
    private final RouteOptions module;

    public ZeroRouteOptionsProvider(RouteOptions module) {
        this.module = module;
    }

    @Override
    public DialogOptions[] get() {
        return provide(module);
    }

    public static DialogOptions[] provide(RouteOptions module) {
        return Preconditions.checkNotNullFromProvides(module.zeroDefaultOptions());
    }
}
