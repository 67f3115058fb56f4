package w7;

/**
 * Answer to "replace the existing file?" during an import.
 */
public interface ImportCallback {
    void replaceFile();

    void replaceAndRemember();

    void skipFile();

    void skipAndRemember();
}
