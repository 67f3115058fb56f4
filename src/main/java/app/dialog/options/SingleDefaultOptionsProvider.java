package app.dialog.options;

import javax.inject.Provider;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class SingleDefaultOptionsProvider implements Provider<DialogOptions[]> {

    /**
     * Static factory for the single-default options; the array is returned through w0.c.e.
     */
    public static DialogOptions[] provideSingleDefaultOptions(DefaultOptions provider) {
        return w0.c.e(provider.singleDefaultOptions());
    }
}
