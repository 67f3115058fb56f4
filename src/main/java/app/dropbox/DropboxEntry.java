/*
 * Pairs two strings, kept by the FilePair base, with the Dropbox Metadata of the entry they
 * describe.
 */
package app.dropbox;

import com.dropbox.core.v2.files.Metadata;

public class DropboxEntry extends FilePair {

    private Metadata metadata;

    public DropboxEntry(String first, String second, Metadata metadata){
        super(first,second);
        this.metadata = metadata;
    }

    public Metadata getMetadata() {
        return metadata;
    }
}
