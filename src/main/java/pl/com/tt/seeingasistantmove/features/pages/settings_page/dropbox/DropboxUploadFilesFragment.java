/*
 * Lists local files of one kind and uploads the selected ones to a matching Dropbox folder. The
 * kind comes from the "mode" argument: 1 for databases, 2 for routes and 3 for profiles.
 * onViewCreated builds the adapter and progress dialog. The action button or the options dialog
 * then calls onUploadClicked, which subscribes to createUploadObservable so that uploadFiles runs
 * on the secondary scheduler and reports back on the main thread. uploadFiles skips a file that
 * already exists remotely when its SHA-1 matches the hash kept in preferences, and it records the
 * new hash after each upload. The shared cancelled flag, set from the dialog's cancel button,
 * stops the loop between files while the upload in flight is aborted.
 */
package pl.com.tt.seeingasistantmove.features.pages.settings_page.dropbox;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.dropbox.core.DbxException;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadUploader;
import com.dropbox.core.v2.files.WriteMode;

import app.storage.DatabaseHelper;
import app.storage.RouteDatabaseHelper;

import app.base.BaseFragment;
import app.providers.Providers;
import app.util3.AppUtils;
import app.util3.AlertUtils;
import app.util3.TileFiles;

import app.tasks.TaskRunner;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import analytics.Analytics;

import listeners.ActionListener;
import listeners.BeaconListener;

import app.adapters.FileListAdapter;

public class DropboxUploadFilesFragment extends BaseFragment
    implements ActionListener, BeaconListener {

    public static final String TAG = "DropboxUploadFilesFragment";

    @BindView(R.id.dropbox_files_dialog_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.dropbox_search_edittext)
    EditText mSearchEditText;
    private FileListAdapter adapter;
    /**
     * Set once in onCreateView; it chooses the local directory, the remote folder, the title and
     * the adapter contents.
     */
    private int mode;
    private ProgressDialog progressDialog;
    /**
     * Written on the UI thread by onCancelUpload and read by the upload loop on the worker thread;
     * it is reset after each run ends.
     */
    private boolean cancelled = false;
    /**
     * Holds the upload in progress so that a cancel can abort it; it is replaced for each file
     * that actually uploads.
     */
    private UploadUploader uploader;
    private Unbinder unbinder;

    /**
     * Handles the options dialog by comparing the clicked option's id with fixed values: 11
     * selects all, 27 deselects all and 43 starts the upload. Any other id only closes the dialog.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch ((int) id) {
                case 11:
                    adapter.selectAll();
                    break;
                case 27:
                    adapter.deselectAll();
                    break;
                case 43:
                    onUploadClicked();
                    break;
                default:
                    break;
            }
            // Runs for every id, including the default, so every choice closes the dialog.
            dialog.dismiss();
        }
    };

    /**
     * Runs the folder creation on a fresh thread so the Dropbox calls do not block the caller,
     * which is the failing upload loop.
     */
    private void createFoldersAsync() {
        try {
            new Thread(() -> createRemoteFolders()).start();
        } catch (IllegalStateException e) {
            Log.i("DbAuthLog", "Error authenticating", e);
        }
    }

    /**
     * Each folder is created in its own try block, so a failure on one, such as a folder that
     * already exists, does not skip the rest.
     */
    private static void createRemoteFolders() {
        try {
            SAMove.getDropboxClient()
                .files()
                .createFolder("/database");
        } catch (DbxException | JsonReadException e) {
            e.printStackTrace();
        }

        try {
            SAMove.getDropboxClient()
                .files()
                .createFolder("/route");
        } catch (DbxException | JsonReadException e) {
            e.printStackTrace();
        }

        try {
            SAMove.getDropboxClient()
                .files()
                .createFolder("/profile");
        } catch (DbxException | JsonReadException e) {
            e.printStackTrace();
        }
        try {
            SAMove.getDropboxClient()
                .files()
                .createFolder("/user_osm");
        } catch (DbxException | JsonReadException e) {
            e.printStackTrace();
        }
    }

    /**
     * Aborts and then closes the current uploader. Any exception is printed and swallowed so the
     * cancel thread ends quietly.
     */
    private void abortUpload() {
        try {
            uploader.abort();
            uploader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The abort runs on its own thread. Setting cancelled makes the loop in uploadFiles stop
     * before it starts the next file.
     */
    private void onCancelUpload(DialogInterface dialog, int which) {
        new Thread(this::abortUpload).start();
        cancelled = true;
    }

    private static void onItemAction(int position, View view) {

    }

    /**
     * A long press opens the options dialog; returning true consumes the event.
     */
    private boolean onItemLongClick(View view) {
        onOptionsRequested();
        return true;
    }

    /**
     * Walks the selected positions in order and uploads each file when needed. It returns an empty
     * observable so the subscriber sees only onComplete. Caught failures are wrapped in Exception
     * and reach onError instead.
     */
    private ObservableSource uploadFiles() throws Exception {
        InputStream in = null;
        int i = 1;

        try {
            for (Integer integer : adapter.getSelectedPositions()) {
                if (cancelled) {
                    break;
                }

                // Progress is 1-based, so the third selected file sets progress 3 out of a max
                // equal to the selected count.
                progressDialog.setProgress(i++);

                File file;
                // Resolves the local file by mode; any mode outside 1 to 3 uses the database
                // directory.
                switch (mode) {
                    case 1:
                        file = new File(DatabaseHelper.getDbPath()
                            + adapter.getFileName(integer));
                        break;
                    case 2:
                        file = new File(RouteDatabaseHelper.getRouteDirectory()
                            + adapter.getFileName(integer));
                        break;
                    case 3:
                        file = TileFiles.getExternalFile("Seeing Assistant Move/profiles/"
                            + adapter.getFileName(integer));
                        break;
                    default:
                        file = new File(DatabaseHelper.getDbPath()
                            + adapter.getFileName(integer));
                        break;
                }

                // The map is reloaded for each file. It is keyed by file name and holds the SHA-1
                // recorded at that file's last upload.
                Map<String, String> map = PrefsUtils.loadDbHashMap();
                String hash = map.get(adapter.getFileName(integer));

                String newhash = AppUtils.fileSha1(file);

                in = new ByteArrayInputStream(FileUtils.readFileToByteArray(file));

                in = new FileInputStream(file);

                // Lists the remote folder so a file with the same name can be detected. Outside
                // modes 1 to 3 no listing is made.
                ListFolderResult result = null;
                switch (mode) {
                    case 1:
                        result = SAMove.getDropboxClient()
                            .files()
                            .listFolder("/database");
                        break;
                    case 2:
                        result = SAMove.getDropboxClient()
                            .files()
                            .listFolder("/route");
                        break;
                    case 3:
                        result = SAMove.getDropboxClient()
                            .files()
                            .listFolder("/profile");
                        break;
                    default:
                        break;
                }

                // Worked cases: a file missing remotely always uploads. A file present remotely
                // with a stored hash equal to its new hash is skipped. A "-journal" file present
                // remotely is skipped even if its hash changed.
                boolean fileExist = false;
                if (result != null) {
                    for (Metadata md : result.getEntries()) {
                        if (md.getName().equals(file.getName())) {
                            fileExist = true;
                            break;
                        }
                    }
                }

                // Upload files missing remotely, or whose stored hash differs (journal files excepted)
                if (!fileExist
                    || ((hash == null || !hash.equals(newhash)) && !file.getName().endsWith("-journal"))) {

                    // OVERWRITE mode replaces any remote file with the same name instead of
                    // creating a renamed copy.
                    switch (mode) {
                        case 1:
                            uploader = SAMove.getDropboxClient()
                                .files()
                                .uploadBuilder("/database/" + adapter.getFileName(integer))
                                .withMode(WriteMode.OVERWRITE)
                                .start();
                            break;
                        case 2:
                            uploader = SAMove.getDropboxClient()
                                .files()
                                .uploadBuilder("/route/" + adapter.getFileName(integer))
                                .withMode(WriteMode.OVERWRITE)
                                .start();
                            break;
                        case 3:
                            uploader = SAMove.getDropboxClient()
                                .files()
                                .uploadBuilder("/profile/" + adapter.getFileName(integer))
                                .withMode(WriteMode.OVERWRITE)
                                .start();
                            break;
                    }
                    // Streams the whole file and commits it in one call.
                    uploader.uploadAndFinish(in);

                    // The new hash is stored only after a successful upload, so a file whose
                    // upload fails keeps its old hash and is retried next time.
                    map.put(adapter.getFileName(integer), newhash);

                }

                // Saving after every file means the hashes of files already uploaded survive a
                // later failure or a cancel.
                PrefsUtils.saveDbHashMap(map);
                IOUtils.closeQuietly(in);

            }
        } catch (InvalidAccessTokenException e) {
            // An invalid token is reported to the user, the stored token is cleared and the
            // account is marked unlinked before the error is rethrown to onError.
            AlertUtils.sayResourceWithContext(getActivity(), R.string.msg_invalid_access_token);
            PrefsUtils.putString("dropbox_token", "");
            SAMove.dropboxLinked = false;
            throw new Exception(e);
        } catch (IOException | NoSuchAlgorithmException | DbxException e) {
            // Other failures trigger background creation of the remote folders so a later attempt
            // can find them, and the error is still rethrown.
            createFoldersAsync();
            e.printStackTrace();
            throw new Exception(e);
        } finally {
            // Closes the last stream when the loop exits early through break or an exception.
            IOUtils.closeQuietly(in);
        }

        return Observable.empty();
    }

    /**
     * Keeps mode in the arguments bundle so it survives fragment recreation; onCreateView reads it
     * back.
     */
    public static Fragment newInstance(int mode) {

        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);

        Fragment fragment = new DropboxUploadFilesFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public String getButtonText() {
        return SAMove.getString2(R.string.button_upload);
    }

    @Override
    public View.OnClickListener getActionClickListener() {
        // The page's action button starts the same upload as the options dialog.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUploadClicked();
            }
        };
    }

    @Override
    public String getTitle() {
        // Mode 1 and any unknown mode both fall through to the database title.
        switch (mode) {
            case 3:
                return SAMove.getString2(R.string.backup_profiles);
            case 2:
                return SAMove.getString2(R.string.backup_routes);
            case 1:
            default:
                return SAMove.getString2(R.string.backup_databases);
        }
    }

    public void onUploadClicked() {
        // Does nothing before the adapter exists or while no file is selected.
        if (adapter != null && adapter.getSelectedCount() > 0) {
            createUploadObservable()
                .subscribeOn(Providers.getSecondaryScheduler())
                .observeOn(TaskRunner.mainThreadScheduler())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onNext(Void value) {
                    }

                    @Override
                    public void onComplete() {
                        AlertUtils.sayResourceWithContext(getActivity(),
                            R.string.msg_upload_success);
                        // Resetting cancelled lets the next upload start instead of stopping at
                        // once.
                        cancelled = false;
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        AlertUtils.sayResourceWithContext(getActivity(),
                            R.string.alert_upload_error);
                        cancelled = false;
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
            // The max matches the selected count, which is also the final value of the 1-based
            // counter in uploadFiles.
            progressDialog.setMax(adapter.getSelectedCount());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                SAMove.getString2(R.string.cancel),
                this::onCancelUpload);
            progressDialog.show();
        }
    }

    /**
     * Builds the dialog entries in order: upload only when at least one file is selected, then
     * deselect all if everything is selected, otherwise select all, and cancel last. For example,
     * 3 items with 3 selected give upload, deselect all and cancel.
     */
    public void showOptionsDialog() {
        List<DialogOptions> options = new ArrayList<DialogOptions>();
        DialogOptions[] selectOptions = {DialogOptions.SELECT_ALL, DialogOptions.CANCEL};
        DialogOptions[] deselectOptions = {DialogOptions.DESELECT_ALL, DialogOptions.CANCEL};

        // An empty or unbuilt list shows no dialog at all.
        if (adapter == null ||
            adapter.getItemCount() <= 0) {
            return;
        }

        if (adapter.getSelectedCount() >= 1) {
            options.add(DialogOptions.ACTION_UPLOAD_DB);
        }
        if (adapter.isAllSelected()) {
            Collections.addAll(options, deselectOptions);
        } else {
            Collections.addAll(options, selectOptions);
        }

        // Kept in the dialog field so itemClickListener can dismiss it after a choice.
        dialog = Dialogs.createOptionsDialog(
            getActivity(),
            0,
            itemClickListener,
            options.toArray(new DialogOptions[options.size()]),
            null,
            null);

        dialog.show();
    }

    Observable<Void> createUploadObservable() {
        // defer postpones the call to uploadFiles until subscription, so it runs on the
        // subscribeOn scheduler rather than on the thread that builds the observable.
        return Observable.defer(this::uploadFiles);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read before onViewCreated, which passes mode to the adapter. The fragment must be made
        // through newInstance; otherwise getArguments returns null and this call throws.
        mode = getArguments().getInt("mode");

        View view = inflater.inflate(R.layout.fragment_dropbox_upload, container, false);

        return view;
    }

    @OnTextChanged(R.id.dropbox_search_edittext)
    public void onQueryChanged(CharSequence query) {
        // Text changes that arrive before onViewCreated builds the adapter are ignored.
        if (adapter != null) {
            adapter.filter(query.toString());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because the recycler setup below uses the bound view.
        unbinder = ButterKnife.bind(this, view);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(SAMove.getAppContext().getResources()
            .getString(R.string.please_wait));
        progressDialog.setMessage(SAMove.getAppContext().getResources()
            .getString(R.string.label_uploading));
        // With cancelable off, back or an outside tap cannot close the dialog, so only its cancel
        // button stops the upload.
        progressDialog.setCancelable(false);

        // The adapter gets the mode plus the item-click and long-click callbacks.
        adapter = new FileListAdapter(
            mode,
            (position, itemView) -> onItemAction(position, itemView),
            itemView -> onItemLongClick(itemView));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);

        if (adapter.getItemCount() == 0) {
            // An empty list gets a spoken description so screen readers announce it.
            mRecyclerView.setContentDescription(SAMove.getString2(R.string.empty_list));
        }
        Analytics.trackScreen("DropboxUploadFilesF");
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_file_upload_white_48dp;
    }

    public void onOptionsRequested() {
        showOptionsDialog();
    }
}
