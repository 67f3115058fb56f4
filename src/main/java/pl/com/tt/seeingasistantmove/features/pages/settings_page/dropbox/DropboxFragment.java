/*
 * Settings page that links the app to a Dropbox account and starts backup and restore of
 * databases, routes, profiles, user OSM categories and OSM tiles. The link state lives in three
 * places: the shared flag SAMove.dropboxLinked and the stored "dropbox_token" and
 * "dropbox_refresh_token" strings. toggleLink either starts OAuth or, after the user confirms,
 * clears that state. onResume picks up a finished OAuth credential, stores it, refreshes a token
 * that is close to expiry and redraws the buttons through updateButtons. The ten transfer handlers
 * re-check the link and the network, then either push a download or upload screen into the
 * parent's container or run a task after a confirm dialog.
 */
package pl.com.tt.seeingasistantmove.features.pages.settings_page.dropbox;

import app.dropbox.DropboxDownloadFragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import app.osm.DownloadOsmTilesTask;
import app.osm.DropboxTokenRefreshTask;
import app.osm.UploadOsmTilesTask;
import app.osm.UserOsmDownloadTask;
import app.osm.UserOsmUploadTask;

import app.settings.base.PreferenceBaseFragment;

import app.util3.AppUtils;
import app.util3.DropboxLogin;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import w7.ConfirmCallback;

import com.dropbox.core.DbxException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.oauth.DbxCredential;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import analytics.Analytics;

/**
 * The button fields are filled by the view binding in onViewCreated, so any method that touches
 * them, directly or through updateButtons, needs the view to exist.
 */
public class DropboxFragment extends PreferenceBaseFragment {

	/**
	 * Handle returned by ButterKnife.bind; calling unbind on it nulls the button fields and
	 * detaches their listeners.
	 */
	private Unbinder unbinder;
	@BindView(R.id.settings_dropbox_connect_btn)        Button mConnectBtn;
	@BindView(R.id.settings_dropbox_upload_databases_btn) Button mUploadDatabasesBtn;
	@BindView(R.id.settings_dropbox_upload_routes_btn)    Button mUploadRoutesBtn;
	@BindView(R.id.settings_dropbox_upload_profiles_btn)    Button mUploadProfilesBtn;
	@BindView(R.id.settings_dropbox_upload_user_osm_btn)    Button mUploadUserOSMBtn;
	@BindView(R.id.settings_dropbox_upload_osm_tiles_btn)    Button mUploadOsmTilesBtn;
	@BindView(R.id.settings_dropbox_download_osm_tiles_btn)  Button mDownloadOsmTilesBtn;
	@BindView(R.id.settings_dropbox_download_databases_btn) Button mDownloadDatabasesBtn;
	@BindView(R.id.settings_dropbox_download_routes_btn)    Button mDownloadRoutesBtn;
	@BindView(R.id.settings_dropbox_download_profiles_btn)    Button mDownloadProfilesBtn;
	@BindView(R.id.settings_dropbox_download_user_osm_btn)    Button mDownloadUserOSMBtn;

	public static DropboxFragment newInstance() {
		DropboxFragment fragment = new DropboxFragment();
		return fragment;
	}

	private static void dismissDialog(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}

	/**
	 * Creates the four top-level remote folders. Each call has its own try, so a failure on one
	 * folder still lets the next one be attempted.
	 */
	private static void createRemoteFolders() {
		try {
			SAMove.getDropboxClient().files().createFolder("/database");
		} catch (DbxException | JsonReadException e) {
			e.printStackTrace();
		}

		try {
			SAMove.getDropboxClient().files().createFolder("/route");
		} catch (DbxException | JsonReadException e) {
			e.printStackTrace();
		}

		try {
			SAMove.getDropboxClient().files().createFolder("/profile");
		} catch (DbxException | JsonReadException e) {
			e.printStackTrace();
		}

		try {
			SAMove.getDropboxClient().files().createFolder("/user_osm");
		} catch (DbxException | JsonReadException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static route back to updateButtons, used from the unlink dialog's anonymous callback with
	 * DropboxFragment.this.
	 */
	static void refreshButtonState(DropboxFragment dropboxActivity) {
		dropboxActivity.updateButtons();
	}

	@Override
	public String getTitle() {
		return SAMove.getString2(R.string.button_dropbox);
	}

	@OnClick(R.id.settings_dropbox_connect_btn)
	public void onConnectClicked() {
		toggleLink();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dropbox_import_export, group, false);
	}

	/**
	 * Download screens take a numeric kind: databases pass 1, routes 2 and profiles 3.
	 */
	@OnClick(R.id.settings_dropbox_download_databases_btn)
	public void onDownloadDatabasesClick() {
		// If the link was lost or the device went offline after the buttons were drawn, the click
		// only redraws them, which disables them, and starts no work.
		if (!SAMove.dropboxLinked || !AppUtils.isNetworkConnected(SAMove.getAppContext())) {
			updateButtons();
		} else {
			// Replaces the parent fragment's container with the download list and puts it on the
			// back stack, so Back returns here. This needs a parent fragment, because
			// getParentFragment is dereferenced without a check.
			getParentFragment().getChildFragmentManager().beginTransaction().replace(com.google.android.material.R.id.container, DropboxDownloadFragment.newInstance(1))
					.addToBackStack(DropboxDownloadFragment.TAG).commit();
		}
	}

	@OnClick(R.id.settings_dropbox_download_osm_tiles_btn)
	public void onDownloadOSMTilesClick() {
		if (!SAMove.dropboxLinked || !AppUtils.isNetworkConnected(SAMove.getAppContext())) {
			updateButtons();
		} else {

			// OSM tiles get no selection screen: confirming runs the whole download task at once,
			// and cancelling does nothing.
			Dialogs.createConfirmDialog(getActivity(), "", getString(R.string.do_you_want_download_osm_tiles), new ConfirmCallback() {
				@Override
				public void onConfirm() {
					new DownloadOsmTilesTask(getActivity()).execute();
				}

				@Override
				public void onCancel() {

				}
			}).show();
		}
	}

	@OnClick(R.id.settings_dropbox_download_profiles_btn)
	public void onDownloadProfileClick() {
		if (!SAMove.dropboxLinked || !AppUtils.isNetworkConnected(SAMove.getAppContext())) {
			updateButtons();
		} else {
			getParentFragment().getChildFragmentManager().beginTransaction().replace(com.google.android.material.R.id.container, DropboxDownloadFragment.newInstance(3))
					.addToBackStack(DropboxDownloadFragment.TAG).commit();
		}
	}

	@OnClick(R.id.settings_dropbox_download_routes_btn)
	public void onDownloadRoutesClick() {
		if (!SAMove.dropboxLinked || !AppUtils.isNetworkConnected(SAMove.getAppContext())) {
			updateButtons();
		} else {
			getParentFragment().getChildFragmentManager().beginTransaction().replace(com.google.android.material.R.id.container, DropboxDownloadFragment.newInstance(2))
					.addToBackStack(DropboxDownloadFragment.TAG).commit();
		}
	}

	@OnClick(R.id.settings_dropbox_download_user_osm_btn)
	public void onDownloadUserOSMClick() {

		if (!SAMove.dropboxLinked || !AppUtils.isNetworkConnected(SAMove.getAppContext())) {
			updateButtons();
		} else {
			Dialogs.createConfirmDialog(requireActivity(), "", SAMove.getString2(R.string.do_you_want_download_user_osm_categories), new ConfirmCallback() {
				@Override
				public void onConfirm() {
					new UserOsmDownloadTask(getActivity()).execute();
				}

				@Override
				public void onCancel() {

				}
			}).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		//check for tokens refresh
		try {
			// An empty or malformed stored token makes readFully throw JsonReadException. That is
			// caught below, so the refresh check is skipped and the rest of onResume still runs.
			final DbxCredential dbxCredential =
					DbxCredential.Reader.readFully(PrefsUtils.getString("dropbox_token"));

			final boolean isTokenAboutToExpire = dbxCredential.aboutToExpire();

			// A refresh starts only while online; otherwise it waits for a later resume.
			if (isTokenAboutToExpire) {
				if (AppUtils.isNetworkConnected(SAMove.getAppContext()))
					new DropboxTokenRefreshTask(SAMove.getDropboxClient()).execute();
			}
		} catch (JsonReadException e) {
			e.printStackTrace();
		}
		// Clears default-activity choices recorded for this package before the OAuth result is
		// read.
		requireActivity().getPackageManager().clearPackagePreferredActivities(requireActivity().getPackageName());
		// A credential is present here after returning from the OAuth flow started in toggleLink.
		if (Auth.getDbxCredential() != null) {
			try {
				final DbxCredential dbxCredential = Auth.getDbxCredential();
				final String refreshToken = Auth.getDbxCredential().getRefreshToken();

				// Sets the link flag and stores the full credential as JSON plus its refresh
				// token, which the empty check at the end of onResume relies on.
				SAMove.dropboxLinked = true;
				PrefsUtils.putString("dropbox_token", DbxCredential.Writer.writeToString(dbxCredential));
				PrefsUtils.putString("dropbox_refresh_token", refreshToken);

				// Folder creation makes network calls, so it runs on a new thread and does not
				// block the main thread during resume.
				new Thread(DropboxFragment::createRemoteFolders).start();

			} catch (IllegalStateException ex) {
				Log.i("DbAuthLog", "Error authenticating", ex);
			}
			// Clearing the SDK's stored result means the same credential is handled once, not
			// again on every later resume.
			AuthActivity.result = null;
		}
		// Redraws after the link may have changed above. This happens before the refresh-token
		// check, which redraws again if it unlinks.
		updateButtons();

		//nullify tokens
		if (PrefsUtils.getString("dropbox_refresh_token").isEmpty()) {
			clearDropboxToken();
		}
	}

	/**
	 * Upload screens use the same numbers as the download ones: databases 1, routes 2, profiles 3.
	 */
	@OnClick(R.id.settings_dropbox_upload_databases_btn)
	public void onUploadDatabasesClick() {
		if (!SAMove.dropboxLinked || !AppUtils.isNetworkConnected(SAMove.getAppContext())) {
			updateButtons();
		} else {
			getParentFragment().getChildFragmentManager().beginTransaction()
					.replace(com.google.android.material.R.id.container, DropboxUploadFilesFragment.newInstance(1))
					.addToBackStack(DropboxUploadFilesFragment.TAG).commit();
		}
	}

	@OnClick(R.id.settings_dropbox_upload_osm_tiles_btn)
	public void onUploadOSMTilesClick() {
		if (!SAMove.dropboxLinked || !AppUtils.isNetworkConnected(SAMove.getAppContext())) {
			updateButtons();
		} else {
			// As with the tile download, the upload task runs straight after confirmation, with no
			// file list.
			Dialogs.createConfirmDialog(getActivity(), "", getString(R.string.do_you_want_backup_osm_tiles), new ConfirmCallback() {
				@Override
				public void onConfirm() {
					new UploadOsmTilesTask(getActivity()).execute();
				}

				@Override
				public void onCancel() {

				}
			}).show();
		}
	}

	@OnClick(R.id.settings_dropbox_upload_profiles_btn)
	public void onUploadProfilesClick() {
		if (!SAMove.dropboxLinked || !AppUtils.isNetworkConnected(SAMove.getAppContext())) {
			updateButtons();
		} else {
			getParentFragment().getChildFragmentManager().beginTransaction().replace(com.google.android.material.R.id.container, DropboxUploadFilesFragment.newInstance(3))
					.addToBackStack(DropboxUploadFilesFragment.TAG).commit();
		}
	}

	@OnClick(R.id.settings_dropbox_upload_routes_btn)
	public void onUploadRoutesClick() {
		if (!SAMove.dropboxLinked || !AppUtils.isNetworkConnected(SAMove.getAppContext())) {
			updateButtons();
		} else {
			getParentFragment().getChildFragmentManager().beginTransaction().replace(com.google.android.material.R.id.container, DropboxUploadFilesFragment.newInstance(2))
					.addToBackStack(DropboxUploadFilesFragment.TAG).commit();
		}
	}

	@OnClick(R.id.settings_dropbox_upload_user_osm_btn)
	public void onUploadUserOSMClick() {

		if (!SAMove.dropboxLinked || !AppUtils.isNetworkConnected(SAMove.getAppContext())) {
			updateButtons();
		} else {
			Dialogs.createConfirmDialog(getActivity(), "", SAMove.getString2(R.string.do_you_want_upload_osm_categories), new ConfirmCallback() {
				@Override
				public void onConfirm() {
					new UserOsmUploadTask(getActivity()).execute();
				}

				@Override
				public void onCancel() {

				}
			}).show();
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Binding must happen before onResume calls updateButtons, which writes to the bound
		// buttons.
		unbinder = ButterKnife.bind(this, view);

		Analytics.logScreen("DropboxF");
	}

	/**
	 * Leaves "dropbox_refresh_token" as it is, unlike the unlink confirmation, which blanks both
	 * strings.
	 */
	private void clearDropboxToken() {
		PrefsUtils.putString("dropbox_token", "");
		SAMove.dropboxLinked = false;
		updateButtons();
	}

	/**
	 * Needs the buttons bound, so it may run only after onViewCreated and before unbind. Being
	 * offline disables every action; the stored access token is wiped only when unlinked.
	 */
	private void updateButtons() {
		// Only the linked-and-online case enables the actions. Example: when linked but offline,
		// the flag and token are kept, the unlink text is shown and all ten transfer buttons are
		// disabled.
		if (SAMove.dropboxLinked && AppUtils.isNetworkConnected(SAMove.getAppContext())) {
			mConnectBtn.setText(R.string.button_unlink_from_dropbox);
			mUploadDatabasesBtn.setEnabled(true);
			mUploadRoutesBtn.setEnabled(true);
			mUploadProfilesBtn.setEnabled(true);
			mUploadUserOSMBtn.setEnabled(true);
			mDownloadRoutesBtn.setEnabled(true);
			mDownloadDatabasesBtn.setEnabled(true);
			mDownloadProfilesBtn.setEnabled(true);
			mDownloadUserOSMBtn.setEnabled(true);
			mUploadOsmTilesBtn.setEnabled(true);
			mDownloadOsmTilesBtn.setEnabled(true);
		} else {
			// Inside this check the flag is already false, so only the stored access token
			// changes.
			if (!SAMove.dropboxLinked) {
				PrefsUtils.putString("dropbox_token", "");
				SAMove.dropboxLinked = false;
			}

			// The connect button follows the flag alone, so it still offers unlinking while
			// offline.
			mConnectBtn.setText(SAMove.dropboxLinked ? R.string.button_unlink_from_dropbox
					: R.string.button_link_to_dropbox);
			mDownloadDatabasesBtn.setEnabled(false);
			mDownloadRoutesBtn.setEnabled(false);
			mDownloadProfilesBtn.setEnabled(false);
			mDownloadUserOSMBtn.setEnabled(false);
			mUploadDatabasesBtn.setEnabled(false);
			mUploadRoutesBtn.setEnabled(false);
			mUploadProfilesBtn.setEnabled(false);
			mUploadUserOSMBtn.setEnabled(false);
			mUploadOsmTilesBtn.setEnabled(false);
			mDownloadOsmTilesBtn.setEnabled(false);
		}

	}

	/**
	 * Called from the connect button. Its outcome reaches the buttons only indirectly: through
	 * onResume for a login, and through refreshButtonState for an unlink.
	 */
	public void toggleLink() {
		if (!SAMove.dropboxLinked) {
			// When the SDK's pre-auth check fails, a message dialog is shown instead of starting
			// OAuth.
			if (!AuthActivity.checkAppBeforeAuth(requireActivity(), getString(R.string.dropbox_app_key), false)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.another_version_of_seeing_assistant_app_is_installed);
				builder.setPositiveButton("OK", (dialogInterface, i) -> dismissDialog(dialogInterface, i));
				builder.show();
			} else {
				// Starts the OAuth login; onResume reads the resulting credential once this
				// fragment resumes.
				DropboxLogin.INSTANCE.startOAuth(requireContext());
			}
		} else {
			// Confirming clears the tokens and the link flag. The buttons are then redrawn through
			// the static helper.
			Dialogs.createConfirmDialog(requireActivity(), SAMove.getString2(R.string.alert_warning), SAMove.getString2(R.string.alert_unlink_from_dropbox), new ConfirmCallback() {
				@Override
				public void onConfirm() {
					PrefsUtils.putString("dropbox_token", "");
					PrefsUtils.putString("dropbox_refresh_token", "");
					SAMove.dropboxLinked = false;
					refreshButtonState(DropboxFragment.this);
				}

				@Override
				public void onCancel() {
				}
			}).show();
		}
	}

}
