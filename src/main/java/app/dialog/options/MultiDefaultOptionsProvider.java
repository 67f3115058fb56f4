package app.dialog.options;

import javax.inject.Provider;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class MultiDefaultOptionsProvider implements Provider<DialogOptions[]> {

    /**
     * Static factory for the multi-default options; the array is returned through w0.c.e.
     */
    public static DialogOptions[] provideMultiDefaultOptions(DefaultOptions provider) {
        return w0.c.e(provider.multiDefaultOptions());
    }
}
