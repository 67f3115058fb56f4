/*
 * Drives a secondary options menu that is either embedded or shown as a dialog. It offers
 * monitoring, documentation, voice command, repeat, forced announcement, a three-state
 * notifications button, a close-on-select toggle, a GPS or simulation button, and up to three
 * host-configured extra buttons. onAttach takes the host as the callback, onCreateView inflates
 * the binding, and onViewCreated runs bindViews (view lookup plus the first sync from preferences)
 * before bindListeners. Click handlers write PrefsUtils keys and the update methods read them
 * back. EventBus events arrive between onResume and onPause and resync the buttons.
 */
package pl.com.tt.seeingasistantmove.features.secondary_menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.tasks.TaskRunner;

import app.ui.binding.ActionDrawerBinding;

import de.greenrobot.event.EventBus;

import app.base.CyclicalSettingsDialog;

import exploration.Monitor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.location.GpsLocationManager;
import app.location.NoOpLocationListener;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.dialoges.MonitoringDialog;
import pl.com.tt.seeingasistantmove.events.MonitoringExplorationNameEvent;
import pl.com.tt.seeingasistantmove.events.MonitoringOSMChange;
import pl.com.tt.seeingasistantmove.events.MonitoringStatusEvent;
import pl.com.tt.seeingasistantmove.events.PrefsChanged;
import pl.com.tt.seeingasistantmove.events.ProfileChangedEvent;
import pl.com.tt.seeingasistantmove.events.SettingsLoadedEvent;
import pl.com.tt.seeingasistantmove.events.SimulationOffEvent;
import pl.com.tt.seeingasistantmove.events.SimulationOnEvent;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.models.AdditionalBtnDesc;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingasistantmove.widget.OnOffImageButton;
import pl.com.tt.seeingasistantmove.widget.TriStateImageButton;
import pl.com.tt.seeingassistantmove.R;

import app.tracking2.PointHelper;

import app.util3.AppUtils;
import app.util3.AlertUtils;
import app.util3.TTSUtils;
import app.util3.ToastMessages;
import app.util3.TrackerUtils;

/**
 * Every action handler may close the menu through the host callback, depending on
 * closeOnOptionSelect.
 */
public class SecondaryMenuFragment extends DialogFragment {

    /**
     * Loaded from CLOSE_SECONDARY_MENU_ON_OPTION_SELECT in bindViews and flipped by the block-menu
     * button. When true, each action calls callback.close(). Under touch exploration it is also
     * the only condition that makes a toggle speak its result.
     */
    private boolean closeOnOptionSelect = false;
    /**
     * Read from the AS_DIALOG argument in bindViews. When true, the three extra buttons are hidden
     * and the dialog close button is shown.
     */
    private boolean asDialog = false;
    /**
     * Set when onSimulateClick starts a location request and cleared only inside that request's
     * listener, so repeated clicks cannot stack requests while a fix is outstanding.
     */
    private boolean locationPending = false;

    /**
     * Host-supplied handler for the first extra button. The button forwards to it only after
     * setFirstButtonListener has installed onFirstButtonClick.
     */
    @Nullable
    private View.OnClickListener firstButtonListener;
    @Nullable
    private View.OnClickListener secondButtonListener;
    @Nullable
    private View.OnClickListener thirdButtonListener;

    private AdditionalBtnDesc firstButtonDesc;
    private AdditionalBtnDesc secondButtonDesc;
    private AdditionalBtnDesc thirdButtonDesc;

    /**
     * Assigned from the binding in bindViews. Every update method dereferences these, so bindViews
     * must run before any of them.
     */
    private ImageButton firstActionButton, secondActionButton, thirdActionButton, dialogCloseButton, voiceCommandButton, repeatMessageButton, forceMessageButton, blockMenuButton;
    private OnOffImageButton monitoringButton, documentationButton;
    /**
     * Its states 0, 1 and 2 mean all notifications on, interval notifications off, and all
     * notifications off, as mapped in onNotificationsClick and updateNotificationsState.
     */
    TriStateImageButton notificationsButton;

    /**
     * Stays null if the host context does not implement the interface; onAttach only logs that
     * case.
     */
    @Nullable
    private ActionDrawerFragmentCallback callback;
    /**
     * Holds a value only between onCreateView and onDestroyView. The simulation event handlers
     * check it for null before touching the GPS button.
     */
    private ActionDrawerBinding binding;

    /**
     * Stores both flags in the arguments Bundle so they survive fragment recreation; bindViews
     * reads AS_DIALOG back from it.
     */
    public static SecondaryMenuFragment newInstance(boolean asDialog, boolean hasAdditionalButtons) {

        Bundle args = new Bundle();
        args.putBoolean("AS_DIALOG", asDialog);
        args.putBoolean("HAS_ACTIONS", hasAdditionalButtons);
        SecondaryMenuFragment fragment = new SecondaryMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after bindViews, because it dereferences the view fields. The three extra buttons
     * get their click handlers only through the set*ButtonListener methods.
     */
    private void bindListeners() {
        dialogCloseButton.setOnClickListener(this::onDialogCloseClick);
        monitoringButton.setOnLongClickListener(this::onMonitoringLongClick);
        monitoringButton.setOnClickListener(this::onMonitoringClick);
        documentationButton.setOnClickListener(this::onDocumentationClick);
        voiceCommandButton.setOnClickListener(this::onVoiceCommandClick);
        repeatMessageButton.setOnClickListener(this::onStopSpeakClick);
        forceMessageButton.setOnClickListener(this::onTrackingClick);
        notificationsButton.setOnClickListener(this::onNotificationsClick);
        notificationsButton.setOnLongClickListener(this::onNotificationsLongClick);
        blockMenuButton.setOnClickListener(this::toggleCloseOnOptionSelect);
        binding.secondaryMenuGpsBtn.setOnClickListener(this::onSimulateClick);
    }

    /**
     * Picks one of four on/off description pairs: monitoring_exploration chooses the exploration
     * or plain strings, and TUTOR_MESSAGES chooses the hinted or short form. For example,
     * exploration on with tutor off gives explore_monitoring_on_without_tutor and
     * explore_monitoring_off_without_tutor. updateImage then applies the pair to the current
     * state.
     */
    private void updateMonitoringDescriptions() {
        boolean monitoringExploration = PrefsUtils.getBoolean("monitoring_exploration", false);
        if (monitoringExploration) {
            if (PrefsUtils.getBoolean("TUTOR_MESSAGES")) {
                monitoringButton.setOffContentDescription(R.string.explore_monitoring_off);
                monitoringButton.setOnContentDescription(R.string.explore_monitoring_on);
            } else {
                monitoringButton.setOnContentDescription(R.string.explore_monitoring_on_without_tutor);
                monitoringButton.setOffContentDescription(R.string.explore_monitoring_off_without_tutor);
            }
        } else {
            if (PrefsUtils.getBoolean("TUTOR_MESSAGES")) {
                monitoringButton.setOnContentDescription(R.string.button_monit_on_hint);
                monitoringButton.setOffContentDescription(R.string.button_monit_off_hint);
            } else {
                monitoringButton.setOffContentDescription(R.string.button_monit_off);
                monitoringButton.setOnContentDescription(R.string.button_monit_on);
            }
        }
        monitoringButton.updateImage();
    }

    /**
     * Runs the host listener first and closes afterwards, so the listener still sees the menu
     * open.
     */
    private void onFirstButtonClick(View view) {
        firstButtonListener.onClick(view);
        closeIfAllowed();
    }

    private void onDialogCloseClick(View v) {
        callback.close();
    }

    /**
     * Passed to MonitoringDialog as its completion hook. It casts the host to MainActivity and
     * asks it to resync monitoring from settings.
     */
    private void openMainMenu() {
        MainActivity mainActivity = (MainActivity) requireActivity();
        mainActivity.updateMonitoringStateFromSettings();
    }

    private void toggleCloseOnOptionSelect(View view) {
        // The assignment inside the call flips the field and persists the new value in one step.
        // For example, false becomes true, true is stored, and the menu_is_unlocked message
        // follows.
        PrefsUtils.putBoolean("CLOSE_SECONDARY_MENU_ON_OPTION_SELECT", closeOnOptionSelect = !closeOnOptionSelect);
        updateBlockMenuState();
        // The field now holds the new value, so false means the menu stays open after each option
        // and menu_is_blocked is spoken.
        if (!closeOnOptionSelect)
            AlertUtils.sayResourceWithContext(getActivity(), R.string.menu_is_blocked);
        else
            AlertUtils.sayResourceWithContext(getActivity(), R.string.menu_is_unlocked);
    }

    /**
     * Has two branches keyed on SIMULATE_MODE. When simulation is on, it stops the simulator and
     * restores the GPS button. Otherwise it announces the wait and requests a single fix; when the
     * fix arrives, it loads a geoid model from an asset and shows and speaks a description of the
     * location.
     */
    private void onSimulateClick(View view) {
        if (PrefsUtils.getBoolean("SIMULATE_MODE", false)) {
            PrefsUtils.putBoolean("SIMULATE_MODE", false);
            app.simulation.TrackSimulator.cancel();
            ToastMessages.queueShortResource(R.string.simulation_disabled);
            // Calls this fragment's own handler directly, so only this menu's GPS button is reset;
            // nothing is posted on the EventBus here.
            onEvent(new SimulationOffEvent());
        } else {
            AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.waiting_for_gps_signal);
            closeIfAllowed();
            // When location is unavailable or a request is already pending, only the spoken
            // announcement happens.
            if (!locationPending && GpsLocationManager.getInstance().isLocationAvailable(requireActivity())) {
                locationPending = true;
                GpsLocationManager.getInstance().requestLocationWithFallback(new NoOpLocationListener() {
                    @Override
                    public void onLocationChanged(android.location.Location location) {
                        super.onLocationChanged(location);
                        // Cleared before the loading work, so a later click can start a new
                        // request even if loading fails.
                        locationPending = false;
                        InputStream inputStream = null;
                        try {
                            // If the asset cannot be opened, inputStream stays null and the
                            // exception is only logged; the null stream is still handed to
                            // loadGeoidModel.
                            inputStream = SAMove.getAppContext().getAssets().open("egm180.nor");
                        } catch (IOException e) {
                            Log.d("offset", String.valueOf(e));
                        }
                        try {
                            // The fix's latitude, longitude and altitude are passed in that order
                            // together with the asset stream.
                            AppUtils.loadGeoidModel(location.getLatitude(), location.getLongitude(), location.getAltitude(), inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The description is computed twice: once for the long toast and once for
                        // speech.
                        AlertUtils.showMessage(SAMove.getAppContext(), AppUtils.describeLocation(location), Toast.LENGTH_LONG);
                        TTSUtils.speak(AppUtils.describeLocation(location));
                    }
                }, true);
            }
        }
    }

    /**
     * Logs a tracker event and opens MonitoringDialog with openMainMenu as its hook. Returning
     * true consumes the long press, so onMonitoringClick does not also run.
     */
    private boolean onMonitoringLongClick(View v) {
        TrackerUtils.logDegreeEvent("monitorownaie", "długie przytrzymanie");
        new MonitoringDialog(getContext(), this::openMainMenu).show();
        return true;
    }

    /**
     * The order of steps matters. It posts a MonitoringOSMChange with an empty list, optionally
     * closes, and opens the context menu that bindViews registered. It then toggles the button,
     * drives Monitor from the new state, and finally announces the result.
     */
    private void onMonitoringClick(View view) {
        EventBus.getDefault().post(new MonitoringOSMChange(new ArrayList<>()));
        closeIfAllowed();
        requireActivity().openContextMenu(monitoringButton);
        // Captured before the toggle, so the extra button_monit_alert sentence refers to the
        // monitor state before this click.
        boolean noMonitorsActive = AppUtils.isNoMonitorActive();
        if (monitoringButton.toggle()) {
            Monitor.Companion.enableMonitoring();
        } else {
            Monitor.Companion.disableMonitoring();
        }
        // Read after toggle(), so the description already reflects the new on/off state and
        // doubles as the spoken message.
        String message = monitoringButton.getContentDescription().toString();
        if (noMonitorsActive) {
            message += ". " + SAMove.getString2(R.string.button_monit_alert);
        }
        // Without touch exploration the message is always spoken. With it, the message is spoken
        // only when closeOnOptionSelect is set.
        if (!AppUtils.isTouchExplorationEnabled()) {
            AlertUtils.sayMessageWithContext(getActivity(), message);
        } else {
            if (closeOnOptionSelect) {
                AlertUtils.sayMessageWithContext(getActivity(), message);
            }
        }
    }

    /**
     * Persists the toggled state to DOC_ENABLED, which updateDocumentationState later reads. It
     * speaks the new description under the same touch-exploration rule as monitoring.
     */
    private void onDocumentationClick(View view) {
        closeIfAllowed();
        boolean documentationEnabled = documentationButton.toggle();
        PrefsUtils.putBoolean("DOC_ENABLED", documentationEnabled);
        String message = documentationButton.getContentDescription().toString();
        if (!AppUtils.isTouchExplorationEnabled()) {
            AlertUtils.sayMessageWithContext(getActivity(), message);
        } else {
            if (closeOnOptionSelect) {
                AlertUtils.sayMessageWithContext(getActivity(), message);
            }
        }
    }

    /**
     * Hands the voice command action to the host through the callback, after the optional close.
     */
    private void onVoiceCommandClick(View view) {
        closeIfAllowed();
        callback.openAction();
    }

    /**
     * Replays recent notifications through AlertUtils.
     */
    private void onStopSpeakClick(View view) {
        closeIfAllowed();
        AlertUtils.repeatLastNotifications();
    }

    /**
     * With at least one point in the tracking structure, it requests one location fix. Otherwise
     * it speaks msg_no_tracking_point and requests nothing.
     */
    private void onTrackingClick(View view) {
        closeIfAllowed();
        if (SAMove.getTrackingStructure().getSize() > 0) {
            GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
                @Override
                public void onLocationChanged(android.location.Location location) {
                    // When PointHelper.checkApproachingPoint returns true, the listener returns
                    // early and skips the base NoOpLocationListener handling.
                    if (PointHelper.checkApproachingPoint(location))
                        return;
                    super.onLocationChanged(location);
                }
            });
        } else {
            TTSUtils.speak(SAMove.getString2(R.string.msg_no_tracking_point));
        }
    }

    /**
     * cycleState returns the state after advancing. Each case writes the matching preferences,
     * speaks under the touch-exploration rule, and enables or greys out the monitoring and
     * documentation buttons.
     */
    private void onNotificationsClick(View view) {
        closeIfAllowed();
        int state = notificationsButton.cycleState();
        updateNotificationsText();
        switch (state) {
            // Writes both preferences as true, so updateNotificationsState maps them back to state
            // 0.
            case 0: // all notifications on
                PrefsUtils.putBoolean("notifications_enabled", true);
                PrefsUtils.putBoolean("notification_interval_enabled", true);
                if (!AppUtils.isTouchExplorationEnabled()) {
                    AlertUtils.sayMessageWithContext(getActivity(), SAMove.getString2(R.string.notifications_active));
                } else {
                    if (closeOnOptionSelect) {
                        AlertUtils.sayMessageWithContext(getActivity(), SAMove.getString2(R.string.notifications_active));
                    }
                }
                monitoringButton.setEnabled(true);
                monitoringButton.setColorFilter(Color.WHITE);
                documentationButton.setEnabled(true);
                documentationButton.setColorFilter(Color.WHITE);
                break;
            // Writes only notification_interval_enabled. notifications_enabled keeps its earlier
            // value, true when arriving from state 0. The spoken text appends
            // cyclicalNotiicationsHint only when TUTOR_MESSAGES is set.
            case 1: // cyclical notifications off
                PrefsUtils.putBoolean("notification_interval_enabled", false);
                if (!AppUtils.isTouchExplorationEnabled()) {
                    AlertUtils.sayMessageWithContext(getActivity(), getString(R.string.deactivated_intervals_of_tracking_notifications, PrefsUtils.getBoolean("TUTOR_MESSAGES") ? getString(R.string.cyclicalNotiicationsHint) : ""));
                } else {
                    if (closeOnOptionSelect) {
                        AlertUtils.sayMessageWithContext(getActivity(), getString(R.string.deactivated_intervals_of_tracking_notifications, PrefsUtils.getBoolean("TUTOR_MESSAGES") ? getString(R.string.cyclicalNotiicationsHint) : ""));
                    }
                }
                monitoringButton.setEnabled(true);
                monitoringButton.setColorFilter(Color.WHITE);
                documentationButton.setEnabled(true);
                documentationButton.setColorFilter(Color.WHITE);
                if (PrefsUtils.getBoolean("monitoring_exploration")) {
                    monitoringButton.setEnabled(true);
                    documentationButton.setEnabled(false);
                }
                break;
            // Writes only notifications_enabled as false and leaves the interval preference as
            // state 1 left it. Cycling on to state 0 sets both back to true.
            case 2: // all notifications off
                PrefsUtils.putBoolean("notifications_enabled", false);
                if (!AppUtils.isTouchExplorationEnabled()) {
                    AlertUtils.sayMessageWithContext(getActivity(), SAMove.getString2(R.string.notifications_inactive));
                } else {
                    if (closeOnOptionSelect) {
                        AlertUtils.sayMessageWithContext(getActivity(), SAMove.getString2(R.string.notifications_inactive));
                    }
                }
                monitoringButton.setEnabled(false);
                monitoringButton.setColorFilter(Color.GRAY);
                documentationButton.setEnabled(false);
                documentationButton.setColorFilter(Color.GRAY);
                break;
        }
        // In exploration mode, after any state, monitoring stays enabled and documentation is
        // disabled and greyed.
        if (PrefsUtils.getBoolean("monitoring_exploration")) {
            monitoringButton.setEnabled(true);
            documentationButton.setEnabled(false);
            documentationButton.setColorFilter(Color.GRAY);
        }
    }

    /**
     * Opens CyclicalSettingsDialog only when the stored preferences match state 1, with
     * notifications on and intervals off. It always returns true, so the long press is consumed
     * even when nothing opens.
     */
    private boolean onNotificationsLongClick(View v) {
        if (PrefsUtils.getBoolean("notifications_enabled") && !PrefsUtils.getBoolean("notification_interval_enabled")) {
            TrackerUtils.logDegreeEvent("cykliczne", "długie przytrzymanie");
            CyclicalSettingsDialog.newInstance().show(getParentFragmentManager(), CyclicalSettingsDialog.class.getSimpleName());
        }
        return true;
    }
    
    /**
     * Same pattern as the first extra button: the host listener runs, then the optional close.
     */
    private void onSecondButtonClick(View view) {
        secondButtonListener.onClick(view);
        closeIfAllowed();
    }

    private void onThirdButtonClick(View view) {
        thirdButtonListener.onClick(view);
        closeIfAllowed();
    }

    /**
     * Mirrors DOC_ENABLED, which defaults to false, onto the button. While the flag is enabled,
     * each call resets DOC_LAST_INFO_TIME to 0.
     */
    public void updateDocumentationState() {
        if (PrefsUtils.getBoolean("DOC_ENABLED", false)) {
            documentationButton.setState(true);
            PrefsUtils.putLong("DOC_LAST_INFO_TIME", 0);
        } else {
            documentationButton.setState(false);
        }
    }

    public void setFirstButtonDesc(AdditionalBtnDesc desc) {
        this.firstButtonDesc = desc;
    }

    /**
     * Stores the listener before installing the wrapper, so the wrapper forwards to the listener
     * passed in.
     */
    public void setFirstButtonListener(View.OnClickListener listener) {
        this.firstButtonListener = listener;
        firstActionButton.setOnClickListener(this::onFirstButtonClick);
    }

    /**
     * Image and description are set only when visible, so a hidden button keeps its previous ones.
     * Each call also resyncs the notification, monitoring and documentation buttons through
     * updateNotificationsState.
     */
    public void configureFirstButton(boolean visible, @DrawableRes int id, String text) {
        firstActionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateNotificationsState();
        if (visible) {
            firstActionButton.setImageResource(id);
            firstActionButton.setContentDescription(text);
        }
    }

    /**
     * Greys the icon when disabled so the state is visible as well as announced.
     */
    public void setFirstButtonEnabled(boolean enabled) {
        firstActionButton.setEnabled(enabled);
        if (enabled)
            firstActionButton.setColorFilter(Color.WHITE);
        else
            firstActionButton.setColorFilter(Color.GRAY);
    }

    /**
     * Refreshes the descriptions first so setState shows the matching text. Monitoring counts as
     * on if monitor_enabled (default true) or monitoring_exploration is set, so with neither key
     * stored it turns on. Enabling it resets LAST_MONIT_INFO to 0.
     */
    public void updateMonitoringState() {
        updateMonitoringDescriptions();
        if (PrefsUtils.getBoolean("monitor_enabled", true) || PrefsUtils.getBoolean("monitoring_exploration")) {
            monitoringButton.setState(true);
            Monitor.Companion.enableMonitoring();
            PrefsUtils.putLong("LAST_MONIT_INFO", 0);
        } else {
            monitoringButton.setState(false);
            Monitor.Companion.disableMonitoring();
        }
    }

    /**
     * Builds the state-1 description from the enabled CYCLICAL_* preferences in a fixed order.
     * With all three set, the text is monitoring text, a comma, tracking text, the "and" string,
     * then the crossing text. With only monitoring and documentation set, the comma is absent.
     * When TUTOR_MESSAGES is set, the hint is appended.
     */
    public void updateNotificationsText() {
        boolean cyclicalMonitoring = PrefsUtils.getBoolean("CYCLICAL_MONITORING");
        boolean cyclicalTracking = PrefsUtils.getBoolean("CYCLICAL_TRACKING");
        boolean cyclicalDescription = PrefsUtils.getBoolean("CYCLICAL_DOC");
        String hint = getString(R.string.cyclicalNotiicationsHint);
        if (cyclicalMonitoring || cyclicalTracking || cyclicalDescription) {
            String text = "";
            if (cyclicalMonitoring) {
                text += SAMove.getString2(R.string.cyclical_info_monitoring);
            }
            if (cyclicalTracking) {
                // A comma is added only between the monitoring and tracking parts; the
                // documentation part is always joined with the "and" string instead.
                if (!TextUtils.isEmpty(text))
                    text += ",";
                text += SAMove.getString2(R.string.cyclical_info_tracking);
            }
            if (cyclicalDescription) {
                if (!TextUtils.isEmpty(text))
                    text += SAMove.getString2(R.string.and);
                text += SAMove.getString2(R.string.cyclical_info_description_of_crossing);
            }
            if (PrefsUtils.getBoolean("TUTOR_MESSAGES")) {
                text += hint;
            }
            notificationsButton.setStateDescription(R.string.deactivated_intervals, text);
        } else {
            // With no cyclical preference set, cyclical_information_on is used, with the hint only
            // when TUTOR_MESSAGES is set and an empty string otherwise.
            notificationsButton.setStateDescription(R.string.cyclical_information_on, !PrefsUtils.getBoolean("TUTOR_MESSAGES") ? "" : hint);
        }
    }

    /**
     * Maps the two preferences, both defaulting to true, onto the tri-state button. With no keys
     * stored, the state is 0. notifications on with intervals off gives 1, and notifications off
     * gives 2 whatever the interval value.
     */
    public void updateNotificationsState() {
        if (PrefsUtils.getBoolean("notifications_enabled", true)) {
            if (PrefsUtils.getBoolean("notification_interval_enabled", true)) {
                notificationsButton.setState(0);
            } else {
                notificationsButton.setState(1);
            }
            monitoringButton.setEnabled(true);
            monitoringButton.setColorFilter(Color.WHITE);
            documentationButton.setEnabled(true);
            documentationButton.setColorFilter(Color.WHITE);
        } else {
            notificationsButton.setState(2);
            monitoringButton.setEnabled(false);
            monitoringButton.setColorFilter(Color.GRAY);
            documentationButton.setEnabled(false);
            documentationButton.setColorFilter(Color.GRAY);
        }
        // Same exploration-mode override as at the end of onNotificationsClick.
        if (PrefsUtils.getBoolean("monitoring_exploration")) {
            monitoringButton.setEnabled(true);
            documentationButton.setEnabled(false);
            documentationButton.setColorFilter(Color.GRAY);
        }
    }

    public void setSecondButtonDesc(AdditionalBtnDesc desc) {
        this.secondButtonDesc = desc;
    }

    public void setSecondButtonListener(View.OnClickListener listener) {
        this.secondButtonListener = listener;
        secondActionButton.setOnClickListener(this::onSecondButtonClick);
    }

    public void configureSecondButton(boolean visible, @DrawableRes int id, String text) {
        secondActionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateNotificationsState();
        if (visible) {
            secondActionButton.setImageResource(id);
            secondActionButton.setContentDescription(text);
        }
    }

    public void setThirdButtonDesc(AdditionalBtnDesc desc) {
        this.thirdButtonDesc = desc;
    }

    public void setThirdButtonListener(View.OnClickListener listener) {
        this.thirdButtonListener = listener;
        thirdActionButton.setOnClickListener(this::onThirdButtonClick);
    }

    public void configureThirdButton(boolean visible, @DrawableRes int id, String text) {
        thirdActionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateNotificationsState();
        if (visible) {
            thirdActionButton.setImageResource(id);
            thirdActionButton.setContentDescription(text);
        }
    }

    /**
     * Nearly every action handler calls this; it closes the menu through the host only when
     * closeOnOptionSelect is true.
     */
    public void closeIfAllowed() {
        if (closeOnOptionSelect)
            callback.close();
    }

    /**
     * Assigns every view field before the first sync. closeOnOptionSelect is loaded before
     * updateBlockMenuState so the checkbox matches the preference. The notification text is built
     * after the button state is set.
     */
    public void bindViews() {
        thirdActionButton = binding.secondaryMenuThirdAdditionalBtn;
        secondActionButton = binding.secondaryMenuSecondAdditionalBtn;
        firstActionButton = binding.secondaryMenuFirstAdditionalBtn;

        monitoringButton = binding.secondaryMenuMonitBtn;

        documentationButton = binding.secondaryMenuDocBtn;

        voiceCommandButton = binding.secondaryMenuVoiceCommandsBtn;
        repeatMessageButton = binding.secondaryMenuRepeatAnnouncementsBtn;
        forceMessageButton = binding.secondaryMenuForceAnnouncementBtn;

        notificationsButton = binding.secondaryMenuNotificationsBtn;

        blockMenuButton = binding.secondaryMenuCloseBtn;
        dialogCloseButton = binding.secondaryMenuCloseDialogBtn;

        updateMonitoringState();
        updateDocumentationState();
        closeOnOptionSelect = PrefsUtils.getBoolean("CLOSE_SECONDARY_MENU_ON_OPTION_SELECT");
        updateBlockMenuState();

        voiceCommandButton.setImageResource(R.drawable.ic_polecenieglosowe);
        repeatMessageButton.setImageResource(R.drawable.ic_powtorzkomunikat);
        forceMessageButton.setImageResource(R.drawable.ic_wymuskomunikat);

        updateNotificationsState();

        // The flag comes from the arguments that newInstance wrote.
        if (getArguments() != null) {
            asDialog = getArguments().getBoolean("AS_DIALOG");
        }
        // Dialog mode hides the three extra buttons and shows the dialog close button;
        // blockMenuButton keeps its layout visibility. Embedded mode shows the block toggle and
        // hides the close button.
        if (asDialog) {
            firstActionButton.setVisibility(View.GONE);
            secondActionButton.setVisibility(View.GONE);
            thirdActionButton.setVisibility(View.GONE);
            dialogCloseButton.setVisibility(View.VISIBLE);
        } else {
            blockMenuButton.setVisibility(View.VISIBLE);
            dialogCloseButton.setVisibility(View.GONE);
        }
        updateNotificationsText();
        // Registration lets onMonitoringClick open the context menu on this button.
        requireActivity().registerForContextMenu(monitoringButton);
    }

    /**
     * Resyncs monitoring, the block toggle, documentation and notifications from preferences. The
     * MonitoringStatusEvent and ProfileChangedEvent handlers run it through TaskRunner.
     */
    public void refreshState() {
        updateMonitoringState();
        updateBlockMenuState();
        updateDocumentationState();
        updateNotificationsState();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The cast fails without throwing out of onAttach; the callback then stays null and the
        // failure is only logged.
        super.onAttach(context);
        try {
            callback = (ActionDrawerFragmentCallback) context;
        } catch (ClassCastException e) {
            Log.e(SecondaryMenuFragment.class.getSimpleName(), "Context must implement ActionDrawerFragmentCallback");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle is called before super.onCreateDialog so the custom style applies to the dialog
        // being built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogStyle);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.more_options);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the root becomes the fragment's view, and the fields are
        // wired to it later in bindViews.
        binding = ActionDrawerBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the old view hierarchy go and makes the simulation handlers
        // skip their updates.
        binding = null;
    }

    /**
     * Once settings are loaded, it refreshes monitoring, the notification state and its
     * description text.
     */
    public void onEvent(SettingsLoadedEvent settingsLoadedEvent) {
        updateMonitoringState();
        updateNotificationsState();
        updateNotificationsText();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause means events posted while paused are not delivered; onResume
        // resyncs the notification state and descriptions to cover that gap.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateNotificationsState();
        updateMonitoringDescriptions();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the dialog flag into the saved state before the framework saves the rest.
        outState.putBoolean("AS_DIALOG", asDialog);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must come first, since bindListeners uses the fields it assigns. The stored
        // SIMULATE_MODE is then applied to the GPS button directly.
        bindViews();
        bindListeners();
        if (PrefsUtils.getBoolean("SIMULATE_MODE")) {
            onEvent(new SimulationOnEvent());
        }
    }

    /**
     * A checked box with the "don't close" description means closeOnOptionSelect is true; an empty
     * box means it is false.
     */
    public void updateBlockMenuState() {
        if (closeOnOptionSelect) {
            blockMenuButton.setImageResource(R.drawable.ic_check_box_white_24dp);
            blockMenuButton.setContentDescription(SAMove.getString2(R.string.don_t_close_menu_on_option_selected));
        } else {
            blockMenuButton.setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp);
            blockMenuButton.setContentDescription(SAMove.getString2(R.string.close_menu_on_option_selected));
        }
    }

    /**
     * Swaps the GPS button to its stop-simulation icon and description. The opposite handler below
     * restores the GPS info look.
     */
    public void onEvent(SimulationOnEvent simulationOnEvent) {
        if (binding != null) {
            binding.secondaryMenuGpsBtn.setContentDescription(SAMove.getString2(R.string.button_simulate_location_stop));
            binding.secondaryMenuGpsBtn.setImageResource(R.drawable.ic_baseline_location_off_24);
        }
    }

    public void onEvent(SimulationOffEvent simulationOffEvent) {
        if (binding != null) {
            binding.secondaryMenuGpsBtn.setImageResource(R.drawable.ic_informacje_gps);
            binding.secondaryMenuGpsBtn.setContentDescription(SAMove.getString2(R.string.button_gps_info));
        }
    }

    /**
     * A changed exploration name only needs new monitoring descriptions.
     */
    public void onEvent(MonitoringExplorationNameEvent event) {
        updateMonitoringDescriptions();
    }

    public void onEvent(MonitoringStatusEvent ignored) {
        // The refresh is handed to TaskRunner rather than run in the handler.
        TaskRunner.getInstance().execute(this::refreshState);
    }

    public void onEvent(ProfileChangedEvent ignored) {
        TaskRunner.getInstance().execute(this::refreshState);
    }

    /**
     * Refreshes monitoring, documentation and the notification text. The notification button state
     * and the block toggle are not refreshed here.
     */
    public void onEvent(PrefsChanged event) {
        updateMonitoringState();
        updateDocumentationState();
        updateNotificationsText();
    }

    /**
     * The host activity must implement this: close dismisses the menu, and openAction is invoked
     * by the voice command button.
     */
    public interface ActionDrawerFragmentCallback {
        void close();

        void openAction();
    }
}
