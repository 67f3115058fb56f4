/*
 * Shows the database converter screen: a WebView with the converter label as a single HTML
 * paragraph, and a button that opens the website address resource in whatever app handles viewing
 * it. The view binding exists only between onCreateView and onDestroyView.
 */
package app.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseFragment;
import app.ui.binding.FragmentConverterInstructionBinding;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

/**
 * The database converter's page: its instructions in the WebView and the button that opens the
 * converter. The app names no converter address of its own, so the button opens the application's
 * web site.
 */
public class ConverterInstructionFragment extends BaseFragment {

    private FragmentConverterInstructionBinding binding;

    @NonNull
    public static ConverterInstructionFragment newInstance() {
        return new ConverterInstructionFragment();
    }

    @NonNull
    @Override
    public String getTitle() {
        return SAMove.getString2(R.string.lbl_more_db_converter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored so onViewCreated can reach the WebView and the button.
        binding = FragmentConverterInstructionBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets go of the views once they are destroyed; the binding must not be used after this.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wraps the label string in a paragraph and loads it as HTML text, not from a URL.
        binding.instructionWebView.loadData("<p>" + getString(R.string.lbl_more_db_converter) + "</p>", "text/html", "utf-8");
        // If no app can handle the address, startActivity throws ActivityNotFoundException.
        binding.goToConverterButton.setOnClickListener(v -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.application_website_address)))));
    }
}
