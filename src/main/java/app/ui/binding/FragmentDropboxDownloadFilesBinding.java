/*
 * Holds a LinearLayout-rooted screen's RecyclerView and the EditText beside it, so the owning code
 * can fill the list and read the field's text through fields set once. inflate builds the view
 * tree and passes its root to bind. bind requires both children to exist and otherwise throws a
 * NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class FragmentDropboxDownloadFilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView dropboxFilesDialogRv;

  @NonNull
  public final EditText dropboxFilesFilterEt;

  private FragmentDropboxDownloadFilesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView dropboxFilesDialogRv, @NonNull EditText dropboxFilesFilterEt) {
    this.rootView = rootView;
    this.dropboxFilesDialogRv = dropboxFilesDialogRv;
    this.dropboxFilesFilterEt = dropboxFilesFilterEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDropboxDownloadFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDropboxDownloadFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout params are built for it, but attaching is left to the next
    // step, which keeps root as the layout's own top view. Calling with attachToParent true and a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_dropbox_download_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDropboxDownloadFilesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The list is checked before the text field, so when both are missing only the list's id is
      // reported.
      id = R.id.dropbox_files_dialog_rv;
      RecyclerView dropboxFilesDialogRv = ViewBindings.findChildViewById(rootView, id);
      if (dropboxFilesDialogRv == null) {
        break missingId;
      }

      id = R.id.dropbox_files_filter_et;
      EditText dropboxFilesFilterEt = ViewBindings.findChildViewById(rootView, id);
      if (dropboxFilesFilterEt == null) {
        break missingId;
      }

      return new FragmentDropboxDownloadFilesBinding((LinearLayout) rootView, dropboxFilesDialogRv,
          dropboxFilesFilterEt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
