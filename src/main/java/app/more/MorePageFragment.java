/*
 * Builds the More page inside a parent fragment. Most buttons replace the parent's child fragment
 * and add it to the back stack; the rest start email, share or simulator actions, or run a
 * Foursquare token request. Two switches store preference booleans, and the activity switch may
 * ask for the activity recognition permission. The fragment registers with EventBus while its view
 * exists, so recognised activities show up in the activity text.
 */
package app.more;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;

import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.about.AboutFragment;
import app.base.BaseFragment;
import app.base.CyclicalSettingsDialog;
import app.beacons.BeaconScannerFragment;
import app.changes.ChangesFragment;
import app.moreapps.MoreAppsFragment;
import app.permission.PermissionChecker;
import app.simulation.TrackSimulator;
import app.social.SocialMediaFragment;
import app.storage.BeaconsHelper;
import app.terms.TermsFragment;
import app.ui.binding.FragmentMorePageBinding;
import app.ui.binding.HelpBinding;
import app.util3.EmailUtils;
import app.util3.FragmentNavigator;
import beacons.ui.BeaconsListFragment;
import commands.VoiceCommandsFragment;
import de.greenrobot.event.EventBus;
import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.dialoges.PrivacyPolicyFragment;
import pl.com.tt.seeingasistantmove.events.ActivityRecognitionEvent;
import pl.com.tt.seeingasistantmove.logic.network.foursquare.FoursquareClient;
import pl.com.tt.seeingasistantmove.recievers.ActivityRecognitionReceiver;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;
import tutorial.TutorialFragment;
import ui.restrictions.RestrictionsFragment;

/**
 * The More page of the pager: each button opens the screen it names, each switch switches its
 * setting.
 */
public class MorePageFragment extends BaseFragment {

    /**
     * Valid only from onCreateView to onDestroyView; every click lambda and the event handler
     * reach views through it.
     */
    private FragmentMorePageBinding binding;

    @NonNull
    public static MorePageFragment newInstance() {
        return new MorePageFragment();
    }

    @NonNull
    @Override
    public String getTitle() {
        return SAMove.getString2(R.string.title_more);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentMorePageBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters before the binding is cleared, so no main-thread event can reach a null
        // binding. This pairs with the register call at the end of onViewCreated.
        EventBus.getDefault().unregister(this);
        binding = null;
    }

    /**
     * Shows the last recognised activity under the activity switch.
     */
    public void onEventMainThread(ActivityRecognitionEvent event) {
        binding.activityText.setText(event.getActivityMsg());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.versionText.setText(getVersionName());
        binding.aboutButton.setOnClickListener(v -> open(AboutFragment.newInstance()));
        binding.helpButton.setOnClickListener(v -> showHelp());
        binding.lastChangesButton.setOnClickListener(v -> open(ChangesFragment.Companion.create()));
        binding.beaconsButton.setOnClickListener(v -> open(BeaconsListFragment.Companion.create()));
        binding.beaconInfoButton.setOnClickListener(v -> open(BeaconScannerFragment.Companion.newInstance()));
        binding.privacyPolicyButton.setOnClickListener(v -> open(PrivacyPolicyFragment.Companion.create()));
        binding.restrictionsButton.setOnClickListener(v -> open(RestrictionsFragment.Companion.newInstance()));
        binding.socialMediaButton.setOnClickListener(v -> open(SocialMediaFragment.Companion.newInstance()));
        binding.otherAppsButton.setOnClickListener(v -> open(MoreAppsFragment.Companion.newInstance()));
        // startActivity is passed as the launch callback; the email intent is only started when
        // launchIfResolvable lets it through.
        binding.feedbackButton.setOnClickListener(v -> EmailUtils.launchIfResolvable(EmailUtils.getFeedbackEmailIntent(), this::startActivity));
        binding.sendLogsButton.setOnClickListener(v -> EmailUtils.launchIfResolvable(EmailUtils.getLogsEmailIntent(), this::startActivity));
        binding.btnShare.setOnClickListener(v -> share());
        // The selected route is handed to TrackSimulator.simulateRoute.
        binding.simulatorButton.setOnClickListener(v -> Dialogs.createRoutesDialog(requireActivity(), TrackSimulator::simulateRoute).show());
        binding.dbConverterButton.setOnClickListener(v -> open(ConverterInstructionFragment.newInstance()));
        binding.simulateBeaconButton.setOnClickListener(v -> simulateBeacon());
        // The token request runs on the io scheduler and the result comes back on the main thread
        // before it is saved under FS_CODE. Errors are only printed, and nothing is kept.
        binding.fragmentMoreFsLoginBtn.setOnClickListener(v -> FoursquareClient.requestToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(token -> PrefsUtils.putString(PrefsUtils.FS_CODE, token), Throwable::printStackTrace));

        // The switch is set before its listener is attached, so restoring the saved value does not
        // trigger it.
        binding.activitySwitch.setChecked(PrefsUtils.getBoolean(PrefsUtils.INFORM_ACTIVITY));
        binding.activitySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PrefsUtils.putBoolean(PrefsUtils.INFORM_ACTIVITY, isChecked);
            // Switching off saves false and asks for updates at once, without a permission prompt.
            if (!isChecked) {
                ActivityRecognitionReceiver.requestUpdates(SAMove.getAppContext());
                return;
            }
            // Switching on asks for the permission first. requestUpdates runs once the combined
            // answer arrives, and errors are printed.
            new PermissionChecker(requireActivity()).request(Manifest.permission.ACTIVITY_RECOGNITION)
                    .subscribe(granted -> ActivityRecognitionReceiver.requestUpdates(SAMove.getAppContext()), Throwable::printStackTrace);
        });
        binding.cyclicalSwitch.setChecked(PrefsUtils.getBoolean(PrefsUtils.INFORM_ACTIVITY_CYCLICAL));
        binding.cyclicalSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> PrefsUtils.putBoolean(PrefsUtils.INFORM_ACTIVITY_CYCLICAL, isChecked));
        // Returning true consumes the long press, so it opens the cyclical settings dialog and
        // does not count as a normal click.
        binding.cyclicalSwitch.setOnLongClickListener(v -> {
            CyclicalSettingsDialog.newInstance().show(getParentFragmentManager(), CyclicalSettingsDialog.class.getSimpleName());
            return true;
        });
        // Registered last, once the binding and views are ready for events.
        EventBus.getDefault().register(this);
    }

    /**
     * Brings the page back to its own root, under any screen opened from it.
     */
    public void openNotificationsPage() {
        // The page's screens are children of the parent fragment, so that is the back stack being
        // popped. Without a parent nothing happens.
        Fragment parent = getParentFragment();
        if (parent != null) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving the page's own
            // root.
            parent.getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void open(@NonNull Fragment fragment) {
        // requireParentFragment throws IllegalStateException when the page has no parent. Each
        // opened screen goes on the back stack under the same name.
        FragmentNavigator.replaceChildFragmentWithBackStack(requireParentFragment(), fragment, "MorePageFragment");
    }

    /**
     * The help list: sounds, terms, tutorial and voice commands.
     */
    private void showHelp() {
        HelpBinding help = HelpBinding.inflate(getLayoutInflater());
        // The dialog is built before the listeners are set, so each listener can dismiss it before
        // opening its screen.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.lbl_more_help_btn)
                .setView(help.getRoot())
                .setNegativeButton(R.string.cancel, null)
                .create();
        help.moreSoundsButton.setOnClickListener(v -> {
            dialog.dismiss();
            open(SoundsHelpFragment.newInstance());
        });
        help.moreTermsButton.setOnClickListener(v -> {
            dialog.dismiss();
            open(TermsFragment.Companion.newInstance());
        });
        help.moreTutorialButton.setOnClickListener(v -> {
            dialog.dismiss();
            open(TutorialFragment.newInstance());
        });
        help.moreVoiceCommandsButton.setOnClickListener(v -> {
            dialog.dismiss();
            open(VoiceCommandsFragment.newInstance());
        });
        dialog.show();
    }

    /**
     * Transmits the beacon that the stored regions always end with, so that the monitoring of the
     * regions meets it.
     */
    private void simulateBeacon() {
        // The last stored region supplies the three ids; an empty list makes get throw
        // IndexOutOfBoundsException.
        List<Region> regions = BeaconsHelper.getBeaconRegions();
        Region region = regions.get(regions.size() - 1);
        Beacon beacon = new Beacon.Builder()
                .setId1(region.getId1().toString())
                .setId2(region.getId2().toString())
                .setId3(region.getId3().toString())
                .setManufacturer(0x0118)
                .setTxPower(-59)
                .setDataFields(Collections.singletonList(0L))
                .build();
        // A new transmitter is created on each tap and starts advertising.
        SAMove.createBeaconTransmitter().startAdvertising(beacon);
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The app name is used both as the shared text and as the chooser title.
        intent.putExtra(Intent.EXTRA_TEXT, SAMove.getString2(R.string.app_name));
        startActivity(Intent.createChooser(intent, SAMove.getString2(R.string.app_name)));
    }

    @NonNull
    private String getVersionName() {
        // Any failure while reading the package info, and a null version name, both give an empty
        // string, so the version text is never set to null.
        try {
            String name = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }
}
