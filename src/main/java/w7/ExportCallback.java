package w7;

/**
 * Receives the name of a database picked or created in the database dialog.
 */
public interface ExportCallback {
    void onExport(String name);
}
