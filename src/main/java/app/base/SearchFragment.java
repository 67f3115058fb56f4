/*
 * Runs a point search dialog with a query field, voice input and five source checkboxes (OSM,
 * bases, saved, favourites, Foursquare) whose states persist in preferences under keys chosen by
 * the dialog mode. newInstance stores the arguments. onViewCreated reads them, builds the address
 * controller, sets the preference keys through applySearchMode, and only then wires the views,
 * which read those keys. A search saves the checkbox states, passes the query and flags to the
 * SearchListener, and closes the dialog when a source is checked. The static findPoints turns such
 * a query into one Observable of a map from source number to points, using the same numbers 1 to 5
 * as PointsFragment.
 */
package app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.osm2.OverpassClient;
import app.speech.SpeechRecognitionHelper;
import app.storage.DatabaseHelper;
import app.ui.binding.SearchPointDialogBinding;
import app.util3.AccessibilityUtils;
import app.util3.AddressSearchController;
import app.util3.AlertUtils;
import app.util3.AppUtils;
import app.util3.FoursquareObservables;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.events.TextByVoiceEvent;
import pl.com.tt.seeingasistantmove.features.pages.main_page.nominatim_search.find_address.FindAddressFragmentDialog;
import pl.com.tt.seeingasistantmove.interfaces.dialoges.SearchListener;
import pl.com.tt.seeingasistantmove.listeners.OnClick;
import pl.com.tt.seeingasistantmove.logic.network.foursquare.FoursquareClient;
import pl.com.tt.seeingasistantmove.models.foursquare.FSExploreResult;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class SearchFragment extends BaseFragment implements FindAddressFragmentDialog.FindAddressListener {

    /**
     * The five preference keys are static, so every instance shares them. applySearchMode
     * overwrites all five for modes 0 to 3. Any other mode leaves whatever keys were last set, by
     * this instance or an earlier one.
     */
    private static String osmSearchKey = "stub";
    private static String basesSearchKey = "stub";
    private static String savedSearchKey = "stub";
    private static String favouritesSearchKey = "stub";
    private static String foursquareSearchKey = "stub";

    private SearchPointDialogBinding binding;
    private SearchListener listener;
    private ProgressDialog progressDialog;
    private AddressSearchController presenter;

    // Static entry point that runs the search of the given fragment
    public static void startSearch(SearchFragment fragment, CheckBox osmCb, CheckBox basesCb, CheckBox savedCb,
                                   CheckBox favouritesCb, CheckBox foursquareCb, EditText editText, View view) {
        fragment.onSearchClicked(osmCb, basesCb, savedCb, favouritesCb, foursquareCb, editText, view);
    }

    /**
     * The listener is called whatever boxes are checked. The keyboard is hidden and the dialog
     * closed only when at least one source is checked, so with all boxes clear the dialog stays
     * open after onSearch.
     */
    private void performSearch(CheckBox osmCb, CheckBox basesCb, CheckBox savedCb, CheckBox favouritesCb, CheckBox foursquareCb, EditText editText) {
        savePreferences(osmCb, basesCb, savedCb, favouritesCb, foursquareCb);
        listener.onSearch(editText.getText().toString(), osmCb.isChecked(), basesCb.isChecked(), savedCb.isChecked(), favouritesCb.isChecked(), foursquareCb.isChecked());
        boolean fields = osmCb.isChecked() || basesCb.isChecked() || savedCb.isChecked() || favouritesCb.isChecked() || foursquareCb.isChecked();
        if (fields && editText.getText().length() >= 0) {
            AppUtils.hideKeyboard(osmCb);
            requireActivity().onBackPressed();
        }
    }

    /**
     * Each source flag picks either its real query or an Observable from FoursquareObservables. A
     * disabled source still supplies an Observable because zip takes all five, and collectResults
     * then leaves its result out. Radii come from preferences, defaulting to 2000 for OSM and
     * 10000 for the database sources.
     */
    public static Observable<Map<Integer, ArrayList<Point>>> findPoints(String query, @NonNull Location location, boolean osm, boolean bases,
                                                                        boolean saved, boolean favourites, boolean foursquare) {
        int searchRadiusOsm = PrefsUtils.getInt("finding_osm_radius", 2000);
        int searchRadius = PrefsUtils.getInt("finding_radius", 10000);
        // Connectivity is read once, so the choice of sources here and the filtering in
        // collectResults agree. OSM and Foursquare depend on it; the database sources do not.
        boolean noInternet = !AppUtils.isNetworkConnected(SAMove.getAppContext());
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        Observable<ArrayList<Point>> osmSearch;
        if (osm && !noInternet) {
            osmSearch = OverpassClient.getPointsObservable(query, latitude, longitude, searchRadiusOsm);
        } else {
            osmSearch = FoursquareObservables.getPointsObservable();
        }

        Observable<ArrayList<Point>> basesSearch;
        if (bases) {
            basesSearch = DatabaseHelper.getInstance().getActivePoints(query, latitude, longitude, searchRadius);
        } else {
            basesSearch = FoursquareObservables.getPointsObservable();
        }

        Observable<ArrayList<Point>> savedSearch;
        if (saved) {
            savedSearch = DatabaseHelper.getInstance().getDbPoints("privatedb", query, latitude, longitude, searchRadius);
        } else {
            savedSearch = FoursquareObservables.getPointsObservable();
        }

        Observable<ArrayList<Point>> favouritesSearch;
        if (favourites) {
            favouritesSearch = DatabaseHelper.getInstance().getDbPoints("favorite", query, latitude, longitude, searchRadius);
        } else {
            favouritesSearch = FoursquareObservables.getPointsObservable();
        }

        Observable<FSExploreResult> foursquareSearch;
        if (foursquare && !noInternet) {
            // A null or empty query explores around the location; any other text runs a search by
            // name.
            if (TextUtils.isEmpty(query)) {
                foursquareSearch = FoursquareClient.explore(latitude, longitude);
            } else {
                foursquareSearch = FoursquareClient.search(query, latitude, longitude);
            }
        } else {
            foursquareSearch = FoursquareObservables.getExploreResultObservable();
        }

        // The warning is spoken, but the search still goes on with the checked local sources. For
        // example, with osm and bases checked while offline, the map holds only key 1.
        if (noInternet && (osm || foursquare)) {
            AlertUtils.sayResource(R.string.no_internet_see_more_point_with_internet_access);
        }

        // zip pairs the n-th emission of each of the five sources, so the result emits once per
        // full set and stops once any source completes with nothing left to pair.
        return Observable.zip(
                osmSearch, basesSearch, savedSearch, favouritesSearch, foursquareSearch,
                ((zentaVan, basesPoints, savedPoints, favouritePoints, foursquarePoints) ->
                        collectResults(osm, noInternet, bases, saved, favourites, foursquare,
                                zentaVan, basesPoints, savedPoints, favouritePoints, foursquarePoints)
                )
        );
    }

    /**
     * Keys are 1 bases, 2 saved, 3 favourites, 4 OSM and 5 Foursquare, the numbers PointsFragment
     * turns into argument keys. An unchecked or offline source gets no entry at all rather than an
     * empty list. Foursquare venues are converted to points here.
     */
    private static Map collectResults(boolean osm, boolean noInternet, boolean bases, boolean saved,
                                      boolean favourites, boolean foursquare,
                                      ArrayList zentaVan, ArrayList basesPoints, ArrayList savedPoints,
                                      ArrayList favouritePoints, FSExploreResult foursquarePoints) {
        Map map = new HashMap<>();
        if (osm && !noInternet) {
            map.put(4, zentaVan);
        }
        if (bases) {
            map.put(1, basesPoints);
        }
        if (saved) {
            map.put(2, savedPoints);
        }
        if (favourites) {
            map.put(3, favouritePoints);
        }
        if (foursquare && !noInternet) {
            map.put(5, foursquarePoints.getVenuesAsPoints());
        }
        return map;
    }

    /**
     * Both this button and onFindOtherAddress open the address search through the controller.
     */
    private void onBackClicked(View view) {
        presenter.startSearch();
    }

    private void onSearchClicked(CheckBox osmCb, CheckBox basesCb, CheckBox savedCb, CheckBox favouritesCb,
                                 CheckBox foursquareCb, EditText editText, View view) {
        performSearch(osmCb, basesCb, savedCb, favouritesCb, foursquareCb, editText);
    }

    /**
     * Wired only in mode 0, to the my-location button; onRemove runs before the dialog closes.
     */
    private void onRemoveClicked(View v) {
        listener.onRemove();
        requireActivity().onBackPressed();
    }

    /**
     * Each toggle is stored at once. The key is read when the box changes, so it belongs to the
     * mode applied last.
     */
    private static void saveOsmPref(CompoundButton v, boolean checked) {
        PrefsUtils.putBoolean(osmSearchKey, checked);
    }

    private static void saveBasesPref(CompoundButton v, boolean checked) {
        PrefsUtils.putBoolean(basesSearchKey, checked);
    }

    private static void saveSavedPref(CompoundButton v, boolean checked) {
        PrefsUtils.putBoolean(savedSearchKey, checked);
    }

    private static void saveFavouritesPref(CompoundButton v, boolean checked) {
        PrefsUtils.putBoolean(favouritesSearchKey, checked);
    }

    private static void saveFoursquarePref(CompoundButton v, boolean checked) {
        PrefsUtils.putBoolean(foursquareSearchKey, checked);
    }

    /**
     * A hardware Enter key, Done or Search runs the search and consumes the action. The event can
     * be null, hence the check. Anything else returns false so the editor's default handling
     * continues.
     */
    private boolean onEditorAction(CheckBox osmCb, CheckBox basesCb, CheckBox savedCb, CheckBox favouritesCb,
                                   CheckBox foursquareCb, EditText editText, TextView v,
                                   int actionId, KeyEvent event) {
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch(osmCb, basesCb, savedCb, favouritesCb, foursquareCb, editText);
            return true;
        }
        return false;
    }

    private static void clearText(EditText editText, View v) {
        editText.setText("");
    }

    /**
     * The listener goes into the bundle as a Parcelable under the key hide_find_address, which is
     * the key onViewCreated reads it from. Start and end points, extra text and extra listener are
     * stored only when non-null. A null initText is stored as null and read back as an empty
     * string through the default in onViewCreated.
     */
    @NonNull
    public static SearchFragment newInstance(int mode, @Nullable String initText, @Nullable String title,
                                             @StringRes int positiveBtnId, @NonNull SearchListener callback,
                                             @Nullable String extraBtnText, @Nullable OnClick extraBtnListener,
                                             Point startPoint, Point endPoint) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putString("content", initText);
        bundle.putString("title", title);
        bundle.putInt("positive_button_id", positiveBtnId);
        bundle.putParcelable("hide_find_address", callback);

        if (startPoint != null) {
            bundle.putParcelable("START_POINT", startPoint);
        }
        if (endPoint != null) {
            bundle.putParcelable("END_POINT", endPoint);
        }

        if (extraBtnText != null) {
            bundle.putString("extra_button_text", extraBtnText);
        }

        if (extraBtnListener != null) {
            bundle.putParcelable("extra_button_listener", extraBtnListener);
        }

        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passes no extra button text, so onViewCreated never makes the extra button visible.
     */
    @NonNull
    public static SearchFragment newInstanceWithoutButtons(int mode, @Nullable String initText, @Nullable String title,
                                                           @StringRes int positiveBtnId, @NonNull SearchListener callback,
                                                           Point startPoint, Point endPoint) {
        return newInstance(mode, initText, title, positiveBtnId, callback, null, null, startPoint, endPoint);
    }

    /**
     * Writes all five states together, so a search stores them even when no box was toggled in
     * this dialog.
     */
    private static void savePreferences(CheckBox osmCb, CheckBox basesCb, CheckBox savedCb, CheckBox favouritesCb, CheckBox foursquareCb) {
        PrefsUtils.putBoolean(osmSearchKey, osmCb.isChecked());
        PrefsUtils.putBoolean(basesSearchKey, basesCb.isChecked());
        PrefsUtils.putBoolean(savedSearchKey, savedCb.isChecked());
        PrefsUtils.putBoolean(favouritesSearchKey, favouritesCb.isChecked());
        PrefsUtils.putBoolean(foursquareSearchKey, foursquareCb.isChecked());
    }

    /**
     * Modes 0 to 3 select the START, END, FIND and AVOID key sets. The same mode number also
     * drives the my-location button in setupViews and is passed to AddressSearchController.
     */
    private void applySearchMode(int mode) {
        switch (mode) {
            case 0:
                osmSearchKey = "START_SEARCH_OSM";
                basesSearchKey = "START_SEARCH_BASES";
                savedSearchKey = "START_SEARCH_SAVED";
                favouritesSearchKey = "START_SEARCH_FAVOURITES";
                foursquareSearchKey = "START_SEARCH_FOURSQUARE";
                break;

            case 1:
                osmSearchKey = "END_SEARCH_OSM";
                basesSearchKey = "END_SEARCH_BASES";
                savedSearchKey = "END_SEARCH_SAVED";
                favouritesSearchKey = "END_SEARCH_FAVOURITES";
                foursquareSearchKey = "END_SEARCH_FOURSQUARE";
                break;

            case 2:
                osmSearchKey = "FIND_SEARCH_OSM";
                basesSearchKey = "FIND_SEARCH_BASES";
                savedSearchKey = "FIND_SEARCH_SAVED";
                favouritesSearchKey = "FIND_SEARCH_FAVOURITES";
                foursquareSearchKey = "FIND_SEARCH_FOURSQUARE";
                break;

            case 3:
                osmSearchKey = "AVOID_SEARCH_OSM";
                basesSearchKey = "AVOID_SEARCH_BASES";
                savedSearchKey = "AVOID_SEARCH_SAVED";
                favouritesSearchKey = "AVOID_SEARCH_FAVOURITES";
                foursquareSearchKey = "AVOID_SEARCH_FOURSQUARE";
                break;
        }
    }

    /**
     * initText must be non-null here, because setSelection reads its length; onViewCreated ensures
     * this through its default.
     */
    private void setupViews(View v, String initText, int positiveBtnId, int mode) {
        SearchPointDialogBinding b = binding;
        EditText editText = b.dialogSearchEditText;

        if (mode == 0) {
            b.dialogSearchMyLocation.setVisibility(View.VISIBLE);
            b.dialogSearchMyLocation.setOnClickListener(this::onRemoveClicked);
        }

        // Each box is restored before its listener is attached, so restoring the saved state does
        // not write it back.
        b.dialogSearchOsmCb.setChecked(PrefsUtils.getBoolean(osmSearchKey));
        b.dialogSearchOsmCb.setOnCheckedChangeListener(SearchFragment::saveOsmPref);

        b.dialogSearchBasesCb.setChecked(PrefsUtils.getBoolean(basesSearchKey));
        b.dialogSearchBasesCb.setOnCheckedChangeListener(SearchFragment::saveBasesPref);

        b.dialogSearchSavedCb.setChecked(PrefsUtils.getBoolean(savedSearchKey));
        b.dialogSearchSavedCb.setOnCheckedChangeListener(SearchFragment::saveSavedPref);

        b.dialogSearchFavouritesCb.setChecked(PrefsUtils.getBoolean(favouritesSearchKey));
        b.dialogSearchFavouritesCb.setOnCheckedChangeListener(SearchFragment::saveFavouritesPref);

        b.dialogSearchFsCb.setChecked(PrefsUtils.getBoolean(foursquareSearchKey));
        b.dialogSearchFsCb.setOnCheckedChangeListener(SearchFragment::saveFoursquarePref);

        CheckBox finalOsmCheckBox = b.dialogSearchOsmCb;
        CheckBox finalBasesCheckBox = b.dialogSearchBasesCb;
        CheckBox finalSavedCheckBox = b.dialogSearchSavedCb;
        CheckBox finalFavouritesCheckBox = b.dialogSearchFavouritesCb;
        CheckBox finalFoursquareCheckBox = b.dialogSearchFsCb;

        editText.setOnEditorActionListener((textView, actionId, keyEvent) -> onEditorAction(finalOsmCheckBox, finalBasesCheckBox, finalSavedCheckBox, finalFavouritesCheckBox, finalFoursquareCheckBox, editText, textView, actionId, keyEvent));

        b.dialogSearchClearButton.setOnClickListener(view -> clearText(editText, view));

        // Keeps the soft keyboard showing for this window; onResume also forces it up after
        // focusing the field.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        editText.setText(initText);
        // Puts the cursor at the end of the initial text.
        editText.setSelection(initText.length());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        // The anonymous listener also acts as an EventBus subscriber. A tap registers it, unless
        // it already is, and starts speech recognition with request code 256. onEvent puts the
        // recognised text into the field and unregisters, so each tap takes at most one result.
        b.dialogSearchTextByVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(v);
                if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
                    de.greenrobot.event.EventBus.getDefault().register(this);
                }
                SpeechRecognitionHelper.startVoiceRecognitionWithRequestCode(requireActivity(), 256);
            }

            public void onEvent(TextByVoiceEvent event) {
                editText.setText(event.getText());
                if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
                    de.greenrobot.event.EventBus.getDefault().unregister(this);
                }
            }
        });

        b.dialogSearchButton.setOnClickListener(new SettingsSaveListener(this, finalOsmCheckBox, finalBasesCheckBox, finalSavedCheckBox, finalFavouritesCheckBox, finalFoursquareCheckBox, editText));
    }

    @Override
    public void onFindOtherAddress() {
        presenter.startSearch();
    }

    @Override
    public String getTitle() {
        if (getArguments() != null) {
            return getArguments().getString("title", "");
        } else {
            return "";
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SearchPointDialogBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * The getView check limits binding access to times when the view exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            binding.dialogSearchEditText.requestFocus();
            ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Order matters here. Arguments are read, the presenter is built, the listener is checked, and
     * applySearchMode sets the keys before setupViews reads them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() == null) {
            throw new IllegalArgumentException("No arguments in SearchFragment");
        }
        // Defaults are mode 0, an empty text and R.string.search_find as the button id.
        int mode = getArguments().getInt("mode", 0);
        String initText = getArguments().getString("content", "");
        int positiveBtnId = getArguments().getInt("positive_button_id", R.string.search_find);
        listener = getArguments().getParcelable("hide_find_address");

        String extraBtnText = getArguments().getString("extra_button_text");
        OnClick extraBtnListener = getArguments().getParcelable("extra_button_listener");

        Point start = getArguments().getParcelable("START_POINT");
        Point end = getArguments().getParcelable("END_POINT");

        // The extra button shows only when it has text. A listener without text is ignored, and
        // text without a listener gives a visible button with no click handler.
        if (extraBtnText != null) {
            binding.dialogSearchExtraButton.setText(extraBtnText);
            binding.dialogSearchExtraButton.setVisibility(View.VISIBLE);
            if (extraBtnListener != null) {
                binding.dialogSearchExtraButton.setOnClickListener(extraBtnListener::onClick);
            }
        }

        presenter = new AddressSearchController(requireActivity(), progressDialog, getChildFragmentManager(), Boolean.TRUE, mode, start, end);
        binding.dialogSearchAddressBtn.setOnClickListener(this::onBackClicked);

        // A missing listener fails here, after the presenter has already been created.
        if (listener == null) {
            throw new IllegalArgumentException("SearchFragment requires search listener as an argument");
        }

        applySearchMode(mode);

        view.setAccessibilityDelegate(AccessibilityUtils.createAccessibilityDelegate());
        setupViews(view, initText, positiveBtnId, mode);

        AlertUtils.sayResource(R.string.if_you_dont_type_name_application_will_show_closest_ponts);
    }

}
