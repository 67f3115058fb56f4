/*
 * Builds a list screen from the voice-command groups returned by SAMove.getVoiceCommands. The view
 * is a ListView made in code. onViewCreated walks the top-level groups in their stored order, adds
 * each group name as a header with underscores turned into spaces, and lists the phrases of its
 * commands entry below it. Entries that are not groups are skipped, and a group without a commands
 * list still gets its header.
 */
package commands;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Map;

import app.base.BaseFragment;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.adapters.VoiceCommandsAdapter;
import pl.com.tt.seeingassistantmove.R;

/**
 * Lists the voice commands of raw/voice_commands: one header per group, then its phrases.
 */
public class VoiceCommandsFragment extends BaseFragment {

    @NonNull
    public static VoiceCommandsFragment newInstance() {
        return new VoiceCommandsFragment();
    }

    @NonNull
    @Override
    public String getTitle() {
        return SAMove.getString2(R.string.lbl_more_voice_commands_btn);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No layout file is used: the ListView is the fragment's whole view, which onViewCreated
        // casts back to set the adapter.
        ListView listView = new ListView(inflater.getContext());
        // A fixed id lets the framework save and restore the list's state, such as its scroll
        // position.
        listView.setId(R.id.voice_commands_list_view);
        return listView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VoiceCommandsAdapter adapter = new VoiceCommandsAdapter(requireContext());
        CommandGroup<String, Object> commands = SAMove.getVoiceCommands();
        // A null map leaves the list empty instead of failing.
        if (commands != null) {
            for (Map.Entry<String, Object> entry : commands.entrySet()) {
                if (!(entry.getValue() instanceof CommandGroup)) {
                    continue;
                }
                Object phrases = ((CommandGroup<?, ?>) entry.getValue()).get("commands");
                adapter.addHeader(entry.getKey().replace('_', ' '));
                if (phrases instanceof ArrayList) {
                    for (Object phrase : (ArrayList<?>) phrases) {
                        adapter.addItem(phrase.toString());
                    }
                }
            }
        }
        ((ListView) view).setAdapter(adapter);
    }
}
