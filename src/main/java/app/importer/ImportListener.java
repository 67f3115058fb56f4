package app.importer;

/**
 * Told when one file of the import queue has been handled, stored or not.
 */
public interface ImportListener {
    void onImportFinished();
}
