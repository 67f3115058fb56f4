package app.base;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Click handler that hands the search form, its five check boxes, the text field and the clicked
 * view to SearchFragment.startSearch.
 */
public final class SettingsSaveListener implements View.OnClickListener {
    public final SearchFragment form;
    public final CheckBox firstCheckBox;
    public final CheckBox secondCheckBox;
    public final CheckBox thirdCheckBox;
    public final CheckBox fourthCheckBox;
    public final CheckBox fifthCheckBox;
    public final EditText inputField;

    public SettingsSaveListener(SearchFragment form,
                                CheckBox firstCheckBox, CheckBox secondCheckBox, CheckBox thirdCheckBox, CheckBox fourthCheckBox, CheckBox fifthCheckBox,
                                EditText inputField) {
        this.form = form;

        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.thirdCheckBox = thirdCheckBox;
        this.fourthCheckBox = fourthCheckBox;
        this.fifthCheckBox = fifthCheckBox;
        this.inputField = inputField;
    }

    @Override
    public final void onClick(View e) {
        // The widgets themselves are passed, not their values, so startSearch can read their
        // state as it is at click time.
        SearchFragment.startSearch(this.form,
                this.firstCheckBox,
                this.secondCheckBox,
                this.thirdCheckBox,
                this.fourthCheckBox,
                this.fifthCheckBox,
                this.inputField,
                e);
    }
}
