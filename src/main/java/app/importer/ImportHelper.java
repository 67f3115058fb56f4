/*
 * Drives a queue of imports: pendingImports holds source files from the import folders and
 * selectedImports holds copies staged in the temporary directory. Each step runs importNextFile,
 * which handles the head of pendingImports (extracting a zip's single entry first). Once
 * pendingImports is empty, it copies each staged .sql file into the database or route folder.
 * Steps chain through scheduleNextFile, which hands importNextFromList to the Providers executor
 * and only then drops the head of pendingImports, so every path that ends a file, including dialog
 * callbacks and the GPX parser's onImportFinished, has to call it. When both lists are empty or
 * the import was cancelled, an ImportEvent reports whether any file was imported.
 */
package app.importer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import w7.ImportCallback;
import app.storage.DatabaseHelper;
import app.storage.RouteDatabaseHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;

import app.db.DatabaseManager;
import app.db.RouteDatabaseManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

import app.location.GeofenceManager;
import app.providers.Providers;
import app.ui.adapters.DialogOptionsAdapter;
import app.util3.TileFiles;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.helpers.GeneralHelper;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.events.ImportEvent;
import pl.com.tt.seeingasistantmove.models.ImportModel;
import pl.com.tt.seeingasistantmove.models.ImportedFile;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import analytics.Analytics;

public class ImportHelper extends ImportBase implements ImportListener {
private final Activity activity;
/**
* Imported file type database or route
*/
private GeneralHelper.TYPE importType = GeneralHelper.TYPE.UNKNOWN;
/**
* List of files to import
*/
private ArrayList<ImportModel> pendingImports = new ArrayList<>();
/**
* List of files to copy from the temporary folder (sql)
*/
private final ArrayList<ImportModel> selectedImports = new ArrayList<>();

/**
 * Remembered answer to the replace question: null asks each time, TRUE replaces and FALSE skips
 * existing databases or routes. Only the remember callbacks set it and nothing here resets it, so
 * it holds for the rest of this helper's use.
 */
private Boolean replaceChoice = null;
/**
 * Checked at the start of importNextFile, so the current file finishes and the next step posts the
 * ImportEvent.
 */
private boolean importCancelled = false;
/**
 * Set when a .sql file is staged or a database or route file is copied into place. It is sent in
 * the ImportEvent.
 */
private boolean fileImported = false;

public ImportHelper(Activity activity) {
this.activity = activity;

importType = GeneralHelper.TYPE.UNKNOWN;
}

public ImportHelper(Activity activity, GeneralHelper.TYPE type) {
this.activity = activity;
importType = type;
}

private void scheduleNextFile() {
Analytics.log("ImportHelper", "jumpToNextFile");

Providers.getInstance().execute(this::importNextFromList);
}

private void askReplaceDatabase() {
// Each answer deletes the staged file at the head of selectedImports, drops that head and
// schedules the next step. The remember answers also fix replaceChoice, so later conflicts are
// decided without a dialog.
ImportCallback defaultCallback = new ImportCallback() {
@Override
public void skipFile() {
selectedImports.get(0).getFile().delete();
selectedImports.remove(0);
scheduleNextFile();
}

@Override
public void replaceFile() {
// The copy runs on the Providers executor rather than in the dialog callback. On IOException the
// staged file is still dropped, so the queue keeps moving.
Providers.getInstance().execute(() -> {
try {
FileUtils.copyFile(
selectedImports.get(0).getFile(),
new File(TileFiles.getExternalFile("Seeing Assistant Move/database"), selectedImports.get(0).getFile().getName())
);
fileImported = true;

// A database named favorite, with any extension, also calls onClientConnected on GeofenceManager
// after the copy.
if (FilenameUtils.removeExtension(selectedImports.get(0).getFile().getName()).equals("favorite")) {
GeofenceManager.getInstance(activity).onClientConnected();
}
DatabaseManager.checkDatabase(selectedImports.get(0).getFile().getName());
selectedImports.get(0).getFile().delete();
selectedImports.remove(0);
scheduleNextFile();
} catch (IOException e) {
selectedImports.get(0).getFile().delete();
selectedImports.remove(0);
scheduleNextFile();
e.printStackTrace();
}
});
}

@Override
public void skipAndRemember() {
replaceChoice = Boolean.FALSE;
skipFile();
}

@Override
public void replaceAndRemember() {
replaceChoice = Boolean.TRUE;
replaceFile();
}
};

Dialog dr = Dialogs.createImportDialog(
activity,
String.format(SAMove.getString2(R.string.replace_db_file), FilenameUtils.removeExtension(selectedImports.get(0).getFile().getName())),
defaultCallback
);
dr.show();
}

private void askReplaceRoute() {
// Same flow as askReplaceDatabase for a staged route: it copies into the route folder and checks
// the result with RouteDatabaseManager, with no favorite case.
ImportCallback defaultCallback = new ImportCallback() {
@Override
public void skipFile() {
selectedImports.get(0).getFile().delete();
selectedImports.remove(0);
scheduleNextFile();
}

@Override
public void replaceFile() {
Providers.getInstance().execute(() -> {
try {
FileUtils.copyFile(selectedImports.get(0).getFile(),
new File(
TileFiles.getExternalFile("Seeing Assistant Move/route"),
selectedImports.get(0).getFile().getName()
)
);
fileImported = true;

RouteDatabaseManager.checkDatabase(selectedImports.get(0).getFile().getName());
selectedImports.get(0).getFile().delete();
selectedImports.remove(0);
scheduleNextFile();
} catch (IOException e) {
selectedImports.get(0).getFile().delete();
selectedImports.remove(0);
scheduleNextFile();
e.printStackTrace();
}
});
}

@Override
public void skipAndRemember() {
replaceChoice = Boolean.FALSE;
skipFile();
}

@Override
public void replaceAndRemember() {
replaceChoice = Boolean.TRUE;
replaceFile();
}
};

Dialog dr = Dialogs.createImportDialog(
activity,
String.format(SAMove.getString2(R.string.replace_route_file), FilenameUtils.removeExtension(selectedImports.get(0).getFile().getName())),
defaultCallback
);
dr.show();
}

private void showImportOptions(File processedFile) {
showImportOptionsDialog(processedFile);
}

/**
* Shows dialog about not supported zip content
*
* @param zipFile file to import
*/
private void showMultipleEntriesError(ZipFile zipFile) {
// The text is chosen from the head's folder: the database import folder gives the database
// message, any other folder the route message. The dialog's callback schedules the next step,
// which drops this zip.
String message = pendingImports.get(0).getDir().equals("Seeing Assistant Move/database_import") ? String.format(SAMove.getString2(R.string.multiple_databases_in_zip_error), zipFile.getName()) : String.format(SAMove.getString2(R.string.multiple_routes_in_zip_error), zipFile.getName());

Dialog alert = Dialogs.createMessageDialog(activity, "", message,
this::scheduleNextFile
);
alert.show();
}

private void importNextFromList() {
// Records the finished head's modification time and size before dropping it, whether it was
// imported, skipped or failed. A later non-forced importAll then leaves it out while both values
// stay unchanged.
if (pendingImports.size() > 0) {
saveImportSettings(new File(TileFiles.getExternalFile(pendingImports.get(0).getDir()), pendingImports.get(0).getFileName()));
pendingImports.remove(0);
}
// IOException and SecurityException, such as the zip path check in extractZipEntry, go to
// continueAfterError, so one bad file does not stop the queue.
try {
importNextFile();
} catch (IOException exception) {
exception.printStackTrace();
continueAfterError();
} catch (SecurityException e) {
e.printStackTrace();
continueAfterError();
}
}

private void continueAfterError() {
// With files left, the scheduled step drops the failed head. With none left, the event is posted
// at once.
if (pendingImports.size() > 0) {
scheduleNextFile();
} else {
EventBus.getDefault().post(new ImportEvent(fileImported));
}
}

private void askReplaceDatabaseFromTemp(File processedFile) {
// Conflict dialog for a map file reached through importFile. Replacing parses it with
// MapFileParser directly in the callback, and both answers schedule the next step even when
// parsing throws.
ImportCallback defaultCallback = new ImportCallback() {
@Override
public void skipFile() {
scheduleNextFile();
}

@Override
public void replaceFile() {
try {
new MapFileParser().parseFile(processedFile);
scheduleNextFile();
} catch (Exception e) {
e.printStackTrace();
scheduleNextFile();
}
}

@Override
public void skipAndRemember() {
replaceChoice = Boolean.FALSE;
skipFile();
}

@Override
public void replaceAndRemember() {
replaceChoice = Boolean.TRUE;
replaceFile();
}
};

Dialog dr = Dialogs.createImportDialog(
activity,
String.format(SAMove.getString2(R.string.replace_db_file), FilenameUtils.removeExtension(processedFile.getName())),
defaultCallback
);
dr.show();
}

private static void saveImportSettings(File processedFile) {
Gson gson = new Gson();
// Stores the modification time and length as JSON under the file's name. importAll compares both
// values to leave out files already seen.
ImportedFile importedFile = new ImportedFile(processedFile.lastModified(), processedFile.length());
String value = gson.toJson(importedFile);
PrefsUtils.putToImportSettingsMap(processedFile.getName(), value);
}

private void showImportOptionsDialog(File processedFile) {
Analytics.log("ImportHelper", "askHowImportFile");

DialogOptions[] options = {DialogOptions.IMPORT_AS_DATABASE, DialogOptions.IMPORT_AS_ROUTE, DialogOptions.CANCEL};
ListView modeList = new ListView(activity);
DialogOptionsAdapter modeAdapter = new DialogOptionsAdapter(activity, options);
modeList.setAdapter(modeAdapter);
AlertDialog.Builder builder = new AlertDialog.Builder(activity);
builder.setView(modeList);
builder.setMessage(SAMove.getString2(R.string.application_cannot_detect_if_file_is_a_database_or_route) + FilenameUtils.removeExtension(processedFile.getName()));
builder.setCancelable(false);
AlertDialog dialog = builder.create();

modeList.setOnItemClickListener((parent, view, position, id) -> onImportOptionSelected(processedFile, dialog, parent, view, position, id));
dialog.show();
}

private void onImportOptionSelected(File processedFile, AlertDialog dialog, AdapterView parent, View view, int position, long id) {
// The switch matches the adapter's item id, not the list position: 49 copies the file as a
// database, 50 as a route and 4 cancels the rest of the import. Any other id leaves the dialog
// open.
switch ((int) id) {
case 49:
try {
// On success the copy method has already scheduled the next step or shown a replace dialog. Only
// on IOException is it scheduled here.
copyDatabaseFromTemp(processedFile);
} catch (IOException e) {
scheduleNextFile();
e.printStackTrace();
}
dialog.dismiss();
break;

case 50:
try {
copyRouteFromTemp(processedFile);
} catch (IOException e) {
scheduleNextFile();
e.printStackTrace();
}
dialog.dismiss();
break;

case 4:
// The scheduled step sees importCancelled and posts the ImportEvent instead of importing the
// remaining files.
importCancelled = true;
scheduleNextFile();
dialog.dismiss();
break;

default:
break;
}
}

/**
* Calls askReplaceDatabase in UI thread
*/
private void askIfReplaceDatabase() {
Analytics.log("ImportHelper", "askIfReplaceDatabase");

activity.runOnUiThread(this::askReplaceDatabase);
}

private void copyDatabaseFromTemp(File processedFile) throws IOException {
Analytics.logValues("ImportHelper", "copyDatabaseFromTemp, processedFile:", processedFile);

if (DatabaseHelper.databaseExists(processedFile.getName())
&& replaceChoice == null) {
askIfReplaceDatabase();
} else {
if (!DatabaseHelper.databaseExists(processedFile.getName()) || (replaceChoice != null && replaceChoice != Boolean.FALSE)) {
FileUtils.copyFile(
selectedImports.get(0).getFile(),
new File(
TileFiles.getExternalFile("Seeing Assistant Move/database"),
selectedImports.get(0).getFile().getName())
);
if (FilenameUtils.removeExtension(selectedImports.get(0).getFile().getName()).equals("favorite")) {
GeofenceManager.getInstance(activity).onClientConnected();
}
fileImported = true;
DatabaseManager.checkDatabase(processedFile.getName());
}
selectedImports.get(0).getFile().delete();
selectedImports.remove(0);
scheduleNextFile();
}
}

private void copyRouteFromTemp(File processedFile) throws IOException {
// Mirrors copyDatabaseFromTemp for routes, checking the name with its extension and asking through
// askReplaceRoute on the UI thread.
if (RouteDatabaseHelper.routeExists(processedFile.getName())
&& replaceChoice == null) {
Analytics.logValues("ImportHelper", "copyRouteFromTemp, processedFile:", processedFile);

activity.runOnUiThread(this::askReplaceRoute);
} else {
if (!RouteDatabaseHelper.routeExists(processedFile.getName())
|| (replaceChoice != null && replaceChoice != Boolean.FALSE)) {
FileUtils.copyFile(
selectedImports.get(0).getFile(),
new File(TileFiles.getExternalFile("Seeing Assistant Move/route"),
selectedImports.get(0).getFile().getName()
));
fileImported = true;
RouteDatabaseManager.checkDatabase(selectedImports.get(0).getFile().getName());
}
selectedImports.get(0).getFile().delete();
selectedImports.remove(0);
scheduleNextFile();
}
}

/**
* Copies file from temporary folder (copySqlToTemp must be called first) to destination folder.
*/
private void copySqlFromTemp() throws IOException {
Analytics.log("ImportHelper", "copySQLFromTemp");

File processedFile = selectedImports.get(0).getFile();

// Non-.sql entries reach selectedImports when a zip holds another kind of file. They are discarded
// here, and the next file is taken directly rather than through the executor.
if (FilenameUtils.getExtension(processedFile.getName().toLowerCase()).equals("sql")) {
GeneralHelper.TYPE type = selectedImports.get(0).getType();
switch (type) {
case DATABASE:
copyDatabaseFromTemp(processedFile);
break;
case ROUTE:
copyRouteFromTemp(processedFile);
break;
// Type UNKNOWN asks the user on the UI thread, and the chosen option then runs the database or
// route copy.
case UNKNOWN:
activity.runOnUiThread(() -> showImportOptions(processedFile));
break;
default:
break;
}
} else {
selectedImports.get(0).getFile().delete();
selectedImports.remove(0);
importNextFile();
}
}

@Nullable
private File extractZipEntry() throws IOException {
// Only the head of pendingImports is read. Each early null return has already scheduled the next
// step or shown a dialog that will, so importNextFile just returns.
File sourceFile = TileFiles.getExternalFile(pendingImports.get(0).getDir());
File processedFile = new File(sourceFile, pendingImports.get(0).getFileName());

ZipFile zipFile;
try {
zipFile = new ZipFile(processedFile.getPath());
} catch (FileNotFoundException e) {
scheduleNextFile();
return null;
}

if (!zipFile.entries().hasMoreElements()) {
scheduleNextFile();
return null;
}

// A zip with more than one entry is not imported, and the error dialog's callback moves the queue
// on.
if (zipFile.size() > 1) {
activity.runOnUiThread(() -> showMultipleEntriesError(zipFile));
return null;
}

ZipEntry zipEntry = zipFile.entries().nextElement();

InputStream inputStream = zipFile.getInputStream(zipEntry);

// The entry is written to the JVM temp folder, or the working folder if none is set, under its own
// entry name, so entry a.sql becomes a.sql there.
String destinationPath = System.getProperty("java.io.tmpdir", ".");
File destinationFile = new File(destinationPath, zipEntry.getName());

if (destinationPath != null) {
String canonicalDestinationPath = new File(destinationPath).getCanonicalPath();
String canonicalEntryDestinationPath = destinationFile.getCanonicalPath();
// The entry has to stay inside the temporary folder, so the prefix ends with a separator
String canonicalDestinationPrefix = canonicalDestinationPath.endsWith(File.separator)
? canonicalDestinationPath : canonicalDestinationPath + File.separator;

// An entry such as ../x.sql resolves outside the prefix and throws SecurityException, which the
// callers of importNextFile pass to continueAfterError.
if (!canonicalEntryDestinationPath.startsWith(canonicalDestinationPrefix)) {
throw new SecurityException(
String.format("Found Zip Path Traversal Vulnerability with %s",
zipFile.getName()
));
}

// Deleting and recreating leaves an empty file, which the copy below fills.
if (destinationFile.exists()) {
destinationFile.delete();
destinationFile.createNewFile();
}

FileOutputStream outputStream = new FileOutputStream(destinationFile);
IOUtils.copy(inputStream, outputStream);
outputStream.close();

inputStream.close();
} else {
inputStream.close();
scheduleNextFile();
return null;
}

// The extracted file is staged with the zip's type and folder. A .sql entry then waits for
// copySqlFromTemp, while other entries are imported at once by importNextFile and discarded later.
selectedImports.add(new ImportModel(destinationFile, pendingImports.get(0).getType(), pendingImports.get(0).getDir()));

return destinationFile;
}

private void importAll(boolean forceImport) {
Analytics.logValues("ImportHelper", "importAll, forceImport:", forceImport);

// The list is rebuilt from both import folders on every call, with database files first and then
// routes.
pendingImports = new ArrayList<>();

if (forceImport) {
PrefsUtils.clearImportSettingsMap();
}

File databaseSourceDir = TileFiles.getExternalFile("Seeing Assistant Move/database_import");
String[] databaseNames = databaseSourceDir.list();
if (databaseNames != null && databaseNames.length > 0) {
for (String databaseName : databaseNames) {
File databaseSourceFile = new File(databaseSourceDir, databaseName);
pendingImports.add(new ImportModel(databaseSourceFile, GeneralHelper.TYPE.DATABASE, "Seeing Assistant Move/database_import"));
}
}
File routeSourceDir = TileFiles.getExternalFile("Seeing Assistant Move/route_import");
String[] routeNames = routeSourceDir.list();
if (routeNames != null && routeNames.length > 0) {
for (String routeName : routeNames) {
File routeSourceFile = new File(routeSourceDir, routeName);
pendingImports.add(new ImportModel(routeSourceFile, GeneralHelper.TYPE.ROUTE, "Seeing Assistant Move/route_import"));
}
}

if (!forceImport) {
Map importSettingsMap = PrefsUtils.loadImportSettingsMap();
Gson gson = new Gson();

// Walks backwards so removing an entry does not shift the ones still to be checked. A file is
// dropped only when both its saved time and size match, so a file rewritten with the same size but
// a new time is imported again.
for (int i = pendingImports.size() - 1; i >= 0; i--) {
File sourceDir = TileFiles.getExternalFile(pendingImports.get(i).getDir());
File processedFile = new File(sourceDir, pendingImports.get(i).getFileName());

if (importSettingsMap.containsKey(pendingImports.get(i).getFileName())) {
ImportedFile importedFile = gson.fromJson((String) importSettingsMap.get(pendingImports.get(i).getFileName()), ImportedFile.class);

if (importedFile.getModifiedDate() == processedFile.lastModified() && importedFile.getSize() == processedFile.length()) {
pendingImports.remove(pendingImports.get(i));
}
}
}
} else {
PrefsUtils.clearImportSettingsMap();
}


try {
importNextFile();
} catch (IOException exception) {
exception.printStackTrace();
continueAfterError();
} catch (SecurityException e) {
e.printStackTrace();
continueAfterError();
}
}

/**
* Takes first file from import list and imports the content.
*
* @throws IOException
*/
private void importNextFile() throws IOException {
Analytics.log("ImportHelper", "importNextFile");

if (importCancelled) {
EventBus.getDefault().post(new ImportEvent(fileImported));
return;
}

if (pendingImports.size() != 0) {

File processedFile;

// Zips are detected by a case-sensitive .zip suffix on the file name.
if (pendingImports.get(0).getFileName().endsWith(".zip")) {
processedFile = extractZipEntry();
if (processedFile == null) {
return;
}
// An extracted .sql is already staged in selectedImports, so this step ends and the copy happens
// once pendingImports is empty.
if (FilenameUtils.getExtension(processedFile.getName().toLowerCase()).equals("sql")) {
scheduleNextFile();
return;
}
} else {
File sourceFile = TileFiles.getExternalFile(pendingImports.get(0).getDir());
processedFile = new File(sourceFile, pendingImports.get(0).getFileName());
}

try {
// importFile returns false when a dialog or the GPX parser's onImportFinished will schedule the
// next step itself. Any exception moves on to the next file.
if (importFile(processedFile, pendingImports.get(0).getType())) {
scheduleNextFile();
}
} catch (Exception e) {
e.printStackTrace();
scheduleNextFile();
}
} else if (selectedImports.size() != 0) {
// Staged files are copied one per step, and each copy removes its own head before scheduling.
copySqlFromTemp();
} else {
EventBus.getDefault().post(new ImportEvent(fileImported));
}
}

/**
 * Tries handlers in order: .sql files are staged for later copying, .gpx files go to
 * GpxFileParser, and any other file is parsed with MapFileParser after the replace check.
 */
public boolean importFile(File processedFile, GeneralHelper.TYPE type) throws IOException, ParserConfigurationException, SAXException {
if (new SqlImporter().copySqlToTemp(processedFile, selectedImports, pendingImports)) {
fileImported = true;
return true;
}
// True means the file was a .gpx and parsing was started. The next step then comes from
// onImportFinished, and returning false keeps importNextFile from scheduling a second one.
if (new GpxFileParser(this).parseGpxFile(processedFile)) {
return false;
}
// The existence check drops the extension, so park.xyz is checked under the name park.
if (DatabaseHelper.databaseExists(FilenameUtils.removeExtension(processedFile.getName()))
&& replaceChoice == null) {
activity.runOnUiThread(() -> askReplaceDatabaseFromTemp(processedFile));
return false;
}
// Parsing is skipped only when a database exists under the name without its extension and "skip"
// was remembered.
if (!DatabaseHelper.databaseExists(FilenameUtils.removeExtension(processedFile.getName()))
|| (replaceChoice == null || replaceChoice != Boolean.FALSE)) {
new MapFileParser().parseFile(processedFile);
}
return true;
}

public void importAllForced() {
importAll(true);
}

public void importAllWithCallback(boolean forced, Runnable callback) {
// The callback runs as soon as importAll returns, when files waiting on the executor or on dialogs
// may not have been imported yet.
importAll(forced);
if (callback != null) {
callback.run();
}
}

public void cancelImport() {
// Takes effect only at the next importNextFile, so a copy or parse already running completes.
importCancelled = true;
}

@Override
public void onImportFinished() {
// Called by GpxFileParser when parsing completes or fails, which continues the queue.
scheduleNextFile();
}

public void importSelected(ArrayList<File> selectedFiles, GeneralHelper.TYPE type) {
Analytics.logValues("ImportHelper", "importSelected, files:", selectedFiles.size(), "type:", type);

// The path used later is the type's import folder joined with each file's name, not the given
// file's own path.
pendingImports = new ArrayList<>();

String sourceDirPath;
if (type == GeneralHelper.TYPE.DATABASE) {
sourceDirPath = "Seeing Assistant Move/database_import";
} else {
sourceDirPath = "Seeing Assistant Move/route_import";
}

for (File selectedFile : selectedFiles) {
pendingImports.add(new ImportModel(selectedFile, type, sourceDirPath));
}

try {
importNextFile();
} catch (IOException exception) {
exception.printStackTrace();
continueAfterError();
} catch (SecurityException e) {
e.printStackTrace();
continueAfterError();
}
}
}
