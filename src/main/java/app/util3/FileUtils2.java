package app.util3;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public final class FileUtils2 {
    private FileUtils2() {
    }

    /**
     * Appends the contents of the files, in list order, to target. Files that do not exist are
     * skipped. Returns false when writing fails.
     */
    public static boolean addToFile(File target, List<File> files) {
        try (OutputStream out = new FileOutputStream(target, true)) {
            for (File file : files) {
                if (file.exists()) {
                    FileUtils.copyFile(file, out);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
