/*
 * Adds a simulate-mode-off entry to a dialog option array when the SIMULATE_MODE preference is on,
 * keeping the original last option last.
 */
package app.util3;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

public class DialogOptionsUtils {

    public static DialogOptions[] addSimulateModeOption(DialogOptions[] options) {
        if (PrefsUtils.getBoolean("SIMULATE_MODE")) {
            // Insert SIMULATE_MODE_OFF just before the last option
            DialogOptions[] dialogs2 = new DialogOptions[options.length + 1];
            // Copies all but the last option, so [A, B, C] becomes [A, B, SIMULATE_MODE_OFF, C];
            // the input array must not be empty.
            System.arraycopy(options, 0, dialogs2, 0, options.length - 1);
            dialogs2[options.length] = options[options.length - 1];
            dialogs2[options.length - 1] = DialogOptions.SIMULATE_MODE_OFF;
            options = dialogs2;
        }
        return options;
    }
}
