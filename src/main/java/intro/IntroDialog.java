/*
 * Shows the full tutorial as HTML in a dialog with an OK button, with at most one copy per
 * fragment manager. The page is read from a raw resource as UTF-8 text when the dialog is built.
 */
package intro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

/**
 * Shown once the terms are accepted: the tutorial text, closed with OK.
 */
public class IntroDialog extends DialogFragment {

    private static final String TAG = "IntroDialog";

    public static void show(FragmentManager fragmentManager) {
        // A null manager, or a dialog already added under TAG, ends the call, so repeated requests
        // open no second copy.
        if (fragmentManager == null || fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        new IntroDialog().show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        // If reading fails, the error is only printed and the dialog still opens, showing a blank
        // page.
        try (InputStream is = getResources().openRawResource(R.raw.tutorial_full)) {
            byte[] buffer = IOUtils.toByteArray(is);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.loadDataWithBaseURL("", new String(buffer, "UTF-8"), "text/html", "utf-8", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(SAMove.getString2(R.string.tutorial_full))
                .setView(webView)
                .setPositiveButton(SAMove.getString2(R.string.ok), (dialog, which) -> dialog.dismiss())
                .create();
    }
}
