package listeners;

/**
 * A screen with its own options dialog, opened from the toolbar action.
 */
public interface ActionListener {
    void showOptionsDialog();
}
