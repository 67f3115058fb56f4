/*
 * Shows the bundled HTML terms of use in a WebView inside a dialog whose back key is consumed. The
 * single Agree button stores accepted_terms as true and opens the intro dialog. The key listener
 * is attached in onResume, once the dialog created by onCreateDialog exists.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import intro.IntroDialog;

/**
 * Dialog showing the terms of use, which have to be accepted.
 */

public class TermsDialog extends DialogFragment {

    private void onAgreeClicked(DialogInterface dialog, int which) {
        PrefsUtils.putBoolean("accepted_terms", true);

        IntroDialog.show(getFragmentManager());
    }

    private static boolean onKeyBack(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes every back press; other keys go on to the dialog's default
        // handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public static TermsDialog newInstance() {
        return new TermsDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getLayoutInflater().inflate(R.layout.terms_of_use_dialog, null, false);
        WebView webView = view.findViewById(R.id.web_view);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        try {
            InputStream is = getResources().openRawResource(R.raw.terms);
            // The whole raw resource is read into memory and decoded with the platform default
            // charset, then loaded as UTF-8 HTML.
            byte[] buffer = IOUtils.toByteArray(is);
            String strTerms = new String(buffer);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.loadDataWithBaseURL("", strTerms, "text/html", "utf-8", "");

            // Allow the web view to be darkened in a dark theme
            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.setView(view);
        // The only button. The dialog closes on click, and onAgreeClicked records acceptance.
        builder.setPositiveButton(SAMove.getString2(R.string.agree), (dialog, which) -> onAgreeClicked(dialog, which));
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each resume. getDialog is null when the fragment is not shown as a dialog.
        if (getDialog() != null) {
            getDialog().setOnKeyListener((dialog, keyCode, event) -> onKeyBack(dialog, keyCode, event));
        }
    }
}
