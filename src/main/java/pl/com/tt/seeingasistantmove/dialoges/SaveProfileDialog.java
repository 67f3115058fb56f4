/*
 * Asks whether to save the current profile and then carries on with the profile flow, based on the
 * answer and two constructor flags. Either answer is first stored under
 * PROFILE_MANAGER_SAVE_PROFILE_STATE and the dialog is dismissed. Yes saves the profile, then
 * reloads current_profile, or opens the load-profile dialog when fromManager is true. No does the
 * same unless the profile was never saved before, in which case profile creation starts.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.control.ProfileManager;
import app.ui.binding.CellCheckboxDialogBinding;

import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class SaveProfileDialog extends DialogFragment {


    /**
     * Unboxed in onSaveDeclined, so it must not be null. When false, a declined save leads to
     * profile creation.
     */
    private Boolean savedBefore;
    /**
     * Also unboxed. When true, both answers open the load-profile dialog instead of reloading the
     * stored current profile.
     */
    private Boolean fromManager;

    public SaveProfileDialog(Boolean savedBefore, Boolean fromManager) {
        this.savedBefore = savedBefore;
        this.fromManager = fromManager;
    }

    /**
     * Stores the checkbox state as the manager dialog window state.
     */
    private static void saveManagerWindowState(CompoundButton button, boolean isChecked) {
        PrefsUtils.putBoolean("_MANAGER_DIALOG_WINDOW_STATE", isChecked);
    }

    private void onSaveConfirmed(ProfileManager profileManager, DialogInterface dialog, int which) {
        PrefsUtils.putBoolean("PROFILE_MANAGER_SAVE_PROFILE_STATE", true);
        dialog.dismiss();
        profileManager.saveCurrentProfile(requireActivity());
        // Example: with fromManager false and current_profile holding "work", that profile is
        // reloaded right after saving. With fromManager true, the load dialog appears instead.
        if (!fromManager)
            ProfileManager.loadProfile(PrefsUtils.getString("current_profile"));
        else profileManager.showLoadProfileDialogFile(requireActivity());
    }

    private void onSaveDeclined(ProfileManager profileManager, DialogInterface dialog, int which) {
        PrefsUtils.putBoolean("PROFILE_MANAGER_SAVE_PROFILE_STATE", false);
        dialog.dismiss();
        if (savedBefore) {
            if (!fromManager) {
                ProfileManager.loadProfile(PrefsUtils.getString("current_profile"));
            } else {
                profileManager.showLoadProfileDialogFile(requireActivity());
            }
        } else profileManager.createProfileWithDialog(requireActivity());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final CheckBox cb = CellCheckboxDialogBinding.inflate(getLayoutInflater()).checkBox;
        // One ProfileManager instance is shared by both button handlers.
        final ProfileManager profileManager = new ProfileManager();
        // the checkbox is hidden for the default profile
        if (PrefsUtils.getString("current_profile").equals("default"))
            cb.setVisibility(View.INVISIBLE);
        // Each toggle is written at once, whichever button is pressed later.
        cb.setOnCheckedChangeListener((button, isChecked) -> saveManagerWindowState(button, isChecked));

        builder.setMessage(R.string.save_current_profile_settings)
                .setCancelable(true)
                .setView(cb.getRootView())
                .setPositiveButton(R.string.button_yes, (dialogInterface, i) -> onSaveConfirmed(profileManager, dialogInterface, i))
                .setNegativeButton(R.string.button_no, (dialogInterface, i) -> onSaveDeclined(profileManager, dialogInterface, i));
        AlertDialog alertDialog = builder.create();
        // Applied to the created dialog after the builder's setCancelable(true), these calls mark
        // the dialog non-cancelable and make it ignore outside touches.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

}
