/*
 * Connects the Dropbox settings fragment to its layout. The constructor looks up each of the
 * eleven buttons by id, stores it in the fragment's matching field and sets a click listener that
 * calls the fragment's handler. It also keeps each view in its own field, because unbind needs
 * those views to remove the listeners after it has nulled the fragment's fields. The constructor
 * must run on the UI thread with the inflated view. unbind may be called once; a second call
 * throws.
 */
package pl.com.tt.seeingasistantmove.features.pages.settings_page.dropbox;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

/**
 * ButterKnife.bind in the fragment creates this object and returns it as the Unbinder the fragment
 * stores.
 */
public class DropboxFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which is how a second unbind is detected.
   */
  private DropboxFragment target;

  /**
   * Each of the following view fields mirrors one button, so its listener can still be cleared
   * after the fragment's own field is null.
   */
  private View connectView;

  private View uploadDatabasesView;

  private View uploadRoutesView;

  private View uploadProfilesView;

  private View uploadUserOsmView;

  private View uploadOsmTilesView;

  private View downloadOsmTilesView;

  private View downloadDatabasesView;

  private View downloadRoutesView;

  private View downloadProfilesView;

  private View downloadUserOsmView;

  /**
   * Views are resolved in a fixed order, connect first. A missing id or a view that is not a
   * Button throws from Utils before any later button is bound.
   */
  @UiThread
  public DropboxFragment_ViewBinding(final DropboxFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, and it appears only in the exception
    // message when the id is not found in source.
    view = Utils.findRequiredView(source, R.id.settings_dropbox_connect_btn, "field 'mConnectBtn' and method 'onConnectClicked'");
    // castView checks the type, so a layout that gives this id a view other than a Button fails
    // here rather than at first use.
    target.mConnectBtn = Utils.castView(view, R.id.settings_dropbox_connect_btn, "field 'mConnectBtn'", Button.class);
    connectView = view;
    // DebouncingOnClickListener ignores further clicks until shortly after one is handled, so fast
    // double taps call onConnectClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_dropbox_upload_databases_btn, "field 'mUploadDatabasesBtn' and method 'onUploadDatabasesClick'");
    target.mUploadDatabasesBtn = Utils.castView(view, R.id.settings_dropbox_upload_databases_btn, "field 'mUploadDatabasesBtn'", Button.class);
    uploadDatabasesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadDatabasesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_dropbox_upload_routes_btn, "field 'mUploadRoutesBtn' and method 'onUploadRoutesClick'");
    target.mUploadRoutesBtn = Utils.castView(view, R.id.settings_dropbox_upload_routes_btn, "field 'mUploadRoutesBtn'", Button.class);
    uploadRoutesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadRoutesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_dropbox_upload_profiles_btn, "field 'mUploadProfilesBtn' and method 'onUploadProfilesClick'");
    target.mUploadProfilesBtn = Utils.castView(view, R.id.settings_dropbox_upload_profiles_btn, "field 'mUploadProfilesBtn'", Button.class);
    uploadProfilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadProfilesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_dropbox_upload_user_osm_btn, "field 'mUploadUserOSMBtn' and method 'onUploadUserOSMClick'");
    target.mUploadUserOSMBtn = Utils.castView(view, R.id.settings_dropbox_upload_user_osm_btn, "field 'mUploadUserOSMBtn'", Button.class);
    uploadUserOsmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadUserOSMClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_dropbox_upload_osm_tiles_btn, "field 'mUploadOsmTilesBtn' and method 'onUploadOSMTilesClick'");
    target.mUploadOsmTilesBtn = Utils.castView(view, R.id.settings_dropbox_upload_osm_tiles_btn, "field 'mUploadOsmTilesBtn'", Button.class);
    uploadOsmTilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadOSMTilesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_dropbox_download_osm_tiles_btn, "field 'mDownloadOsmTilesBtn' and method 'onDownloadOSMTilesClick'");
    target.mDownloadOsmTilesBtn = Utils.castView(view, R.id.settings_dropbox_download_osm_tiles_btn, "field 'mDownloadOsmTilesBtn'", Button.class);
    downloadOsmTilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadOSMTilesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_dropbox_download_databases_btn, "field 'mDownloadDatabasesBtn' and method 'onDownloadDatabasesClick'");
    target.mDownloadDatabasesBtn = Utils.castView(view, R.id.settings_dropbox_download_databases_btn, "field 'mDownloadDatabasesBtn'", Button.class);
    downloadDatabasesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadDatabasesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_dropbox_download_routes_btn, "field 'mDownloadRoutesBtn' and method 'onDownloadRoutesClick'");
    target.mDownloadRoutesBtn = Utils.castView(view, R.id.settings_dropbox_download_routes_btn, "field 'mDownloadRoutesBtn'", Button.class);
    downloadRoutesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadRoutesClick();
      }
    });
    // The profiles download button calls onDownloadProfileClick, the singular name used in the
    // fragment.
    view = Utils.findRequiredView(source, R.id.settings_dropbox_download_profiles_btn, "field 'mDownloadProfilesBtn' and method 'onDownloadProfileClick'");
    target.mDownloadProfilesBtn = Utils.castView(view, R.id.settings_dropbox_download_profiles_btn, "field 'mDownloadProfilesBtn'", Button.class);
    downloadProfilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_dropbox_download_user_osm_btn, "field 'mDownloadUserOSMBtn' and method 'onDownloadUserOSMClick'");
    target.mDownloadUserOSMBtn = Utils.castView(view, R.id.settings_dropbox_download_user_osm_btn, "field 'mDownloadUserOSMBtn'", Button.class);
    downloadUserOsmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadUserOSMClick();
      }
    });
  }

  /**
   * Clears in a fixed order: first the target reference, then the fragment's button fields, then
   * each listener and view reference. The fragment must not touch its buttons afterwards.
   */
  @Override
  @CallSuper
  public void unbind() {
    DropboxFragment target = this.target;
    // A second call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConnectBtn = null;
    target.mUploadDatabasesBtn = null;
    target.mUploadRoutesBtn = null;
    target.mUploadProfilesBtn = null;
    target.mUploadUserOSMBtn = null;
    target.mUploadOsmTilesBtn = null;
    target.mDownloadOsmTilesBtn = null;
    target.mDownloadDatabasesBtn = null;
    target.mDownloadRoutesBtn = null;
    target.mDownloadProfilesBtn = null;
    target.mDownloadUserOSMBtn = null;

    // Listeners are removed through the kept view fields because the fragment's fields were
    // cleared just above. This also drops each listener's reference to the fragment.
    connectView.setOnClickListener(null);
    connectView = null;
    uploadDatabasesView.setOnClickListener(null);
    uploadDatabasesView = null;
    uploadRoutesView.setOnClickListener(null);
    uploadRoutesView = null;
    uploadProfilesView.setOnClickListener(null);
    uploadProfilesView = null;
    uploadUserOsmView.setOnClickListener(null);
    uploadUserOsmView = null;
    uploadOsmTilesView.setOnClickListener(null);
    uploadOsmTilesView = null;
    downloadOsmTilesView.setOnClickListener(null);
    downloadOsmTilesView = null;
    downloadDatabasesView.setOnClickListener(null);
    downloadDatabasesView = null;
    downloadRoutesView.setOnClickListener(null);
    downloadRoutesView = null;
    downloadProfilesView.setOnClickListener(null);
    downloadProfilesView = null;
    downloadUserOsmView.setOnClickListener(null);
    downloadUserOsmView = null;
  }
}
