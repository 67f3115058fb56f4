/*
 * Stores a file's modification time and size as longs; the no-argument constructor leaves both at
 * 0 for the setters to fill.
 */
package pl.com.tt.seeingasistantmove.models;

public class ImportedFile {

    private long modifiedDate;

    private long size;

    public ImportedFile() {
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public long getSize() {
        return size;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public ImportedFile(long modifiedDate, long size) {

        this.modifiedDate = modifiedDate;
        this.size = size;
    }
}
