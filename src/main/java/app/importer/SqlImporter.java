/*
 * Copies a .sql file, matched case-insensitively, into the system temporary folder under the same
 * name and queues it in selectedImports, returning true. Any other file is left untouched and
 * returns false.
 */
package app.importer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import pl.com.tt.seeingasistantmove.models.ImportModel;

public class SqlImporter {
public boolean copySqlToTemp(File processedFile, ArrayList<ImportModel> selectedImports, ArrayList<ImportModel> pendingImports) throws IOException {
if (FilenameUtils.getExtension(processedFile.getName().toLowerCase()).equals("sql")) {
String destinationPath = System.getProperty("java.io.tmpdir", ".");
File destinationFile = new File(destinationPath, processedFile.getName());

if (destinationFile.exists()) {
destinationFile.delete();
destinationFile.createNewFile();
}

// The type and folder come from the head of pendingImports, so that list must not be empty.
selectedImports.add(new ImportModel(destinationFile, pendingImports.get(0).getType(), pendingImports.get(0).getDir()));

FileUtils.copyFile(processedFile, destinationFile);

return true;
}
return false;
}
}
