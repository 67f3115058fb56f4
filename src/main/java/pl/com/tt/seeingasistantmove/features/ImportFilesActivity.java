/*
 * Copies a file that another app hands over by intent into the app's external storage folders.
 * onCreate calls handleIntent, which reads the first clip-data item or the intent's data URI.
 * Files with the samdat extension go to importSettingsProfile. Other files are staged in the temp
 * directory by importStream and sorted by GeneralHelper.detectType into the database or route
 * import folder. When the type is not detected, showImportOptionsDialog and onImportOptionSelected
 * let the user choose.
 */
package pl.com.tt.seeingasistantmove.features;

import app.importer.ImportBase;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import app.util3.TileFiles;
import app.util3.AlertUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.helpers.GeneralHelper;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingassistantmove.R;

import app.ui.adapters.DialogOptionsAdapter;

import w7.ConfirmCallback;

/**
 * Holds no fields, so state travels as method arguments and through the activity's intent, which
 * handleIntent and importSettingsProfile each read again.
 */
public class ImportFilesActivity extends AppCompatActivity {

    /**
     * Asks the user how to import a file whose type detection failed, with a message ending in the
     * file name minus its extension (route.gpx shows as route). The dialog is created before the
     * listener is set so the lambda can capture and dismiss it, and setCancelable(false) means
     * only a list choice closes it.
     */
    private void showImportOptionsDialog(String displayName, File file){

        DialogOptions[] data = {DialogOptions.IMPORT_AS_DATABASE,DialogOptions.IMPORT_AS_ROUTE,DialogOptions.CANCEL};
        ListView dialogListView = new ListView(this);
        dialogListView.setAdapter(new DialogOptionsAdapter(this,data));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(dialogListView);
        alertDialog.setMessage(SAMove.getString2(R.string.application_cannot_detect_if_file_is_a_database_or_route)+ FilenameUtils.removeExtension(file.getName()));
        alertDialog.setCancelable(false);
        AlertDialog dialog = alertDialog.create();

        dialogListView.setOnItemClickListener((parent,view,position,id)->{
            onImportOptionSelected(displayName,file,dialog,parent,view,position,id);
        });
        dialog.show();
    }

    /**
     * Copies the staged temp file into directoryImport under external storage, keeping
     * displayName. On a name clash the confirm dialog runs asynchronously, so this method returns
     * before any copy happens. Each branch deletes the temp file and starts MainActivity, except
     * when createNewFile or copyFile throws in the no-clash branch: then the IOException reaches
     * the caller and the temp file stays.
     */
    private void importFileToDirectory(String displayName,String directoryImport, File file) throws IOException {


        File outputDir = TileFiles.getExternalFile(directoryImport);
        File outputFile = new  File(outputDir,displayName);
        if(outputFile.exists()){
            Dialogs.createConfirmDialog(this, "",String.format(SAMove.getString2(R.string.replace_s_file),
                    displayName), new ConfirmCallback() {
                @Override
                public void onCancel() {
                    startActivity(new Intent(ImportFilesActivity.this,MainActivity.class));
                    file.delete();
                }

                @Override
                public void onConfirm() {
                    try {
                        // Any copy failure is shown as a long toast instead of being thrown, and
                        // the lines after the catch still delete the temp file and leave.
                        outputFile.delete();
                        outputFile.createNewFile();
                        FileUtils.copyFile(file,outputFile);
                        Toast.makeText(ImportFilesActivity.this,R.string.copied_file_to_import_directory,Toast.LENGTH_SHORT).show();
                    }catch(Exception e){
                        e.printStackTrace();
                        Toast.makeText(ImportFilesActivity.this,String.valueOf(e.getLocalizedMessage()),Toast.LENGTH_LONG).show();
                    }
                    file.delete();
                    startActivity(new Intent(ImportFilesActivity.this,MainActivity.class));

                }
            }).show();

        }else{
            outputFile.createNewFile();
            FileUtils.copyFile(file,outputFile);
            file.delete();
            startActivity(new Intent(this,MainActivity.class));
        }
    }

    /**
     * Writes the stream to a temp file so detectType can inspect a real File.
     * FilenameUtils.getName drops any directory part, so docs/route.gpx becomes route.gpx directly
     * in java.io.tmpdir, or in the current directory when that property is unset.
     */
    private void importStream(String displayName, InputStream inputStream) throws IOException {

        displayName = FilenameUtils.getName(displayName);
        File tempDir = new File(System.getProperty("java.io.tmpdir","."));
        File tmpFile = new File(tempDir,displayName);
        // Clears a leftover file of the same name so the copy starts from an empty file.
        tmpFile.delete();
        tmpFile.createNewFile();
        IOUtils.copy(inputStream, new FileOutputStream(tmpFile));
        GeneralHelper.TYPE type = GeneralHelper.detectType(tmpFile);
        // The switch has no UNKNOWN case, so dir stays empty there, but UNKNOWN takes the dialog
        // branch and never uses dir.
        String dir = "";
        switch(type){
            case DATABASE:
                dir = "Seeing Assistant Move/database_import";
                break;
            case ROUTE:
                dir = "Seeing Assistant Move/route_import";
                break;
        }

        if(type == GeneralHelper.TYPE.UNKNOWN){
            showImportOptionsDialog(displayName,tmpFile);
        }else{
            importFileToDirectory(displayName,dir,tmpFile);
        }
    }

    /**
     * A non-empty ClipData takes priority and only its first item is imported; otherwise the
     * intent's data URI is used. The clip-data branch skips the samdat check, so every such file
     * goes through type detection. Exceptions are only printed, so a failure caught here does not
     * start MainActivity.
     */
    private void handleIntent(){

        if(getIntent().getClipData() != null){
            if(getIntent().getClipData().getItemCount() > 0){
                ClipData.Item item = getIntent().getClipData().getItemAt(0);
                String displayName = ImportBase.getDisplayName(getContentResolver(),item.getUri());

                try(InputStream inputStream = getContentResolver().openInputStream(item.getUri())){
                   importStream(displayName,inputStream);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }else {

            // A content URI is read through the ContentResolver; any other scheme is treated as a
            // file-system path.
            Uri data = getIntent().getData();

            if (ContentResolver.SCHEME_CONTENT.equals(data.getScheme())) {
                try {
                    String displayName = ImportBase.getDisplayName(getContentResolver(), data);
                    InputStream inputStream = getContentResolver().openInputStream(data);
                    String name = ImportBase.getDisplayName(getContentResolver(), data);
                    String extension = FilenameUtils.getExtension(name);
                    // importSettingsProfile reopens the intent data itself, so the stream opened
                    // above is not read on this branch.
                    if (extension != null && extension.equals("samdat")) {
                            importSettingsProfile();
                    }else {
                            importStream(displayName, inputStream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String path = getIntent().getData().getPath();
                File file = new File(path);

                try (InputStream inputStream = new FileInputStream(file)) {
                    if(FilenameUtils.getExtension(file.getName()).equals("samdat")){
                            importSettingsProfile();
                    }else {
                        importStream(file.getName(), inputStream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies a settings profile into the profiles folder, replacing a file of the same name, then
     * reports success through AlertUtils. It rereads getIntent().getData(), so it works only for
     * intents carrying a data URI. MainActivity is started at the end even if the copy failed.
     */
    private void importSettingsProfile(){

        Uri data = getIntent().getData();

        if (ContentResolver.SCHEME_CONTENT.equals(data.getScheme())) {
            try {
                String displayName = ImportBase.getDisplayName(getContentResolver(), data);
                InputStream inputStream = getContentResolver().openInputStream(data);
                displayName = FilenameUtils.getName(ImportBase.getDisplayName(getContentResolver(), data));
                // FilenameUtils.getName returns null only for null input, so this skips the copy
                // when no display name was found.
                if(displayName != null) {
                    File outputFile = new File(TileFiles.getExternalFile("Seeing Assistant Move/profiles"), displayName);
                    outputFile.delete();
                    IOUtils.copy(inputStream, new FileOutputStream(outputFile));
                    AlertUtils.sayResourceWithContext(this,R.string.imported_settings);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                String path = getIntent().getData().getPath();
                File file = new File(path);
                FileInputStream fis = new FileInputStream(file);
                File outputFile = new File(TileFiles.getExternalFile("Seeing Assistant Move/profiles"), file.getName());
                outputFile.delete();
                IOUtils.copy(fis, new FileOutputStream(outputFile));
                AlertUtils.sayResourceWithContext(this,R.string.imported_settings);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startActivity(new Intent(this, MainActivity.class));

    }

    /**
     * Branches on the item id that the ListView takes from DialogOptionsAdapter. If an import
     * throws, MainActivity starts but the dialog is not dismissed. An id matching none of the
     * cases does nothing, and the dialog stays up because it cannot be cancelled.
     */
    private void onImportOptionSelected(String displayName, File file, AlertDialog dialog, AdapterView parent, View view, int position, long id){
        // id is the item id of the chosen dialog option
        switch((int)id){
            case 49: // import as database
                try {
                    importFileToDirectory(displayName,"Seeing Assistant Move/database_import",file);
                    dialog.dismiss();
                }catch(Exception e){
                    startActivity(new Intent(ImportFilesActivity.this,MainActivity.class));
                }
                break;
            case 50: // import as route
                try {
                    importFileToDirectory(displayName,"Seeing Assistant Move/route_import",file);
                    dialog.dismiss();
                }catch(Exception e){
                    startActivity(new Intent(ImportFilesActivity.this,MainActivity.class));
                }
                break;
            case 4: // cancel
                try {
                    dialog.dismiss();
                    startActivity(new Intent(ImportFilesActivity.this, MainActivity.class));
                }catch(Exception e){
                    startActivity(new Intent(ImportFilesActivity.this,MainActivity.class));
                }
                break;
        }
    }

    /**
     * Nothing checks savedInstanceState, so handleIntent runs again whenever the activity is
     * recreated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_files);

        handleIntent();
    }
}
