/*
 * Spinner adapter over two string resources, each shown as a newly inflated simple_spinner_item.
 */
package ui.spinner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public class OptionsSpinnerAdapter extends BaseAdapter {
    private int[] options = new int[]{R.string.yours, R.string.mapzen};

    /**
     * Value 3 maps to 1 and every other value to 0. getItemId gives 3 for the second entry, so
     * that entry's id yields 1.
     */
    public int getSpinnerOption(int position) {
        int spinnerOption = 0;
        switch (position) {
            case 3:
                spinnerOption = 1;
                break;
        }
        return spinnerOption;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    /**
     * The first option maps to id 2 and the second to id 3.
     */
    @Override
    public long getItemId(int id) {
        int option = options[id];
        long optionId = 0;

        if (option == R.string.yours) {
            optionId = 2;
        } else if (option == R.string.mapzen) {
            optionId = 3;
        }
        return optionId;
    }

    @Override
    public String getItem(int position) {
        return SAMove.getString2(options[position]);
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        TextView txt = (TextView) inflater.inflate(R.layout.simple_spinner_item, parent, false);

        txt.setText(SAMove.getString2(options[position]));
        return txt;
    }

}
