/*
 * Binds the fragment's recycler and search field by their ids into its fields, and forwards every
 * text change in the search field to onQueryChanged so the list filters as the user types. unbind
 * undoes this by clearing those fields and removing the same watcher.
 */
package pl.com.tt.seeingasistantmove.features.pages.settings_page.dropbox;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

public class DropboxUploadFilesFragment_ViewBinding implements Unbinder {
    private DropboxUploadFilesFragment target;
    private View searchEditTextView;
    /**
     * The watcher instance is kept so unbind can remove exactly the listener that was added.
     */
    private TextWatcher textWatcher;

    @UiThread
    public DropboxUploadFilesFragment_ViewBinding(final DropboxUploadFilesFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups fail when the layout lacks the id, naming the field in the error
        // message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.dropbox_files_dialog_rv, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.dropbox_search_edittext, "field 'mSearchEditText' and method 'onQueryChanged'");
        target.mSearchEditText = Utils.castView(view, R.id.dropbox_search_edittext, "field 'mSearchEditText'", EditText.class);
        this.searchEditTextView = view;
        this.textWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only this callback forwards; it passes the full current text on each edit.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onQueryChanged(s);
            }
        };
        ((TextView)view).addTextChangedListener(this.textWatcher);
    }

    @Override
    @CallSuper
    public void unbind() {
        DropboxUploadFilesFragment target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared before anything else, so any later unbind call fails the null
            // check.
            this.target = null;
            target.mRecyclerView = null;
            target.mSearchEditText = null;
            ((TextView)this.searchEditTextView).removeTextChangedListener(this.textWatcher);
            this.textWatcher = null;
            this.searchEditTextView = null;
        }
    }
}
