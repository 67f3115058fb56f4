/*
 * Lists one Dropbox folder, picked by the mode argument, and downloads the entries the user
 * selects, one by one, on a worker thread. startDownload queues the selected positions in
 * pendingIndexes; processNext takes the head, downloadNext opens a downloader and picks the local
 * file, and downloadToFile writes it, routes it and drops the head before calling processNext
 * again. An existing local file pauses the chain for a replace-or-skip dialog on the UI thread,
 * which restarts it on a new thread. When the queue empties, database and route files go to
 * ImportHelper, and onEvent closes the progress dialog when an ImportEvent arrives.
 */
package app.dropbox;

import app.importer.ImportHelper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import de.greenrobot.event.EventBus;

import app.ui.binding.FragmentDropboxDownloadFilesBinding;

import app.storage.DatabaseHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.db.DatabaseManager;

import app.util3.AlertUtils;
import app.util3.AppUtils;
import app.util3.TileFiles;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.helpers.GeneralHelper;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.events.ImportEvent;
import pl.com.tt.seeingassistantmove.R;

import app.providers.Providers;

import app.tasks.TaskRunner;

import app.location.GeofenceManager;

import analytics.Analytics;

import app.base.BaseFragment;

import listeners.ActionListener;
import listeners.BeaconListener;

import w7.ImportCallback;

import app.copying.PointCopier;

import entryadapters.DropboxEntryAdapter;


public class DropboxDownloadFragment extends BaseFragment implements ActionListener, BeaconListener {

	public static final String TAG = "m";
	private RecyclerView recyclerView;
	/**
	 * Opened per file by fetchDownloader. It is null when opening fails.
	 */
	private DbxDownloader<FileMetadata> downloader = null;
	/**
	 * Set on the UI thread by finishImport and read by the worker in processNext, hence volatile;
	 * once true the chain stops before the next file.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Null means ask for each existing file, true means replace and false means skip; reset by
	 * startDownload so a remembered answer lasts one run only.
	 */
	private Boolean replaceChoice = null;
	private File file;
	/**
	 * Files kept for ImportHelper; the worker adds to it while finishImport may copy it, so both
	 * lock on the list.
	 */
	private ArrayList<File> downloadedFiles;
	private ProgressDialog progressDialog;
	/**
	 * Counts files started in the current run and drives the progress bar; restartDownload sets it
	 * back to 0.
	 */
	private int progress = 0;
	private int mode;
	private DropboxEntryAdapter adapter;

	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int number, long id) {
			// Item ids 3, 11 and 27 start the download, select all and clear the selection; any
			// other id only dismisses the dialog.
			switch ((int) id) {
				case 3:
					startDownload();
					break;
				case 11:
					adapter.selectAll();
					break;
				case 27:
					adapter.clearSelection();
					break;
			}
			dialog.dismiss();
		}
	};

	/**
	 * Runs on the UI thread once every file is fetched: the download dialog is replaced by a
	 * non-cancellable import dialog whose cancel button stops the import.
	 */
	private void startImport(final ImportHelper importHelper, GeneralHelper.TYPE type) {
		AlertUtils.sayResourceWithContext(getActivity(), R.string.download_complete);
		progressDialog.dismiss();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(SAMove.getString2(R.string.please_wait));
		progressDialog.setMessage(SAMove.getString2(R.string.importing));
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, SAMove.getString2(R.string.button_cancel), (dialog, which) -> cancelImport(importHelper, dialog, which));
		progressDialog.show();
		// Registration comes before importSelected so an ImportEvent posted during the import
		// still reaches onEvent; the check avoids registering twice.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
		importHelper.importSelected(downloadedFiles, type);
	}

	public void onEvent(ImportEvent event) {
		// Ends both the profile flow and the import flows by closing whichever progress dialog is
		// current and unregistering until the next run.
		progressDialog.dismiss();
		EventBus.getDefault().unregister(this);
	}

	private void onDownloadClicked(View view) {
		startDownload();
	}

	private static void cancelImport(ImportHelper importHelper, DialogInterface dialog, int which) {
		importHelper.cancelImport();
	}

	private boolean onItemLongClicked(View view) {
		onOptionsRequested();
		return true;
	}

	private void showReplaceDialog() {
		// A remembered answer skips the dialog; either path ends in a new thread that continues
		// the queue.
		if (replaceChoice == null) {
			Dialogs.createImportDialog(requireActivity(), SAMove.getString2(R.string.replace_file) + file.getName() + "?", new ImportCallback() {
				@Override
				public void skipFile() {
					runSkipTask();
				}

				@Override
				public void replaceFile() {
					runDeleteTask();
				}

				@Override
				public void skipAndRemember() {
					// Remembering sets replaceChoice before acting, so later existing files in
					// this run are handled without asking.
					replaceChoice = false;
					skipFile();
				}

				@Override
				public void replaceAndRemember() {
					replaceChoice = true;
					replaceFile();
				}
			}).show();
		} else if (replaceChoice) {
			runDeleteTask();
		} else {
			runSkipTask();
		}
	}

	private void applyFilter(String text) {
		// The filter can fire before loadFolder has built the adapter, so null is ignored.
		if (adapter != null) adapter.filter(text);
	}

	private void onDownloadCancelled(DialogInterface dialog) {
		finishImport();
	}

	private void deleteLocalAndRetry() {
		try {
			// The downloader opened by downloadNext is still open, so the fresh download reuses
			// it.
			file.delete();
			downloadToFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void skipAndContinue() {
		// Drops the head, the file just skipped, and moves on to the next one.
		pendingIndexes.remove(0);
		processNext();
	}

	public static Fragment newInstance(int i) {
		Bundle args = new Bundle();
		args.putInt("mode", i);
		Fragment fragment = new DropboxDownloadFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void runDeleteTask() {
		// The dialog callbacks run on the UI thread, and downloadToFile does network work, which
		// Android does not allow there, so both tasks get their own thread.
		new Thread(() -> deleteLocalAndRetry()).start();
	}

	private void runSkipTask() {
		new Thread(() -> skipAndContinue()).start();
	}

	/**
	 * Stops the chain and imports whatever was downloaded so far; a cancel after two of five files
	 * still imports those two.
	 */
	private void finishImport() {
		cancelled = true;
		try {
			downloader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		GeneralHelper.TYPE type = mode == MODE_DOWNLOAD_DB ? GeneralHelper.TYPE.DATABASE : GeneralHelper.TYPE.ROUTE;
		ImportHelper importHelper = new ImportHelper(getActivity(), type);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, SAMove.getString2(R.string.cancel), (dialog, which) -> cancelMainImport(importHelper, dialog, which));
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
		ArrayList<File> snapshot;
		// The copy is taken under the lock because the worker thread may still be adding to
		// downloadedFiles.
		synchronized (downloadedFiles) {
			snapshot = new ArrayList<>(downloadedFiles);
		}
		importHelper.importSelected(snapshot, type);
	}

	/**
	 * Writes the current head entry to file and then decides where it goes; on success it drops
	 * the head and calls processNext, so the chain continues on the same thread until the queue
	 * empties or a replace question hands it to a new one.
	 */
	private void downloadToFile() throws IOException {
		try {
			file.createNewFile();
			FileOutputStream outputStream = new FileOutputStream(file);
			if(downloader != null) {
				try {
					downloader.download(outputStream);
				} catch (DbxException | IllegalStateException e) {
					e.printStackTrace();
					// A failed download is dropped and the run moves on to the next file.
					file.delete();
					pendingIndexes.remove(0);
					processNext();
					return;
				}

				// Database and route files are sorted here; in profile mode the file just stays in
				// the profiles folder it was written to.
				if (mode == MODE_DOWNLOAD_DB || mode == MODE_DOWNLOAD_ROUTE) {
					// A "privatedb.sql" download is loaded straight into the privatedb points and
					// then deleted instead of being queued for import.
					if (file.getName().equals("privatedb.sql")) {
						new DatabaseManager(SAMove.getAppContext());
						DatabaseHelper.getInstance();
						DatabaseHelper.getInstance().insertPoints("privatedb", DatabaseHelper.getInstance().getPointsFromFile(file));
						file.delete();
					} else if (file.getName().equals("favorite.sql")) {
						new DatabaseManager(SAMove.getAppContext());
						DatabaseHelper.getInstance();
						DatabaseHelper.getInstance().insertPoints("favorite", DatabaseHelper.getInstance().getPointsFromFile(file));
						// Favorite points are also registered as geofences, reading the file a
						// second time before it is deleted.
						GeofenceManager.getInstance(getActivity()).addGeofences(DatabaseHelper.getInstance().getPointsFromFile(file));
						file.delete();
					} else {
						synchronized (downloadedFiles) {
							downloadedFiles.add(file);
						}
					}
				}
				// Dropping the head only after the file is handled keeps pendingIndexes.get(0)
				// pointing at the current entry during the work above.
				pendingIndexes.remove(0);
				processNext();
			}
			else {
				// A downloader that could not be opened ends the whole run, and its empty file goes.
				outputStream.close();
				file.delete();
				finishImport();
				AlertUtils.sayResourceWithContext(getActivity(), R.string.no_dopbox_file);
			}
		} catch (Exception e) {
			finishImport();
			AlertUtils.sayResourceWithContext(getActivity(), R.string.no_dopbox_file);
		}
	}

	private void processNext() {
		try{
			// A cancel between files stops here, so no further downloader is opened.
			if (cancelled) {
				return;
			}
			if (pendingIndexes.size() > 0) {
				downloadNext(pendingIndexes, progress);
			} else {
				// An empty queue means the run is done; the import has to start on the UI thread
				// because it creates and shows dialogs.
				if (mode == MODE_DOWNLOAD_DB || mode == MODE_DOWNLOAD_ROUTE) {
					GeneralHelper.TYPE type = mode == MODE_DOWNLOAD_DB ? GeneralHelper.TYPE.DATABASE : GeneralHelper.TYPE.ROUTE;
					ImportHelper importHelper = new ImportHelper(getActivity(), type);
					requireActivity().runOnUiThread(() -> startImport(importHelper, type));
				}
				else if (mode == MODE_DOWNLOAD_PROFILE) {
					// Profiles need no import step, so an ImportEvent is posted right away;
					// registering first makes this fragment's onEvent receive it and close the
					// dialog.
					if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
					EventBus.getDefault().post(new ImportEvent(true));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}

	private Observable<ListFolderResult> listDropboxFolder(int folderTyp) {
		// defer runs the listing only when subscribed, so it happens on the scheduler chosen by
		// loadFolder rather than on the caller's thread.
		return Observable.defer(new Callable<ObservableSource<? extends ListFolderResult>>() {

			ListFolderResult result = null;

			@Override
			public Observable<ListFolderResult> call() {

				// Any mode other than 1, 2 or 3 lists "/database".
				String path = "/database";

				if (folderTyp == MODE_DOWNLOAD_DB) {
					path = "/database";
				}
				else if (folderTyp == MODE_DOWNLOAD_ROUTE) {
					path = "/route";
				}
				else if (folderTyp == MODE_DOWNLOAD_PROFILE) {
					path = "/profile";
				}

				try {
					result = SAMove.getDropboxClient().files().listFolder(path);
				} catch (ListFolderErrorException e) {
					e.printStackTrace();
					try {
						SAMove.getDropboxClient().files().createFolder(path);
						result = SAMove.getDropboxClient().files().listFolder(path);
					} catch (DbxException | JsonReadException e1) {
						e1.printStackTrace();
					}

				} catch (DbxException e) {
					e.printStackTrace();
				} catch (JsonReadException e2) {
					// Wrapping in RuntimeException sends this failure to the observer's onError.
					throw new RuntimeException(e2);
				}

				return Observable.just(result);
			}
		});
	}

	private void loadFolder(final int folderTyp) {
		// The listing runs on the secondary scheduler and the result comes back on the main
		// scheduler, where views may be touched.
		listDropboxFolder(folderTyp).subscribeOn(Providers.getSecondaryScheduler()).observeOn(TaskRunner.getMainScheduler()).subscribe(new Observer<ListFolderResult>() {
			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onNext(@io.reactivex.annotations.NonNull ListFolderResult listFolderResult) {
				adapter = new DropboxEntryAdapter(folderTyp, listFolderResult, (position, view) -> onEntryClicked(position, view), longClickListener);
				if (recyclerView != null) {
					recyclerView.setAdapter(adapter);
					// An empty folder gets a spoken "empty list" description on the list view.
					if (listFolderResult.getEntries() == null || listFolderResult.getEntries().size() == 0) {
						recyclerView.setContentDescription(SAMove.getString2(R.string.empty_list));
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onComplete() {
			}
		});
	}

	private static void onEntryClicked(int position, View v) {

	}

	private void downloadNext(ArrayList<Integer> pendingIndexes, int progress) throws IOException {
		// Post-increment shows the count before this file, so with three files the bar reads 0, 1
		// and 2 as each one starts.
		progressDialog.setProgress(this.progress++);
		// The head of the queue is always the current entry; its position maps to Dropbox metadata
		// through the adapter.
		Metadata metadata = adapter.getMetadata(pendingIndexes.get(0));
		fetchDownloader(metadata);
		// Mode 2 writes to route_import, 1 to database_import, 3 to profiles, and any other mode
		// to the database folder.
		File folder = mode == MODE_DOWNLOAD_ROUTE ? TileFiles.getExternalFile("Seeing Assistant Move/route_import") :
				mode == MODE_DOWNLOAD_DB ? TileFiles.getExternalFile("Seeing Assistant Move/database_import") :
						mode == MODE_DOWNLOAD_PROFILE ? TileFiles.getExternalFile("Seeing Assistant Move/profiles") :
								TileFiles.getExternalFile("Seeing Assistant Move/database");
		file = new File(folder, metadata.getName());
		if (file.exists()) {
			// An existing local file hands control to the UI thread for the replace question, and
			// this worker thread's chain ends here.
			askReplaceFile();
		} else {
			downloadToFile();
		}
	}

	private void fetchDownloader(Metadata metadata) {
		try {
			// Opening the downloader is a network call, made on the worker thread that runs
			// downloadNext.
			this.downloader = SAMove.getDropboxClient().files().download(metadata.getPathLower());
		} catch (DbxException | JsonReadException e) {
			e.printStackTrace();
			this.downloader = null;
		}
	}

	private void askReplaceFile() {
		// showReplaceDialog builds a dialog, so it must run on the UI thread.
		requireActivity().runOnUiThread(() -> showReplaceDialog());
	}

	private void setupProgressDialog() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(SAMove.getAppContext().getResources().getString(R.string.please_wait));
		progressDialog.setMessage(SAMove.getAppContext().getResources().getString(R.string.label_downloading));
		// Dismissing the dialog counts as a cancel and finishes the run.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(dialog -> onDownloadCancelled(dialog));
	}

	private void setupViews() {
		recyclerView = binding.dropboxFilesDialogRv;
		binding.dropboxFilesFilterEt.addTextChangedListener(AppUtils.createChangeWatcher(text -> applyFilter(text)));
	}

	private static void cancelMainImport(ImportHelper importHelper, DialogInterface dialog, int which) {
		importHelper.cancelImport();
	}

	private void restartDownload() {
		progress = 0;
		processNext();
	}

	private void onCancelClicked(DialogInterface dialog, int which) {
		finishImport();
	}

	private final View.OnLongClickListener longClickListener = view -> onItemLongClicked(view);

	public void showOptionsDialog() {
		List<DialogOptions> options = new ArrayList<>();
		DialogOptions[] defaultOptions = new DialogOptions[]{
				DialogOptions.SELECT_ALL,
				DialogOptions.CANCEL
		};
		DialogOptions[] selectionOptions = new DialogOptions[]{
				DialogOptions.DESELECT_ALL,
				DialogOptions.CANCEL
		};
		// Nothing is shown for an empty list; the download option appears only with at least one
		// selected entry, followed by either deselect or select-all plus cancel.
		if (adapter != null && adapter.getItemCount() > 0) {
			if (adapter.getSelectedCount() >= 1) options.add(DialogOptions.DOWNLOAD_DB);
			if (adapter.hasSelection()) Collections.addAll(options, selectionOptions);
			else Collections.addAll(options, defaultOptions);
			dialog = Dialogs.createOptionsDialog(requireActivity(), 0, itemClickListener, options.toArray(new DialogOptions[options.size()]), null, null);
			dialog.show();
		}
	}

	@Override
	public int getIconResource() {
		return R.drawable.ic_file_download_white_48dp;
	}

	public void onOptionsRequested() {
		showOptionsDialog();
	}

	@Override
	public String getTitle() {
		switch (mode) {
			case MODE_DOWNLOAD_DB:
				return SAMove.getString2(R.string.download_databases);
			case MODE_DOWNLOAD_PROFILE:
				return SAMove.getString2(R.string.download_profiles);
			case MODE_DOWNLOAD_ROUTE:
				return SAMove.getString2(R.string.download_routes);
			default:
				return SAMove.getString2(R.string.download_databases);
		}
	}

	@Override
	public View.OnClickListener getActionClickListener() {
		return view -> onDownloadClicked(view);
	}

	public void startDownload() {
		// Without an adapter or a selection nothing starts.
		if (adapter != null && adapter.getSelectedCount() > 0) {
			setupProgressDialog();
			replaceChoice = null;
			cancelled = false;
			downloadedFiles = new ArrayList<>();
			// The pending positions are taken before clearSelection runs below.
			pendingIndexes = new PointCopier().copy(adapter.getSelectedPositions());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(adapter.getSelectedCount());
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, SAMove.getString2(R.string.cancel), (dialog, which) -> onCancelClicked(dialog, which));
			progressDialog.show();
			adapter.clearSelection();
			// The download runs off the UI thread; restartDownload resets the counter before the
			// first processNext.
			new Thread(() -> restartDownload()).start();
		}
	}

	@Override
	public String getButtonText() {
		return SAMove.getString2(R.string.download);
	}

	/**
	 * Queue of adapter positions still to fetch; index 0 is always the file being handled.
	 */
	private ArrayList<Integer> pendingIndexes;
	/**
	 * Values stored under "mode" by newInstance; they pick the folder, the local directory, the
	 * title and whether an import follows.
	 */
	private static final int MODE_DOWNLOAD_PROFILE = 3;
	private static final int MODE_DOWNLOAD_ROUTE = 2;
	private static final int MODE_DOWNLOAD_DB = 1;
	private FragmentDropboxDownloadFilesBinding binding;
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			// Without arguments mode stays 0, which lists "/database" and uses the databases
			// title.
			mode = getArguments().getInt("mode");
		}
		binding = FragmentDropboxDownloadFilesBinding.inflate(inflater);
		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the binding here lets the view tree be released while the fragment itself lives
		// on.
		binding = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupViews();
		requireActivity().setTitle(getTitle());
		setupProgressDialog();
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		loadFolder(mode);
		Analytics.logScreen("DropboxDownloadFilesF");
	}
}
