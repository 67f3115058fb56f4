/*
 * Feeds a ListView from one flat list of strings, some of whose indices are marked as section
 * headers. addHeader records the index of the string it appends in headerPositions, so
 * getItemViewType returns 1 there and 0 elsewhere. getView then inflates or reuses the layout for
 * that type and sets its text. Rows appear in call order: addHeader("Moving") then addItem("Stop")
 * puts the header at 0 and the row at 1.
 */
package pl.com.tt.seeingasistantmove.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.TreeSet;

import pl.com.tt.seeingassistantmove.R;

public class VoiceCommandsAdapter extends BaseAdapter {

    /**
     * Kept as the row view's tag so a recycled row reuses its TextView without another lookup.
     */
    public class RowViewHolder {
        @BindView(R.id.voice_list_row_tv)
        TextView rowTV;

        private final Unbinder unbinder;

        public RowViewHolder(View view) {
            unbinder = ButterKnife.bind(this, view);
        }
    }

    public class HeaderViewHolder {
        @BindView(R.id.voice_list_section_tv)
        TextView headerTV;

        private final Unbinder unbinder;

        public HeaderViewHolder(View view) {
            unbinder = ButterKnife.bind(this, view);
        }
    }

    private ArrayList<String> items = new ArrayList<>();
    /**
     * Indices of header strings in items; positions stay fixed once added because items only
     * grows.
     */
    private TreeSet<Integer> headerPositions = new TreeSet<>();
    private LayoutInflater inflater;

    public VoiceCommandsAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final String item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addHeader(final String item) {
        items.add(item);
        headerPositions.add(items.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with headerPositions {0, 3}, position 3 is a header and position 2 is a
        // row.
        return headerPositions.contains(position) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView hand back a convertView only from a row of the same type, so the
        // tag casts in getView get the right holder.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        int type = getItemViewType(position);

        switch (type) {
            case 0:
                RowViewHolder rowViewHolder;
                if (row == null) {
                    row = inflater.inflate(R.layout.voice_list_row, null);
                    rowViewHolder = new RowViewHolder(row);
                    // The tag carries the holder so recycled rows skip ButterKnife binding.
                    row.setTag(rowViewHolder);
                } else {
                    rowViewHolder = (RowViewHolder) row.getTag();
                }

                rowViewHolder.rowTV.setText(items.get(position));
                break;
            case 1:
                HeaderViewHolder headerViewHolder;
                if (row == null) {
                    row = inflater.inflate(R.layout.voice_list_section, null);
                    headerViewHolder = new HeaderViewHolder(row);
                    row.setTag(headerViewHolder);
                } else {
                    headerViewHolder = (HeaderViewHolder) row.getTag();
                }

                headerViewHolder.headerTV.setText(items.get(position));
                break;
        }

        return row;
    }
}
