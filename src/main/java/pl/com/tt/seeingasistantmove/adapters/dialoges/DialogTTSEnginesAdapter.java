/*
 * Lists the installed text-to-speech engines for a dialog. The constructor creates a short-lived
 * TextToSpeech instance only to read its engine list, then shuts it down, and the list stays fixed
 * after that. Rows show each engine's label, getItem returns the engine's package name, and
 * getEngine returns the full EngineInfo for the chosen position.
 */
package pl.com.tt.seeingasistantmove.adapters.dialoges;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import pl.com.tt.seeingassistantmove.R;

public class DialogTTSEnginesAdapter extends BaseAdapter {

    class ViewHolder extends RecyclerView.ViewHolder {
        private final Unbinder unbinder;

        public ViewHolder(View itemView) {
            super(itemView);
            unbinder = ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.cell_dialog_default_name)
        TextView engineName;

    }

    ArrayList<TextToSpeech.EngineInfo> engines;
    Context context;

    public DialogTTSEnginesAdapter(Context c) {
        this.context = c;
        // The listener is null, so no initialization callback is awaited. Only the engine list is
        // read from this instance.
        TextToSpeech tempTTS = new TextToSpeech(c, null);
        engines = new ArrayList<>();
        engines.addAll(tempTTS.getEngines());
        // The instance is shut down right after the copy is made, since the adapter keeps only the
        // copied EngineInfo list.
        tempTTS.shutdown();
    }

    public TextToSpeech.EngineInfo getEngine(int position) {
        return engines.get(position);
    }

    @Override
    public String getItem(int position){
        return engines.get(position).name;
    }

    @Override
    public int getCount() {
        if(engines == null) {
            return 0;
        }
        return engines.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        ViewHolder viewHolder;
        // New rows are inflated and tagged with their holder, and recycled rows reuse that holder.
        if(currentView == null){
            currentView = LayoutInflater.from(context).inflate(R.layout.cell_dialog_default, parent, false);
            viewHolder = new ViewHolder(currentView);
            currentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) currentView.getTag();
        }
        // Shows the human-readable label, while getItem returns name.
        viewHolder.engineName.setText(engines.get(position).label);
        return currentView;
    }

}
