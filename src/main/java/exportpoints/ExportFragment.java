package exportpoints;

import app.selrazo.SelraZoFragment;

import pl.com.tt.seeingassistantmove.R;

/**
 * Lists the favourite points: the private points list on the "favorite" database, with its own
 * sort-order preference and options order.
 */
public class ExportFragment extends SelraZoFragment {

    public ExportFragment() {
        database = "favorite";
        sortKey = "FAVOURITE_POINTS";
        orderKey = "FAVOURITE";
        title = R.string.button_favorites;
    }

    public static ExportFragment newInstance() {
        return new ExportFragment();
    }
}
