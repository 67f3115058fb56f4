/*
 * Shows a dialog fragment whose spinner is filled by an ActionsAdapter; both of its buttons just
 * dismiss it, so no spinner choice is read back. The view binding is created in onCreateView, used
 * in onViewCreated and dropped in onDestroyView, so it is valid only between those calls.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.adapters.ActionsAdapter;
import app.ui.binding.ActionsDialogBinding;

public class InfoDialog extends DialogFragment {
    private ActionsDialogBinding b;

    private void onTopCloseClicked(View v) {
        dismiss();
    }

    private void onBottomCloseClicked(View v) {
        dismiss();
    }

    public static InfoDialog newInstance() {
        return new InfoDialog();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b = ActionsDialogBinding.inflate(inflater);
        return b.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the fragment from holding views after its view hierarchy is gone; touching b after
        // this point throws a NullPointerException.
        b = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionsAdapter adapter = new ActionsAdapter(getActivity());
        b.typeSpinner.setAdapter(adapter);
        b.okButton.setOnClickListener(this::onTopCloseClicked);
        b.cancelButton.setOnClickListener(this::onBottomCloseClicked);
    }
}
