package w7;

/**
 * Text confirmed in an input dialog. onConfirmAndSave is used instead of onConfirm when the
 * dialog's extra checkbox is shown and checked.
 */
public interface InputCallback {
    void onConfirm(String inputText, String outputText);

    void onConfirmAndSave(String inputText, String outputText);
}
