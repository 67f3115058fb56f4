/*
 * Describes one file to import: the File, its GeneralHelper.TYPE and a directory string, all
 * replaceable through setters.
 */
package pl.com.tt.seeingasistantmove.models;

import java.io.File;

import pl.com.tt.seeingasistantmove.db.helpers.GeneralHelper;

public class ImportModel {

    private File mFile;

    private String mDir;

    private GeneralHelper.TYPE mType;

    public ImportModel(File file, GeneralHelper.TYPE type, String dir) {
        mFile = file;
        mType = type;
        mDir = dir;
    }

    public String getDir() {
        return mDir;
    }

    public File getFile() {
        return mFile;
    }

    /**
     * The name is read from the File, so this throws a NullPointerException when the file is null.
     */
    public String getFileName() {
        return mFile.getName();
    }

    public GeneralHelper.TYPE getType() {
        return mType;
    }

    public void setDir(String dir) {
        mDir = dir;
    }

    public void setFile(File mFile) {
        this.mFile = mFile;
    }

    public void setType(GeneralHelper.TYPE mType) {
        this.mType = mType;
    }
}
