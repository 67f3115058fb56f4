/*
 * Shows saved points in a searchable, selectable list inside an AlertDialog and reports the chosen
 * ones through a callback. Typed text filters the SavedPointsAdapter as it changes. OK reads the
 * adapter's current selection and hands it to the OnPointsSelectedListener, while Cancel closes
 * the dialog without reporting anything.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.SavedPointsAdapter;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingassistantmove.R;

import app.text.SimpleTextWatcher;

public class PointSearchDialog {

    /**
     * Both flags go unchanged to SavedPointsAdapter. The dialog is created but not shown, so the
     * caller must call show() on it.
     */
    public static Dialog showSearchDialog(Context context, @StringRes int Title, boolean captureLongClick,
                                          boolean singleSelect, OnPointsSelectedListener pointsSelectedListener) {
        // Inflated without a parent because the builder's setView attaches it to the dialog.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_recyclerview_search, null, false);

        RecyclerView recyclerView = view.findViewById(R.id.dialog_recycler_view);
        TextView searchView = view.findViewById(R.id.dialog_search);

        SavedPointsAdapter adapter = new SavedPointsAdapter(captureLongClick, singleSelect);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        searchView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // After each edit the adapter filters by the whole current text, not just the
                // changed part.
                adapter.filter(s.toString());
            }
        });

        return new AlertDialog.Builder(context)
                .setTitle(Title)
                .setView(view)
                .setPositiveButton(R.string.ok, (dialog, which) -> notifySelected(pointsSelectedListener, adapter, dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * The listener must be non-null, since it is called directly. It receives the selection as it
     * stands at the moment OK is pressed.
     */
    private static void notifySelected(OnPointsSelectedListener pointsSelectedListener, SavedPointsAdapter adapter,
                                       DialogInterface dialog, int which) {
        pointsSelectedListener.onPointsSelected(adapter.getSelectedPointList());
    }

    public interface OnPointsSelectedListener {
        void onPointsSelected(ArrayList<Point> selectedPoint);
    }

}
