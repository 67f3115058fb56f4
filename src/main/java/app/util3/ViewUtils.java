/*
 * View helpers that tint drawables, make Enter or Done in a search field hide the keyboard, set
 * accessibility descriptions for empty RecyclerView lists, and normalise typed decimal numbers.
 */
package app.util3;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public class ViewUtils {

    @NonNull
    public static Drawable tintDrawable(@NonNull Drawable drawable, String color) {
        // mutate gives this drawable its own state so the filter does not tint other drawables
        // loaded from the same resource; Color.parseColor throws IllegalArgumentException for an
        // unrecognised colour string.
        final Drawable wrappedDrawable = drawable.mutate();
        wrappedDrawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
        return wrappedDrawable;
    }
    private static boolean handleSearchAction(EditText editText, TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the event; other actions return false so the default handling
        // still runs.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            AppUtils.hideKeyboard(editText);
            return true;
        }
        return false;
    }

    public static void setupSearchInput(@NonNull EditText editText) {
        editText.setImeActionLabel(SAMove.getString2(R.string.search), EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener((v, actionId, event) -> handleSearchAction(editText, v, actionId, event));
    }

    /**
     * A null view does nothing, and a null adapter counts as non-empty, which clears the
     * description; the empty-list text is announced only when touch exploration is on.
     */
    public static void updateEmptyListDescription(@Nullable RecyclerView.Adapter adapter, @Nullable RecyclerView view) {
        if (view != null) {
            if (adapter != null && adapter.getItemCount() == 0) {
                view.setContentDescription(SAMove.getString2(R.string.empty_list));
                if (AppUtils.isTouchExplorationEnabled()) {
                    AccessibilityUtils.announce(view, SAMove.getString2(R.string.empty_list));
                }
            }
            else {
                view.setContentDescription("");
            }
        }
    }

    /**
     * Same as updateEmptyListDescription but with no announcement, and the view must not be null.
     */
    public static void setEmptyListDescription(RecyclerView.Adapter adapter, RecyclerView view) {
        if (adapter != null && adapter.getItemCount() == 0) {
            view.setContentDescription(SAMove.getString2(R.string.empty_list));
        }
        else {
            view.setContentDescription("");
        }
    }
    @NonNull
    public static String normalizeDecimal(@NonNull String input) {
        // Drops spaces, makes the first dot a comma and drops the other dots, then makes the first
        // comma a point and drops the other commas: "12,5" gives "12.5", and "1 234.5" gives
        // "1234.5".
        String decimalString = input.replaceAll(" ", "").replaceFirst("\\.", ",").replaceAll("\\.", "").replaceFirst(",", ".").replaceAll(",", "");
        final DecimalFormatSymbols symbol = new DecimalFormatSymbols();
        symbol.setDecimalSeparator('.');
        // Double.valueOf throws NumberFormatException on non-numeric text; the output has no
        // grouping, a '.' separator and at most six decimals, so 2.0 becomes "2" and 0.5 becomes
        // "0.5".
        return new DecimalFormat("#0.######", symbol).format(Double.valueOf(decimalString));
    }
}
