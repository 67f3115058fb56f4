package app.dialog.options;

import javax.inject.Provider;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class ZeroDefaultOptionsProvider implements Provider<DialogOptions[]> {

    /**
     * Static factory for the zero-default options; the array is returned through w0.c.e.
     */
    public static DialogOptions[] provideZeroDefaultOptions(DefaultOptions provider) {
        return w0.c.e(provider.zeroDefaultOptions());
    }
}
