/*
 * RecyclerView adapter with one button per entry of SoundAlarms.ALL_SOUNDS; each button shows that
 * sound's name and plays it through NotificationsManager when tapped. Item count and positions map
 * directly onto that array's indices.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.CellSoundHelpBinding;

import app.util3.NotificationsManager;

import pl.com.tt.seeingasistantmove.enums.SoundAlarms;
import pl.com.tt.seeingassistantmove.R;

public class SoundAlarmAdapter extends RecyclerView.Adapter<SoundAlarmAdapter.SoundViewHolder>{

    class SoundViewHolder extends RecyclerView.ViewHolder {
        Button soundButton;

        public SoundViewHolder(View itemView) {
            super(itemView);
            // itemView is the cell_sound_help layout inflated in onCreateViewHolder, and the
            // binding supplies its button.
            soundButton = CellSoundHelpBinding.bind(itemView).cellSoundHelpButton;
        }
    }

    @Override
    public void onBindViewHolder(final SoundViewHolder holder, int position) {
        holder.soundButton.setText(SoundAlarms.ALL_SOUNDS[holder.getAdapterPosition()].getSoundNameStringRes());
        holder.soundButton.setOnClickListener(view -> playSound(holder, view));
    }

    private static void playSound(SoundViewHolder holder, View view) {
        // The position is read at click time rather than captured at bind time, so a holder
        // rebound to another row plays that row's sound.
        int position = holder.getAdapterPosition();
        SoundAlarms soundAlarm = SoundAlarms.ALL_SOUNDS[position];
        NotificationsManager.playSound(soundAlarm);
    }

    @NonNull
    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; parent is still
        // passed so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_sound_help, parent, false);
        return new SoundViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return SoundAlarms.ALL_SOUNDS.length;
    }
}
