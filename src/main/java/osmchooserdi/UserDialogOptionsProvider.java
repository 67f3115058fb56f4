/*
 * Supplies the module's user-mode options, USER_CATEGORIES then CANCEL, and rejects a null result.
 */
package osmchooserdi;

import dagger.internal.Preconditions;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;

public final class UserDialogOptionsProvider {

    public static DialogOptions[] provide(OsmChooserModule module) {
        return Preconditions.checkNotNullFromProvides(module.userDialogOptions());
    }
}
