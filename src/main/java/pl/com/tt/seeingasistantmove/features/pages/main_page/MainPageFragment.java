/*
 * Runs the start screen. Its buttons open other screens in the parent fragment's container, start
 * location-based lookups (reverse geocoding, nearest point, multi-source point search, database
 * search), and manage profiles and tracked-point navigation through long-press menus. The location
 * callbacks and dialog listeners share three fields: progressDialog, disposable and ttsEventType.
 * They read and change them through the static accessors, so each callback sees the value current
 * when it fires. Events arrive only while the fragment is resumed, and they keep the tracking
 * button and the profile label up to date. Voice lookups take two steps: a menu item records
 * ttsEventType and starts recognition, then onEvent(TextByVoiceEvent) routes the recognised text.
 */
package pl.com.tt.seeingasistantmove.features.pages.main_page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.addpoint.AddPointFragment;
import analytics.Analytics;
import app.base.SearchFragment;
import app.base.TabPagesFragment;
import app.ui.binding.CellCheckboxDialogBinding;
import app.ui.binding.MainWindowBinding;
import app.sensor.ResultCallback;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.location.GpsLocationManager;
import app.location.NoOpLocationListener;
import app.osm2.NearestPointTask;
import app.neighborhood.NeighborhoodFragment;
import app.points.list.NominatimSearchFragment;

import org.apache.commons.io.FilenameUtils;

import app.osm.ReverseGeocoder;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.dialoges.SaveProfileDialog;
import pl.com.tt.seeingasistantmove.enums.SoundAlarms;
import pl.com.tt.seeingasistantmove.enums.TTS_EVENT_TYPE;
import pl.com.tt.seeingasistantmove.events.PointAddedToTracking;
import pl.com.tt.seeingasistantmove.events.ProfileChangedEvent;
import pl.com.tt.seeingasistantmove.events.TextByVoiceEvent;
import pl.com.tt.seeingasistantmove.events.TrackedPointsFinishEvent;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.features.pages.main_page.nominatim_search.find_address.FindAddressFragmentDialog;
import pl.com.tt.seeingasistantmove.features.pages.main_page.points_finding.SearchPointResultFragment;
import pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn.TurnByTurnFragment;
import pl.com.tt.seeingasistantmove.interfaces.dialoges.SearchListener;
import pl.com.tt.seeingasistantmove.models.SearchPointParams;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import app.control.ProfileManager;
import app.search.DatabaseSearchResultFragment;
import app.speech.SpeechRecognitionHelper;
import app.storage.DatabaseHelper;
import app.weldetor.WeldeTorFragment;
import app.util3.AddressSearchController;
import app.util3.AlertUtils;
import app.util3.AppUtils;
import app.util3.FragmentNavigator;
import app.util3.NotificationsManager;
import app.util3.ToastMessages;
import app.util3.TrackerUtils;
import features.w3w.W3wFragment;

/**
 * Supplies MainActivity's title through getTitle. Acts as the FindAddressFragmentDialog listener
 * through onFindOtherAddress.
 */
public class MainPageFragment extends TabPagesFragment implements MainActivity.Titled, FindAddressFragmentDialog.FindAddressListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; bindViews and the view fields it fills are
     * valid only between those two calls.
     */
    private MainWindowBinding binding;
    private TextView currentProfileText;
    /**
     * Holds the latest lookup's dialog. showProgressDialog replaces it on every call, and
     * callbacks read it through getProgressDialog, so they dismiss whichever dialog is current
     * when they run.
     */
    private ProgressDialog progressDialog;
    private Button trackedPointsButton, findAddressButton;
    /**
     * The one pending reverse-geocode subscription, shared by searchClosestPoint and
     * findClosestLocation. Each new geocode disposes the previous one before storing its own, and
     * a dialog cancel or onDestroyView disposes it.
     */
    private Disposable disposable;
    AddressSearchController pointsManager;
    /**
     * Records which voice request is pending, so the next TextByVoiceEvent knows where its text
     * goes. NONE means a recognised phrase is ignored.
     */
    private TTS_EVENT_TYPE ttsEventType = TTS_EVENT_TYPE.NONE;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before bindViews because onTrackingClick and onFindOtherAddress hand their work
        // to this controller.
        pointsManager = new AddressSearchController(requireActivity(), progressDialog, getChildFragmentManager(), false, 0, null, null);
        bindViews();
        // Geocodes again only when all three hold: state is being restored, the screen is in
        // landscape, and the fragment is visible. A first creation or a portrait restore skips it.
        if (savedInstanceState != null && SAMove.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isVisible()) {
            reverseGeocodeCurrentLocation();
        }
        String currentProfile = PrefsUtils.getString("current_profile");
        // removeExtension strips ".samdat", leaving "default". A stored name of "default" is
        // therefore shown as the localised default profile name, and any other stored name is
        // shown as is.
        if (currentProfile.equals(FilenameUtils.removeExtension("default.samdat"))) {
            currentProfile = SAMove.getString2(R.string.default_profile);
        }
        currentProfileText.setText(String.format(SAMove.getString2(R.string.current_profile_s), currentProfile));
        Analytics.trackScreen("MainPageFragment");
        updateTrackingButton();
        // These four views get long-press menus; onCreateContextMenu chooses their entries by view
        // id.
        registerForContextMenu(trackedPointsButton);
        registerForContextMenu(findAddressButton);
        registerForContextMenu(view.findViewById(R.id.main_current_text));
        registerForContextMenu(view.findViewById(R.id.main_find_address_btn));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MainWindowBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the destroyed views. Disposing the pending geocode keeps
        // its callback from dismissing dialogs or navigating after the view is gone.
        binding = null;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Delivered by EventBus when a point joins tracking; it refreshes the button's colour and
     * enabled state.
     */
    public void onEvent(PointAddedToTracking p) {
        updateTrackingButton();
    }

    @Override
    public void onPause() {
        // Unregistering here and registering in onResume limits delivery to the resumed period.
        // The isRegistered checks keep a repeated call from registering twice or failing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes before registering because tracking may have changed while paused, and events
        // from that time were not delivered here.
        updateTrackingButton();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEvent(ProfileChangedEvent event) {
        // Greenrobot EventBus calls onEvent on the posting thread by default, so the label update
        // is posted to the Android main thread before it touches the TextView.
        AndroidSchedulers.mainThread().scheduleDirect(() -> updateProfileText(event));
    }

    public void onEvent(TrackedPointsFinishEvent event) {
        updateTrackingButton();
    }

    public void onEvent(TextByVoiceEvent event) {
        // onContextItemSelected sets the type before recognition starts. FIND_ADDRESS passes the
        // phrase to pointsManager with the flag true, NOMINATIM opens an online search, and NONE
        // does nothing.
        switch (ttsEventType) {
            case FIND_ADDRESS:
                pointsManager.findAddress(event.getText(), true);
                break;
            case NOMINATIM:
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    AlertUtils.sayMessageWithContext(getActivity(), SAMove.getString2(R.string.alert_warning) + "." + SAMove.getString2(R.string.alert_no_connectivity));
                } else {
                    // Phrases under three characters are refused with a spoken warning. For
                    // example, "ab" gives the name-too-short message, while "abc" opens the
                    // search.
                    if (event.getText().length() < 3) {
                        AlertUtils.sayMessageWithContext(getActivity(), SAMove.getString2(R.string.alert_warning) + "." + SAMove.getString2(R.string.alert_name_too_short));
                    } else {
                        Fragment mainFragment = NominatimSearchFragment.newInstanceWithQuery(event.getText());
                        // The search screen replaces the contents of the parent fragment's
                        // container and is added to the back stack under the search fragment's
                        // tag.
                        Fragment parentFragment = requireParentFragment();
                        FragmentTransaction transaction = parentFragment.getChildFragmentManager().beginTransaction();
                        transaction.replace(com.google.android.material.R.id.container, mainFragment).addToBackStack(NominatimSearchFragment.TAG).commit();
                    }
                }
                break;
        }
        // Reset after every phrase so that a later, unrelated voice result is not routed to the
        // same action.
        ttsEventType = TTS_EVENT_TYPE.NONE;
    }

    private void updateProfileText(ProfileChangedEvent event) {
        // Checks the saved preference, not the event. When it equals "default", the localised
        // default name is shown. Otherwise the event's profile name is shown without its
        // extension, so "walk.samdat" becomes "walk".
        if (PrefsUtils.getString("current_profile").equals("default")) {
            currentProfileText.setText(String.format(SAMove.getString2(R.string.current_profile_s), SAMove.getString2(R.string.default_profile)));
        } else {
            currentProfileText.setText(String.format(SAMove.getString2(R.string.current_profile_s), FilenameUtils.removeExtension(event.getProfileName())));
        }
    }

    public static MainPageFragment newInstance() {
        return new MainPageFragment();
    }

    @Override
    public String getTitle() {
        return SAMove.getString2(R.string.title_start);
    }

    /**
     * Handler names do not all match the button ids, so follow the method reference.
     * mainCurrentPointsBtn opens the add-point flow, mainFindAddressBtn starts the controller's
     * address search, and mainClosestAddressBtn queues the closest address.
     */
    private void bindViews() {

        findAddressButton = binding.mainClosestAddressBtn;
        trackedPointsButton = binding.mainTrackedPointsBtn;
        currentProfileText = binding.mainCurrentText;

        binding.mainNeighborhoodBtn.setOnClickListener(this::onInfoClick);

        // The same button also has a long-press menu. updateTrackingButton disables it while no
        // points are tracked.
        trackedPointsButton.setOnClickListener(this::onOpenMenuClick);

        binding.mainTbtBtn.setOnClickListener(this::onTurnByTurnClick);

        findAddressButton.setOnClickListener(this::onClosestAddressClick);

        binding.mainCurrentPointsBtn.setOnClickListener(this::onFindAddressClick);

        binding.mainFindAddressBtn.setOnClickListener(this::onTrackingClick);

        binding.mainFindPointsOrShowAreaBtn.setOnClickListener(this::onSurroundingsClick);

        // A long press skips the search form and searches at once with an empty name, using the
        // sources saved in preferences.
        binding.mainFindPointsOrShowAreaBtn.setOnLongClickListener(this::onSurroundingsLongClick);

        binding.fragmentMainWeldeTorBtn.setOnClickListener(this::onMoreClick);

        binding.fragmentMainW3wBtn.setOnClickListener(this::onW3wClick);

        binding.mainCurrentText.setOnClickListener(this::onProfileManagerClick);
    }

    private void onInfoClick(View view) {
        openInfoPage();
    }

    private void onOpenMenuClick(View view) {
        // Assumes the hosting activity is MainActivity; the cast throws for any other activity.
        MainActivity activity = (MainActivity) requireActivity();
        activity.goToTrackedPointsWindow();
    }

    private void onTurnByTurnClick(View view) {
        openTurnByTurn();
    }

    private void onClosestAddressClick(View view) {
        saveClosestPoint();
    }

    private void onFindAddressClick(View view) {
        searchClosestPoint();
    }

    private void onTrackingClick(View view) {
        pointsManager.startSearch();
    }

    private void onSurroundingsClick(View view) {
        showSurroundings();
    }

    private boolean onSurroundingsLongClick(View view) {
        return startLongPressSearch();
    }

    private void onMoreClick(View view) {
        openMorePage();
    }

    private void onW3wClick(View view) {
        openW3w();
    }

    private void onProfileManagerClick(View view) {
        showProfileManager();
    }

    private void showSurroundings() {
        TrackerUtils.logDegreeEvent("Wybrano 'pokaż okolicę'", "pokaż okolicę");
        // The search form opens only when isLocationAvailable reports a usable location; otherwise
        // only the analytics event is logged.
        if (GpsLocationManager.getInstance().isLocationAvailable(requireActivity())) {
            showFindPointDialog();
        }
    }

    private void openTurnByTurn() {
        FragmentNavigator.replaceChildFragmentWithBackStack(requireParentFragment(), TurnByTurnFragment.newInstance(), "TbtFragment");
    }

    private void showProfileManager() {
        // The saved checkbox state is passed as showSave, which showProfileDialog may still
        // override.
        showProfileDialog(PrefsUtils.getBoolean("_MANAGER_DIALOG_WINDOW_STATE"), true);
    }

    public void openMorePage() {
        FragmentNavigator.replaceChildFragmentWithBackStack(requireParentFragment(), WeldeTorFragment.newInstance(), "MorePageFragment");
    }

    private void openW3w() {
        TrackerUtils.logDegreeEvent("Wybrano ekran w3w", "w3w");
        FragmentNavigator.replaceChildFragmentWithBackStack(requireParentFragment(), W3wFragment.create(), W3wFragment.class.getSimpleName());
    }

    /**
     * Returns true so Android treats the long press as consumed and does not also deliver the
     * ordinary click.
     */
    private boolean startLongPressSearch() {
        TrackerUtils.logDegreeEvent("pokaż okolicę", "długie przytrzymanie");
        startSearch(this, "", PrefsUtils.getBoolean("FIND_SEARCH_OSM"), PrefsUtils.getBoolean("FIND_SEARCH_BASES"), PrefsUtils.getBoolean("FIND_SEARCH_SAVED"), PrefsUtils.getBoolean("FIND_SEARCH_FAVOURITES"), PrefsUtils.getBoolean("FIND_SEARCH_FOURSQUARE"));
        return true;
    }

    /**
     * showSave is forced off for the default profile. For a named profile with showSave on, the
     * current profile is saved first if PROFILE_MANAGER_SAVE_PROFILE_STATE is set, then the
     * load-from-file dialog opens. With showSave off, the default profile gets the load dialog
     * when isEmpty is true and the create dialog otherwise; a named profile gets
     * SaveProfileDialog. Example: showProfileManager passes isEmpty true, so on the default
     * profile the load dialog appears.
     */
    private void showProfileDialog(Boolean showSave, Boolean isEmpty) {
        if (PrefsUtils.getString("current_profile").equals("default")) {
            showSave = false;
        }
        CellCheckboxDialogBinding binding = CellCheckboxDialogBinding.inflate(getLayoutInflater());
        binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> saveManagerDialogState(buttonView, isChecked));
        ProfileManager manager = new ProfileManager();
        if (showSave && PrefsUtils.getBoolean("PROFILE_MANAGER_SAVE_PROFILE_STATE")) {
            manager.saveCurrentProfile(requireActivity());
        }

        if (showSave) {
            manager.showLoadProfileDialogFile(requireActivity());
        }

        if (!showSave) {
            if (PrefsUtils.getString("current_profile").equals("default")) {
                if (isEmpty) {
                    manager.showLoadProfileDialog(requireActivity());
                } else {
                    manager.createProfileWithDialog(requireActivity());
                }
            } else {
                new SaveProfileDialog(isEmpty, true).show(requireActivity().getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * Stores the checkbox state under the key that showProfileManager reads.
     */
    private static void saveManagerDialogState(CompoundButton buttonView, boolean isChecked) {
        PrefsUtils.putBoolean("_MANAGER_DIALOG_WINDOW_STATE", isChecked);
    }

    private void showFindPointDialog() {
        // SearchListener is Parcelable, hence describeContents and writeToParcel; nothing is
        // written into the parcel.
        Fragment fragment = SearchFragment.newInstanceWithoutButtons(2, "", getString(R.string.search_for_a_point), R.string.search_find, new SearchListener() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }

            @Override
            public void onSearch(String name, boolean osm, boolean base, boolean saved, boolean favourite, boolean fours) {
                AppUtils.hideKeyboard(currentProfileText);
                // With every source unchecked there is nothing to query, so a warning is spoken
                // and no search starts.
                if (!osm && !base && !saved && !favourite && !fours) {
                    AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.at_least_one_source_must_be_selected);
                    return;
                }
                // Passing this fragment makes startSearch place the results in this fragment's
                // parent, the container that held the form.
                startSearch(MainPageFragment.this, name, osm, base, saved, favourite, fours);
            }

            @Override
            public void onRemove() {

            }
        }, null, null);
        Fragment parent = requireParentFragment();
        FragmentNavigator.replaceChildFragment(parent, fragment);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every item shares its view's id (see onCreateContextMenu), so items are told apart by
        // comparing titles with localised strings. The cancel item matches no branch and only
        // closes the menu.
        if (item.getTitle().equals(requireContext().getString(R.string.closest_osm_nominatim_point))) {
            if (!AppUtils.isNetworkConnected(requireActivity())) {
                AlertUtils.sayMessageWithContext(getActivity(), SAMove.getString2(R.string.alert_warning) + "." + SAMove.getString2(R.string.alert_no_connectivity));
            } else {
                // The dialog's cancel handler does nothing, so closing the dialog does not stop
                // the lookup, whose only effect is a toast.
                showProgressDialog(getResources().getString(R.string.please_wait), "", this::ignoreDialogCancel);
                progressDialog.show();
                if (GpsLocationManager.getInstance().isLocationAvailable(requireActivity())) {
                    GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            super.onLocationChanged(location);
                            // The radius comes from "monitor_radius", 2000 when unset. Success
                            // toasts the nearest point's name, and both outcomes dismiss the
                            // dialog current at that time.
                            new NearestPointTask(location.getLatitude(), location.getLongitude(), PrefsUtils.getInt("monitor_radius", 2000), new NearestPointTask.Callback() {
                                @Override
                                public void onSuccess(Point point) {
                                    ToastMessages.queueLong(point.getName());
                                    getProgressDialog(MainPageFragment.this).dismiss();
                                }

                                @Override
                                public void onFailure() {
                                    getProgressDialog(MainPageFragment.this).dismiss();
                                }
                            }).execute();
                        }
                    });
                }
            }

        } else if (item.getTitle().equals(getResources().getString(R.string.voice_find_adress))) {
            // The pending type is recorded before recognition starts. Request code 256 goes to the
            // activity's recognition call, and the text returns as a TextByVoiceEvent handled in
            // onEvent.
            ttsEventType = TTS_EVENT_TYPE.FIND_ADDRESS;
            SpeechRecognitionHelper.startVoiceRecognitionWithRequestCode(requireActivity(), 256);
        } else if (item.getTitle().equals(getResources().getString(R.string.voice_search_nominatim))) {
            ttsEventType = TTS_EVENT_TYPE.NOMINATIM;
            SpeechRecognitionHelper.startVoiceRecognitionWithRequestCode(requireActivity(), 256);
        } else if (item.getTitle().equals(getResources().getString(R.string.closest_point_save))) {
            // Opens the add-point screen with the closest address, whereas saveClosestPoint only
            // queues that address as a toast.
            findClosestLocation(pair -> showClosestAddressDetails(pair));
        } else if (item.getTitle().equals(getString(R.string.save_current_profile))) {
            new ProfileManager().saveCurrentProfile(requireActivity());
        } else if (item.getTitle().equals(getString(R.string.load_profile))) {
            ProfileManager.loadProfile(PrefsUtils.getString("current_profile"));
        } else if (item.getTitle().equals(getString(R.string.navigate_to_previous_point))) {
            SAMove.getTrackingStructure().navigateToPrevious();
        } else if (item.getTitle().equals(getString(R.string.block_active_point))) {
            // Blocks whichever point the tracking structure reports as next.
            SAMove.getTrackingStructure().addBlockPoint(SAMove.getTrackingStructure().getNextTrackedPoint());
        } else if (item.getTitle().equals(getString(R.string.finish_tracking))) {
            SAMove.getTrackingStructure().suspendTracking();
            // Yellow marks suspended tracking, the same colour updateTrackingButton uses for a
            // filled list with tracking paused.
            trackedPointsButton.setBackgroundColor(Color.YELLOW);
        } else if (item.getTitle().equals(getString(R.string.navigate_to_next_point))) {
            SAMove.getTrackingStructure().navigateToNext();
        } else if (item.getTitle().equals(getString(R.string.delete_all))) {
            // After clearing, the button returns to its default background and is disabled, the
            // state updateTrackingButton gives an empty list.
            SAMove.getTrackingStructure().clear();
            trackedPointsButton.setBackgroundResource(R.drawable.menu_button_background);
            trackedPointsButton.setEnabled(false);
        }
        return true;
    }

    private void ignoreDialogCancel(DialogInterface dialog) {
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Entries depend on the long-pressed view, and each uses that view's id as its item id.
        if (v.getId() == R.id.main_closest_address_btn) {
            menu.add(Menu.NONE, v.getId(), Menu.NONE, R.string.closest_point_save);
        } else if (v.getId() == R.id.main_find_address_btn) {
            menu.add(Menu.NONE, v.getId(), Menu.NONE, R.string.voice_find_adress);
        } else if (v.getId() == R.id.main_current_text) {
            menu.add(Menu.NONE, v.getId(), Menu.NONE, R.string.save_current_profile);
            menu.add(Menu.NONE, v.getId(), Menu.NONE, R.string.load_profile);
        } else if (v.getId() == R.id.main_tracked_points_btn) {
            menu.add(Menu.NONE, v.getId(), Menu.NONE, R.string.navigate_to_previous_point);
            menu.add(Menu.NONE, v.getId(), Menu.NONE, R.string.block_active_point);
            // A suspended tracking shows delete all instead of finish tracking, so the two entries
            // never appear together.
            if (SAMove.getTrackingStructure().isTrackingSuspended()) {
                menu.add(Menu.NONE, v.getId(), Menu.NONE, R.string.delete_all);
            } else {
                menu.add(Menu.NONE, v.getId(), Menu.NONE, R.string.finish_tracking);
            }
            menu.add(Menu.NONE, v.getId(), Menu.NONE, R.string.navigate_to_next_point);
        }
        // Every registered view gets a cancel entry last.
        menu.add(Menu.NONE, v.getId(), Menu.NONE, R.string.cancel);
    }

    public void updateTrackingButton() {
        // Three outcomes. Points tracked and running gives green and enabled. Points tracked but
        // suspended gives yellow and enabled. No points gives the default background and disabled,
        // whatever the suspension flag says.
        boolean isPointsListFilled = SAMove.getTrackingStructure().getTrackingPoints().size() > 0;

        boolean isTrackingPauseOn = SAMove.getTrackingStructure().isTrackingSuspended();

        if (isPointsListFilled && !isTrackingPauseOn) {
            trackedPointsButton.setBackgroundColor(Color.GREEN);
            trackedPointsButton.setEnabled(true);
        } else if (isPointsListFilled) {
            trackedPointsButton.setBackgroundColor(Color.YELLOW);
            trackedPointsButton.setEnabled(true);
        } else {
            trackedPointsButton.setBackgroundResource(R.drawable.menu_button_background);
            trackedPointsButton.setEnabled(false);
        }
    }

    /**
     * The user want to see a info page with current place description
     */
    public void openInfoPage() {
        // The neighbourhood screen opens only when a location is available; otherwise nothing
        // happens.
        if (GpsLocationManager.getInstance().isLocationAvailable(requireActivity())) {
            FragmentNavigator.replaceChildFragmentWithBackStack(requireParentFragment(), NeighborhoodFragment.newInstance(), "MorePageFragment");
        }
    }

    /**
     * Looks up the address closest to the current location and queues it as a message
     **/
    public void saveClosestPoint() {
        // findClosestLocation handles the dialog, the geocoding and the early stop without
        // network; this method only formats and queues the text.
        findClosestLocation(pair -> saveLocationAddress(pair));
    }

    //Opens the add point screen for the current location, with its address when the network is available
    public void searchClosestPoint() {
        if (GpsLocationManager.getInstance().isLocationAvailable(requireActivity())) {
            showProgressDialog(SAMove.getAppContext().getString(R.string.please_wait), SAMove.getAppContext().getString(R.string.label_searching_point), this::cancelPendingSearch);
            progressDialog.show();
            // A one-element array lets the anonymous listeners set a flag that the main location
            // callback below checks.
            final boolean[] searchCancelled = {false};
            // A dialog holds one cancel listener, so this one takes over. A cancel, whether by the
            // user or by onError below, marks the search cancelled, disposes the pending geocode,
            // and opens the add-point screen with a blank address for a fresh fix.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    searchCancelled[0] = true;
                    GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            super.onLocationChanged(location);
                            if (getDisposable(MainPageFragment.this) != null) {
                                getDisposable(MainPageFragment.this).dispose();
                            }
                            FragmentNavigator.replaceChildFragmentWithBackStack(requireParentFragment(), AddPointFragment.newInstance("", location.getLatitude(), location.getLongitude(), location.getAccuracy()), "MorePageFragment");
                        }
                    });
                }
            });
            GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    super.onLocationChanged(location);
                    // After a cancel, the cancel listener already handles navigation, so this path
                    // stops to avoid opening the screen twice.
                    if (searchCancelled[0]) {
                        return;
                    }
                    // Without network, the add-point screen opens at once with a blank address and
                    // no geocoding.
                    if (!AppUtils.isNetworkConnected(getActivity())) {
                        FragmentNavigator.replaceChildFragmentWithBackStack(requireParentFragment(), AddPointFragment.newInstance("", location.getLatitude(), location.getLongitude(), location.getAccuracy()), "MainPageFragment");
                        getProgressDialog(MainPageFragment.this).dismiss();
                        return;
                    }
                    // Only one geocode may be pending, so an older subscription is disposed before
                    // the new one is stored.
                    if (getDisposable(MainPageFragment.this) != null) {
                        getDisposable(MainPageFragment.this).dispose();
                    }
                    Disposable d = ReverseGeocoder.reverseGeocode(location.getLatitude(), location.getLongitude())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(addresses -> showAddress(location, addresses), throwable -> onError(throwable));
                    setDisposable(MainPageFragment.this, d);
                }

                private void onError(Throwable throwable) {
                    // Uses cancel rather than dismiss, so the cancel listener still opens the
                    // add-point screen, with a blank address.
                    getProgressDialog(MainPageFragment.this).cancel();
                }

                private void showAddress(Location location, List<Address> addresses) {
                    getProgressDialog(MainPageFragment.this).dismiss();
                    StringBuilder address = AppUtils.formatFirstAddress(addresses);
                    // The dialog is already closed here; if no address can be formatted, no screen
                    // opens.
                    if (address == null) return;
                    FragmentNavigator.replaceChildFragmentWithBackStack(requireParentFragment(), AddPointFragment.newInstance(address.toString(), location.getLatitude(), location.getLongitude(), location.getAccuracy()), "MainPageFragment");
                }
            });
        }
    }

    /**
     * Passes the query and the nominatim flag straight to pointsManager.
     */
    public void searchAddress(String address, boolean nominatim) {
        pointsManager.findAddress(address, nominatim);
    }

    /**
     * CheckResult is suppressed because subscribe's Disposable is dropped, so this search cannot
     * be disposed from the fragment; the cancel flag stands in for that.
     */
    @SuppressLint("CheckResult")
    public void startSearch(@NonNull Fragment parentFragment, final String name, boolean osm, boolean base, boolean saved, boolean favourite, boolean fours) {
        // set when the user cancels the progress dialog, so late results are ignored
        final boolean[] searchCancelled = {false};
        // Returns before any dialog, sound or analytics when no location is available.
        if (!GpsLocationManager.getInstance().isLocationAvailable(parentFragment.requireActivity())) return;
        // Builds a line-separated list of the selected sources, used only for analytics. For
        // example, osm and saved give "OSM", a line separator, "Zapisane", a line separator.
        StringBuilder searchers = new StringBuilder();
        if (osm) {
            searchers.append("OSM").append(System.getProperty("line.separator"));
        }
        if (base) {
            searchers.append("Bazy").append(System.getProperty("line.separator"));
        }
        if (saved) {
            searchers.append("Zapisane").append(System.getProperty("line.separator"));
        }
        if (favourite) {
            searchers.append("Orientacyjne").append(System.getProperty("line.separator"));
        }
        if (fours) {
            searchers.append("Foursquare").append(System.getProperty("line.separator"));
        }
        TrackerUtils.logCustomEvent("wyszukiwane", searchers.toString(), "pokaż okolicę");
        // The dialog is already shown when returned. Its dismiss listener stops the looping sound
        // however it closes, and its cancel paths set searchCancelled.
        ProgressDialog searchDialog = createSearchProgressDialog(searchCancelled, parentFragment.requireActivity());
        searchDialog.setOnDismissListener(MainPageFragment::onSearchDialogDismiss);
        NotificationsManager.playLoopSound(SoundAlarms.SEARCHING);
        GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                // findPoints runs on the io scheduler, and its result, lists of points keyed by
                // integer, returns on the main thread.
                SearchFragment.findPoints(name, location, osm, base, saved, favourite, fours)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> showResults(searchDialog, searchCancelled, name, osm, base, saved, favourite, fours, parentFragment, location, result), throwable -> onError(throwable));
            }

            private void showResults(ProgressDialog searchDialog, boolean[] searchCancelled, String name, boolean osm, boolean base, boolean saved, boolean favourite, boolean fours, @NonNull Fragment parentFragment, Location location, Map<Integer, ArrayList<Point>> points) {
                NotificationsManager.stopSounds();
                searchDialog.dismiss();
                // The sound and dialog are closed even after a cancel, but a cancelled search
                // never opens the results screen.
                if (searchCancelled[0]) {
                    return;
                }
                SearchPointParams params = new SearchPointParams(name, osm, base, saved, favourite, fours);
                SearchPointResultFragment resultFragment = SearchPointResultFragment.create(points, params, location);
                // The results go into parentFragment's own parent. When called from
                // showFindPointDialog, that is this page's parent.
                FragmentNavigator.replaceChildFragmentWithBackStack(parentFragment.requireParentFragment(), resultFragment, "MainPageFragment");
            }

            private void onError(Throwable throwable) {
                // Dismissing fires onSearchDialogDismiss, which stops the looping sound; no
                // message is shown on failure.
                searchDialog.dismiss();
            }
        });
    }

    private static void onSearchDialogDismiss(DialogInterface dialog) {
        NotificationsManager.stopSounds();
    }

    /**
     * Runs on Back or an outside touch; it marks the search cancelled and stops the sound at once.
     */
    private static void markCancelledAndStop(boolean[] searchCancelled, DialogInterface dialog) {
        searchCancelled[0] = true;
        NotificationsManager.stopSounds();
    }

    /**
     * The cancel button only marks the flag. A button press closes the dialog, and the dismiss
     * listener then stops the sound.
     */
    private static void markCancelled(boolean[] searchCancelled, DialogInterface dialog, int which) {
        searchCancelled[0] = true;
    }

    @NonNull
    public ProgressDialog createSearchProgressDialog(boolean[] searchCancelled, @NonNull Activity activity) {
        final ProgressDialog newProgress = new ProgressDialog(activity);
        // Cancelable, so Back routes to markCancelledAndStop instead of leaving the search running
        // unseen.
        newProgress.setCancelable(true);
        newProgress.setButton(DialogInterface.BUTTON_POSITIVE, SAMove.getString2(R.string.cancel), (dialog, which) -> markCancelled(searchCancelled, dialog, which));
        newProgress.setOnCancelListener(dialog -> markCancelledAndStop(searchCancelled, dialog));
        newProgress.setTitle(SAMove.getString2(R.string.search_for_a_point));
        newProgress.setMessage(SAMove.getString2(R.string.please_wait));
        // Shown before returning. Listeners the caller adds afterwards still fire when the dialog
        // later closes.
        newProgress.show();
        return newProgress;
    }

    public void searchInDatabases(String searchStr) {
        showProgressDialog(getResources().getString(R.string.please_wait), getResources().getString(R.string.finding_in_databases), null);
        progressDialog.show();
        NotificationsManager.playLoopSound(SoundAlarms.SEARCHING);
        GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The radius comes from "finding_radius", 2500 when unset, read as an int and
                // widened to double for the query.
                double searchRadius = PrefsUtils.getInt("finding_radius", 2500);
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // The query runs inside the location callback. Its list, possibly empty, goes to
                // the results screen with the query coordinates and text.
                ArrayList<Point> foundList = DatabaseHelper.getInstance().getActivePointsList(searchStr, searchRadius, latitude, longitude);
                getProgressDialog(MainPageFragment.this).dismiss();
                NotificationsManager.stopSounds();
                Fragment resultFragment = DatabaseSearchResultFragment.newInstance(foundList, latitude, longitude, searchStr);
                FragmentNavigator.replaceChildFragmentWithBackStack(requireParentFragment(), resultFragment, "MainPageFragment");
            }
        });
    }

    private void saveLocationAddress(Pair<Address, Location> pair) {

        Location loc = pair.second;
        // A Point built from the fix's coordinates is described together with the geocoded
        // address, and the text is queued as a long toast.
        String adrText = AppUtils.describeAddressFull(pair.first, new Point(loc.getLatitude(), loc.getLongitude()));

        ToastMessages.queueLong(adrText);
    }

    private void showClosestAddressDetails(Pair<Address, Location> addressLocationPair) {
        Location loc = addressLocationPair.second;
        // The single address is wrapped in a list so the same formatter as the geocode path can be
        // used; a null result opens no screen.
        List<Address> address = new ArrayList<>();
        address.add(addressLocationPair.first);
        StringBuilder addressText = AppUtils.formatFirstAddress(address);
        if (addressText == null) return;
        Fragment mainPage = AddPointFragment.newInstance(addressText.toString(), loc.getLatitude(), loc.getLongitude(), loc.getAccuracy());
        FragmentNavigator.replaceChildFragmentWithBackStack(requireParentFragment(), mainPage, "MorePageFragment");
    }


    private void findClosestLocation(ResultCallback<Pair<Address, Location>> callback) {
        // The network check comes first, so without connectivity the user only hears a warning and
        // no location is requested.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            AlertUtils.sayMessageWithContext(getActivity(), SAMove.getString2(R.string.alert_warning) + "." + SAMove.getString2(R.string.alert_no_connectivity));
            return;
        }
        if (GpsLocationManager.getInstance().isLocationAvailable(requireActivity())) {
            // Cancelling disposes the pending geocode; showAddress then finds it disposed and
            // stops, so the callback never runs.
            showProgressDialog(getResources().getString(R.string.please_wait), "", dialog -> cancelDisposable(dialog));
            progressDialog.show();
            GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    super.onLocationChanged(location);
                    if (getDisposable(MainPageFragment.this) != null) {
                        getDisposable(MainPageFragment.this).dispose();
                    }
                    Disposable d = ReverseGeocoder.reverseGeocode(location.getLatitude(), location.getLongitude())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(addresses -> showAddress(callback, addresses), throwable -> onError(throwable));
                    setDisposable(MainPageFragment.this, d);
                }

                private void onError(Throwable throwable) {
                    getProgressDialog(MainPageFragment.this).dismiss();
                }

                private void showAddress(ResultCallback callback, List<Address> addresses) {
                    // A disposed subscription means the dialog was cancelled, so this result is
                    // dropped.
                    if (getDisposable(MainPageFragment.this).isDisposed()) {
                        return;
                    }

                    // Clearing the field records that no geocode is pending any more.
                    setDisposable(MainPageFragment.this, null);

                    // Only the first geocoder result is used.
                    final Address address = addresses.get(0);
                    getProgressDialog(MainPageFragment.this).dismiss();
                    // A second location request supplies the Location for the callback. The pair
                    // therefore holds the address found for the first fix and the coordinates of a
                    // newer one.
                    GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
                        @Override
                        public void onLocationChanged(final Location location) {
                            callback.onResult(new Pair<Address, Location>(address, location));
                        }
                    });
                }
            });
        }
    }

    /**
     * These static accessors let anonymous listeners read and replace instance fields at the
     * moment they run, instead of capturing values when they were created.
     */
    static ProgressDialog getProgressDialog(MainPageFragment fragment) {
        return fragment.progressDialog;
    }

    static Disposable getDisposable(MainPageFragment fragment) {
        return fragment.disposable;
    }

    static void setDisposable(MainPageFragment fragment, Disposable disposable) {
        fragment.disposable = disposable;
    }

    private void showProgressDialog(String title, String msg, @Nullable DialogInterface.OnCancelListener listener) {
        // Only builds the dialog and stores it in the field; every caller calls show itself.
        // searchInDatabases passes a null listener.
        progressDialog = Dialogs.createProgressDialog(requireActivity(), title, msg, listener);
    }

    /**
     * Cancel listener for findClosestLocation's dialog; it stops the geocode in flight.
     */
    private void cancelDisposable(DialogInterface listener) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Cancel listener given to searchClosestPoint's dialog when it is created.
     */
    private void cancelPendingSearch(DialogInterface dialog) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Starts a fresh address search through pointsManager, as the find-address button does.
     */
    @Override
    public void onFindOtherAddress() {
        pointsManager.startSearch();
    }

}
