package callbacks;

/**
 * Told when the user asks to go back to the settings from the monitoring dialog.
 */
public interface ImportFolders {
    void onReturnToSettingsClicked();
}
