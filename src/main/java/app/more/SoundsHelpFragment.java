/*
 * Shows a vertical list of every app sound, using SoundAlarmAdapter for its rows and playback. The
 * fragment inflates the view binding in onCreateView, fills the list in onViewCreated and releases
 * the binding in onDestroyView.
 */
package app.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.BaseFragment;
import app.ui.adapters.SoundAlarmAdapter;
import app.ui.binding.FragmentSoundsHelpBinding;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

/**
 * Lists every sound of the app; tapping one plays it.
 */
public class SoundsHelpFragment extends BaseFragment {

    /**
     * Set only while the view exists.
     */
    private FragmentSoundsHelpBinding binding;

    @NonNull
    public static SoundsHelpFragment newInstance() {
        return new SoundsHelpFragment();
    }

    @NonNull
    @Override
    public String getTitle() {
        return SAMove.getString2(R.string.lbl_more_sounds_btn);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSoundsHelpBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed views.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a layout manager, RecyclerView lays out no rows, so it is set before the
        // adapter.
        binding.helpSoundsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.helpSoundsList.setAdapter(new SoundAlarmAdapter());
    }
}
