/*
 * Lets the user type or dictate a place name and pick a search radius, then opens
 * PointsSearchFragment with that text and radius in the parent fragment's container. The radius
 * choice is stored as an index into rangeOptions under the NOMINATIM_RANGE preference, and
 * getSearchRange turns that index back into the number given to the search. onViewCreated wires
 * the screen in a fixed order: setupListeners assigns the view fields that setupRange and the
 * later focus and keyboard steps read. A query passed through newInstanceWithQuery skips typing
 * and opens results at once. The voice button's listener subscribes itself to EventBus until one
 * TextByVoiceEvent fills the search field.
 */
package app.points.list;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseFragment;
import app.pages.points.PointsPageFragment;
import app.speech.SpeechRecognitionHelper;
import app.ui.binding.NominatimSearchBinding;
import app.util3.AlertUtils;
import app.util3.AppUtils;
import app.util3.LocationUtils;

import de.greenrobot.event.EventBus;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.events.TextByVoiceEvent;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import listeners.BeaconListener;

public class NominatimSearchFragment extends BaseFragment implements BeaconListener {
    public static final String TAG = PointsPageFragment.class.getSimpleName();

    /**
     * Radii offered in the range dialog. The shown list puts a whole-world entry in front, so a
     * stored option index n maps to RANGE_VALUES[n - 1].
     */
    private static final String[] RANGE_VALUES = {"1000", "2000", "5000", "10000",
            "20000", "50000", "100000", "200000", "500000",
            "1000000", "2000000", "5000000", "10000000"
    };


    private Button clearButton;
    private TextView rangeText;
    private EditText searchInput;
    /**
     * Kept so onRangeSelected can close the dialog after a pick.
     */
    private AlertDialog rangeDialog;
    /**
     * Labels for the range dialog: entry 0 is whole world and entries 1 to 13 are the formatted
     * RANGE_VALUES; setupRange fills it before any dialog can open.
     */
    private String[] rangeOptions;
    private NominatimSearchBinding binding;
    /**
     * Held so onDestroyView can unsubscribe it from EventBus if no voice result arrived.
     */
    private View.OnClickListener voiceListener;

    @Override
    public int getIconResource() {
        return R.drawable.ic_zatwierdz;
    }

    /**
     * Builds rangeOptions one slot longer than RANGE_VALUES and shows the stored choice. With the
     * default index 4 the label is the one for RANGE_VALUES[3], 10000.
     */
    private void setupRange() {
        int count = RANGE_VALUES.length;
        rangeOptions = new String[count + 1];
        rangeOptions[0] = SAMove.getString2(R.string.nominatim_whole_world);

        for (int i = 0; i < count; i++) {
            rangeOptions[i + 1] = LocationUtils.getDistanceText(Integer.parseInt(RANGE_VALUES[i]));
        }

        // rangeText must already be assigned by setupListeners, so this method has to run after
        // it.
        rangeText.setText(rangeOptions[PrefsUtils.getInt("NOMINATIM_RANGE", 4)]);
    }

    private void setupListeners() {
        clearButton = binding.clearTextButton;
        searchInput = binding.searchedNameEdit;
        rangeText = binding.monitorPickerRadius;

        clearButton.setOnClickListener(this::onClearClick);
        binding.pickerRadius.setOnClickListener(this::onRangeClick);
        binding.searchNominatimButton.setOnClickListener(this::onSearchClick);
        // Shows the clear button only while the field holds text, matching the initial check in
        // onViewCreated.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (NominatimSearchFragment.this.searchInput.getText().length() == 0) {
                    NominatimSearchFragment.this.clearButton.setVisibility(View.GONE);
                } else {
                    NominatimSearchFragment.this.clearButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Handler for the action button returned by getActionClickListener; it does the same as the
     * search button.
     */
    private void onSubmitClick(View view) {
        performSearch();
    }

    private void onClearClick(View view) {
        searchInput.setText("");
        clearButton.setVisibility(View.GONE);
    }

    private void onRangeClick(View view) {
        showRangeDialog();
    }

    private void onSearchClick(View view) {
        performSearch();
    }

    /**
     * Runs the search when the keyboard's search key is pressed and consumes that action; other
     * actions get the default handling.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
            return true;
        }
        return false;
    }

    /**
     * Returns false so the touch is not consumed and still reaches the view after the keyboard is
     * hidden.
     */
    private static boolean hideKeyboardOnTouch(View view, View v, MotionEvent event) {
        AppUtils.hideKeyboard(view);
        return false;
    }

    /**
     * which is the dialog row index, so 0 stores whole world. The index, not the radius value, is
     * saved and later read by getSearchRange and showRangeDialog.
     */
    private void onRangeSelected(int which) {
            rangeText.setText(rangeOptions[which]);
            PrefsUtils.putInt("NOMINATIM_RANGE", which);
            rangeDialog.dismiss();
    }

    public static NominatimSearchFragment newInstance() {
        NominatimSearchFragment fragment = new NominatimSearchFragment();
        return fragment;
    }

    /**
     * query may be null, in which case onViewCreated does not open results by itself.
     */
    public static NominatimSearchFragment newInstanceWithQuery(@Nullable String query) {
        Bundle args = new Bundle();
        args.putString("nominatim_search_arg", query);
        NominatimSearchFragment fragment = new NominatimSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getButtonText() {
        return SAMove.getString2(R.string.search);
    }

    @Override
    public View.OnClickListener getActionClickListener() {
        return this::onSubmitClick;
    }

    /**
     * Turns the stored option index into the range given to the search. Index 0 gives 0 for whole
     * world; any other index gives the value one slot earlier, so the default 4 yields 10000 and
     * index 13 yields 10000000.
     */
    public static int getSearchRange() {
        int selIndex = PrefsUtils.getInt("NOMINATIM_RANGE", 4);
        int range = 0;

        if (selIndex != 0) {
            selIndex--;
            range = Integer.parseInt(RANGE_VALUES[selIndex]);
        }

        return range;
    }

    /**
     * Uses the current choice, prefixed by the current-value label, as the dialog title, and keeps
     * the dialog in rangeDialog for onRangeSelected to dismiss.
     */
    private void showRangeDialog() {
        String title = rangeOptions[PrefsUtils.getInt("NOMINATIM_RANGE", 4)];
        title = SAMove.getString2(R.string.current_value) + title;
        rangeDialog = Dialogs.createListDialog(requireActivity(), rangeOptions, title, this::onRangeSelected);
        rangeDialog.show();
    }

    @Override
    public String getTitle() {
        return SAMove.getString2(R.string.search_nominatim);
    }

    /**
     * Passing null makes openResults use the typed text and apply its minimum-length check.
     */
    public void performSearch() {
        openResults(null);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = NominatimSearchBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes before binding is cleared, because onEvent writes into binding and would
        // otherwise run against a destroyed view.
        if (voiceListener != null && EventBus.getDefault().isRegistered(voiceListener)) {
            EventBus.getDefault().unregister(voiceListener);
        }
        binding = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String query = null;
        if (getArguments() != null) {
            query = getArguments().getString("nominatim_search_arg");
        }

        // setupListeners must come first: it assigns searchInput, clearButton and rangeText, which
        // every later step reads.
        setupListeners();
        setupRange();
        searchInput.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        searchInput.setOnEditorActionListener(this::onEditorAction);

        // Touching anywhere on the root hides the keyboard, unless the root is itself the text
        // field.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> hideKeyboardOnTouch(view, v, event));
        }

        searchInput.setContentDescription(String.format(SAMove.getString2(R.string.name_s), ""));
        if (searchInput.getText().length() == 0) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        searchInput.requestFocus();
        ((InputMethodManager) SAMove.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(2, 1);
        // A preset query opens results at once and skips the length check; openResults then clears
        // the arguments so this does not run again.
        if (query != null) {
            openResults(query);
        }
        setupVoiceInput();
    }

    private void setupVoiceInput() {
        // On click it hides the keyboard, subscribes itself to EventBus if not yet subscribed, and
        // starts speech recognition with request code 256. The recognised text comes back as a
        // TextByVoiceEvent.
        voiceListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(view);
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
               SpeechRecognitionHelper.startVoiceRecognitionWithRequestCode(requireActivity(), 256);
            }

            // EventBus handler: puts the spoken text into the field and unsubscribes, so each
            // subscription lasts for one result.
            public void onEvent(TextByVoiceEvent event) {
                binding.searchedNameEdit.setText(event.getText());
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }
        };
        binding.searchNominatimTextByVoiceButton.setOnClickListener(voiceListener);
    }

    /**
     * Checks run in order. With no network it shows a spoken alert and stops. Typed text shorter
     * than 3 characters also stops it, but only when no query was passed. A non-null query takes
     * priority over the field contents.
     */
    public void openResults(@Nullable String query) {
        if (!AppUtils.isNetworkConnected(getActivity())) {
            AlertUtils.showAlertWithTts(getActivity(), SAMove.getString2(R.string.alert_warning) + "." + SAMove.getString2(R.string.alert_no_connectivity));
            return;
        }

        if (searchInput.getText().length() < 3 && query == null) {
            AlertUtils.showAlertWithTts(getActivity(), SAMove.getString2(R.string.alert_warning) + "." + SAMove.getString2(R.string.alert_name_too_short));
            return;
        }

        if (query == null) {
            AppUtils.hideKeyboard(searchInput);
        }

        String q = "";

        if (query != null) {
            q = "" + query;
        } else {
            q = searchInput.getText().toString();
        }

        int range = getSearchRange();

        // cleanup
        setArguments(null);

        // Replaces the parent's container with the results and adds the transaction to the back
        // stack, so Back returns to this screen. The arguments were cleared first, so a preset
        // query is not searched again when this view is rebuilt on return.
        requireParentFragment()
                .getChildFragmentManager()
                .beginTransaction()
                .replace(com.google.android.material.R.id.container, PointsSearchFragment.newInstance(q, range))
                .addToBackStack(TAG)
                .commit();
    }
}
