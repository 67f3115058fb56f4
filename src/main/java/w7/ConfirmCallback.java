package w7;

/**
 * Answer of a yes/no dialog. Back or an outside touch counts as cancel.
 */
public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
