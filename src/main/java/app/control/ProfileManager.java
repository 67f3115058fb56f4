/*
 * Manages user settings profiles, stored as JSON files with a ".samdat" extension in the external
 * "Seeing Assistant Move/profiles" folder. Values move between those files and the app preferences
 * through SASettings and Gson. Loading reads a file, writes its settings into preferences, records
 * the bare profile name under "current_profile", posts a ProfileChangedEvent and speaks a result.
 * Creating and saving go the other way, serializing a new SASettings(true) into a file.
 * "current_profile" is the shared state: several methods rebuild the file name from it by
 * appending ".samdat". "default.samdat" has special handling: a localized display name, no plain
 * overwrite, and use as the fallback.
 */
package app.control;

import app.dropbox.FilePair;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import app.util3.AlertUtils;
import app.util3.TileFiles;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.dialoges.ProfileResetDialog;
import pl.com.tt.seeingasistantmove.events.ProfileChangedEvent;
import pl.com.tt.seeingasistantmove.models.SASettings;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import analytics.Analytics;

import w7.ConfirmCallback;
import w7.InputCallback;

public class ProfileManager {
    /**
     * Lists profile files for display, keeping only names whose extension is exactly "samdat" and
     * stripping it, so "walk.samdat" becomes "walk" in both fields of the FilePair.
     * "default.samdat" is shown under the localized default-profile string instead. If the folder
     * cannot be listed, list() gives null and an empty list is returned without logging.
     */
    @NonNull
    public static ArrayList<FilePair> getProfileNames() {
        ArrayList<FilePair> pairs = new ArrayList<>();
        File sam = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
        String[] profiles = sam.list();
        if (profiles != null) {
            for (String profile : profiles) {
                if (FilenameUtils.getExtension(profile).equals("samdat")) {
                    String textToDisplay = "default.samdat".equals(profile) ?
                            SAMove.getString2(R.string.default_profile) : profile;
                    pairs.add(new FilePair(FilenameUtils.removeExtension(textToDisplay), FilenameUtils.removeExtension(textToDisplay)));
                }
            }
            Analytics.logValue("ProfileManager", "getProfilesWithoutExtensionsArray, profiles size:", pairs.size());
        }
        return pairs;
    }

    /**
     * Choosing the default profile opens a ProfileResetDialog instead of reading the file; any
     * other choice is loaded from disk.
     */
    private static void loadProfileWithPrompt(final Activity activity, final File sam, final String selectedProfile) {
        if (Objects.equals(selectedProfile, "default.samdat")) {
            new ProfileResetDialog().show(activity);
        } else {
            File profile = new File(sam, selectedProfile);
            SASettings settings;
            Gson gson = new Gson();
            try {
                // "current_profile" is written before the read, so it names the chosen profile
                // even when the read or parse below fails.
                PrefsUtils.putString("current_profile", FilenameUtils.removeExtension(selectedProfile));
                settings = gson.fromJson(FileUtils.readFileToString(profile, "UTF-8"), SASettings.class);
                // A file that parses to null, such as an empty one, or that has a monitor radius
                // of 0, is treated as unusable, and preferences are reset to defaults instead.
                if (settings == null || settings.getMonitorRadius() == 0) {
                    PrefsUtils.setDefaultPreferences(false);
                } else {
                    settings.writeToPreferences();
                }
                EventBus.getDefault().post(new ProfileChangedEvent(selectedProfile));
                AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.profile_loaded);
            } catch (IOException | JsonParseException e) {
                AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.error_while_loaded_profile);
            }
        }
    }

    /**
     * Same steps as the non-default branch of loadProfileWithPrompt, with no special case, so
     * picking "default.samdat" here reads that file like any other.
     */
    private static void loadProfileFile(final File sam, final String selectedProfile) {
        File profile = new File(sam, selectedProfile);
        Gson gson = new Gson();
        try {
            PrefsUtils.putString("current_profile", FilenameUtils.removeExtension(selectedProfile));
            SASettings settings = gson.fromJson(FileUtils.readFileToString(profile, "UTF-8"), SASettings.class);
            if (settings == null || settings.getMonitorRadius() == 0) {
                PrefsUtils.setDefaultPreferences(false);
            } else {
                settings.writeToPreferences();
            }
            EventBus.getDefault().post(new ProfileChangedEvent(selectedProfile));
            AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.profile_loaded);
        } catch (IOException | JsonParseException e) {
            AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.error_while_loaded_profile);
        }
    }

    /**
     * Reports the outcome as a code: 1 when the file does not exist, 0 after a load, 2 when
     * reading or parsing fails. Passing "home" looks for "home.samdat" and stores "home" as
     * current. Unlike the picker loaders, a null result or zero monitor radius leaves the existing
     * preferences unchanged, and the spoken message includes the extension.
     */
    public static int loadProfile(@NonNull String name) {
        Analytics.log("ProfileManager", "loadProfile");
        File sam = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
        if (!name.endsWith(".samdat")) {
            name = name + ".samdat";
        }
        File profiles = new File(sam, name);

        if (!profiles.exists()) {
            return 1;
        } else {
            SASettings settings;
            Gson gson = new Gson();
            try {
                PrefsUtils.putString("current_profile", FilenameUtils.removeExtension(name));
                settings = gson.fromJson(FileUtils.readFileToString(profiles, "UTF-8"), SASettings.class);
                if (settings != null && settings.getMonitorRadius() != 0) {
                    settings.writeToPreferences();
                }
                EventBus.getDefault().post(new ProfileChangedEvent(name));
                AlertUtils.sayMessageWithContext(SAMove.getAppContext(), String.format(SAMove.getString2(R.string.loaded_profile_s), name));
                return 0;
            } catch (IOException | JsonParseException e) {
                AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.error_while_loaded_profile);
                return 2;
            }
        }
    }

    /**
     * Reached when a save targets the default profile; confirming leads into creating a named
     * profile where the settings can go, and cancelling does nothing.
     */
    private void showCannotSaveDialog(@NonNull Activity activity) {
        Dialogs.createSaveDialog(activity, activity.getString(R.string.cannot_save_profile), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                createProfileWithDialog(activity);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * Any failure while writing is only printed, and "current_profile" is switched to "default"
     * even then.
     */
    public static void createDefaultProfile() {
        Analytics.log("ProfileManager", "setDefaultProfile");
        try {
            SASettings settings = new SASettings(true);
            File sam = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
            File profile = new File(sam, "default.samdat");
            if (!profile.exists()) profile.createNewFile();
            FileUtils.write(profile, new Gson().toJson(settings), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PrefsUtils.putString("current_profile", FilenameUtils.removeExtension("default.samdat"));
    }

    /**
     * Asks for a name and saves the settings from SASettings(true) as a new profile, which becomes
     * the current one.
     */
    public void createProfileWithDialog(@NonNull final Activity activity) {
        Analytics.log("ProfileManager", "createProfile");
        Dialogs.showInputDialog(activity, "", SAMove.getString2(R.string.enter_profile_name), R.string.button_ok, new InputCallback() {
            @Override
            public void onConfirm(String text, String value) {
                try {
                    File sam = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
                    File profile = new File(sam, value + ".samdat");
                    // An existing profile is never overwritten; the user is told and nothing
                    // changes.
                    if (profile.exists()) {
                        AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.profile_with_that_name_alread_exist);
                        return;
                    }
                    PrefsUtils.putString("current_profile", value);
                    SASettings settings = new SASettings(true);
                    profile.createNewFile();
                    FileUtils.write(profile, new Gson().toJson(settings), "UTF-8");
                    settings.writeToPreferences();
                    AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.profile_created);
                    EventBus.getDefault().post(new ProfileChangedEvent(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConfirmAndSave(String text, String value) {
            }
        }).show();
    }

    /**
     * Like createProfileWithDialog, but after writing the new profile it loads "default.samdat"
     * instead of posting an event for the new one.
     */
    public void createProfileAndLoadDefault(@NonNull final Activity activity) {
        Analytics.log("ProfileManager", "createProfile");
        Dialogs.showInputDialog(activity, "", SAMove.getString2(R.string.enter_profile_name), R.string.button_ok, new InputCallback() {
            @Override
            public void onConfirm(String text, String value) {
                try {
                    File sam = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
                    File profile = new File(sam, value + ".samdat");
                    if (profile.exists()) {
                        AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.profile_with_that_name_alread_exist);
                        return;
                    }
                    PrefsUtils.putString("current_profile", value);
                    SASettings settings = new SASettings(true);
                    profile.createNewFile();
                    FileUtils.write(profile, new Gson().toJson(settings), "UTF-8");
                    settings.writeToPreferences();
                    AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.profile_created);
                    // When the default file exists, loadProfile switches "current_profile" to
                    // "default", so the new profile is saved but not current. When it is missing,
                    // loadProfile returns 1, which is ignored, and the new name stays current.
                    loadProfile("default.samdat");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConfirmAndSave(String text, String value) {
            }
        }).show();
    }

    /**
     * Selections go through loadProfileWithPrompt, so the default entry opens the reset dialog.
     */
    public void showLoadProfileDialog(@NonNull final Activity activity) {
        Analytics.log("ProfileManager", "loadProfile");
        final File sam = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
        Dialogs.createProfilesDialog(activity, selectedProfile -> loadProfileWithPrompt(activity, sam, selectedProfile))
                .show();
    }

    /**
     * Selections go through loadProfileFile, so the default entry is read from its file.
     */
    public void showLoadProfileDialogFile(@NonNull final Activity activity) {
        Analytics.log("ProfileManager", "loadProfile");
        final File sam = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
        Dialogs.createProfilesDialog(activity, selectedProfile -> loadProfileFile(sam, selectedProfile))
                .show();
    }

    /**
     * On first run, preferences are reset to defaults, written out as the default profile, then
     * loaded. Because createDefaultProfile sets "current_profile" to "default", the load reads
     * "default.samdat". "first_run" is only read here, not cleared.
     */
    public void loadProfileOnFirstRun(@NonNull SharedPreferences sp) {
        Analytics.log("ProfileManager", "loadProfileOnFirstRun");
        if (sp.getBoolean("first_run", true)) {
            PrefsUtils.setDefaultPreferences(true);
            createDefaultProfile();
            loadProfile(PrefsUtils.getString("current_profile") + ".samdat");
        }
    }

    /**
     * Acts only when the current profile's file is missing. It then loads the default profile if
     * that file exists, or creates it from the current settings. When the current file exists,
     * nothing is loaded.
     */
    public void loadProfileOrSetDefault() {
        Analytics.log("ProfileManager", "loadProfileOrSetDefault");
        File profile = new File(TileFiles.getExternalFile("Seeing Assistant Move/profiles"), PrefsUtils.getString("current_profile") + ".samdat");
        if (!profile.exists()) {
            File defaultProfile = new File(TileFiles.getExternalFile("Seeing Assistant Move/profiles"), "default.samdat");
            if (defaultProfile.exists()) {
                loadProfile("default.samdat");
            } else {
                ProfileManager.createDefaultProfile();
            }
        }
    }

    /**
     * Copies only the seven monitoring and gesture switches from the current profile file into
     * preferences, leaving other settings as they are. Only IOException is caught, so a JSON parse
     * error reaches the caller.
     */
    public void loadSwitchPreferences() {
        Analytics.log("ProfileManager", "loadSwitchPreferences");
        File sam = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
        String name = PrefsUtils.getString("current_profile") + ".samdat";
        File profiles = new File(sam, name);
        SASettings settings;
        Gson gson = new Gson();
        try {
            PrefsUtils.putString("current_profile", FilenameUtils.removeExtension(name));
            settings = gson.fromJson(FileUtils.readFileToString(profiles, "UTF-8"), SASettings.class);
            // A null or zero-radius result resets all preferences, not just the switches.
            if (settings == null || settings.getMonitorRadius() == 0) {
                PrefsUtils.setDefaultPreferences(false);
            } else {
                PrefsUtils.putBoolean("monitor_where_i_am", settings.getMonitorWhereIAm());
                PrefsUtils.putBoolean("monitor_favorite", settings.getMonitorFavorite());
                PrefsUtils.putBoolean("monitor_saved", settings.getMonitorSaved());
                PrefsUtils.putBoolean("monitor_active", settings.getMonitorActive());
                PrefsUtils.putBoolean("monitor_osm", settings.getMonitorOSM());
                PrefsUtils.putBoolean("monitor_inform_on_change", settings.getMonitorInformOnChange());
                PrefsUtils.putBoolean("call_monitored_gesture", settings.getMonitorCallGesture());
            }
            EventBus.getDefault().post(new ProfileChangedEvent(name));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveCurrentProfile(@NonNull Activity activity) {
        saveCurrentProfileWithInfo(true, activity);
    }

    /**
     * Overwrites the current profile's file with SASettings(true); showInfo only controls the
     * spoken confirmation.
     */
    public void saveCurrentProfileWithInfo(boolean showInfo, @NonNull Activity activity) {
        Analytics.logValue("ProfileManager", "saveCurrentProfile, showInfo", showInfo);
        try {
            String currentProfile = PrefsUtils.getString("current_profile");
            SASettings settings = new SASettings(true);
            File sam = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
            // The check tests for "samdat" without the dot, so "work" becomes "work.samdat" and a
            // name already ending in "samdat" is used as is.
            if (!currentProfile.endsWith("samdat")) {
                currentProfile = currentProfile + ".samdat";
            }
            if (currentProfile.equals("default.samdat")) {
                showCannotSaveDialog(activity);
            } else {
                File profile = new File(sam, currentProfile);
                // The old file is deleted and recreated, so the result holds only the new JSON.
                if (profile.exists()) {
                    profile.delete();
                }
                profile.createNewFile();
                FileUtils.write(profile, new Gson().toJson(settings), "UTF-8");
                if (showInfo) {
                    AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.saved_profile_settings);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
