/*
 * Shows a category list in a RecyclerView with a select-all checkbox and switches between default
 * categories (mode 0) and user categories (mode 1). Dagger fills the fields in onAttach. The view
 * model is created in onCreate, attached and loaded in onViewCreated, and released in
 * onDestroyView. A mode switch can come from the action button or from the options dialog. Both go
 * through toggleCategoriesMode, which stores the mode in preferences, speaks a confirmation,
 * retitles the activity and updates both the view model and the adapter.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import app.base.BaseFragment;

import app.util3.FragmentNavigator;
import app.util3.AlertUtils;

import javax.inject.Inject;

import listeners.ActionListener;
import listeners.BeaconListener;

import osmchooser.CategoryListener;
import osmchooser.OsmChooserViewModel;
import osmchooser.OsmChooserViewModelFactory;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import app.monitor.MonitorCategoryViewHolder;

import app.ui.binding.FragmentTeldaRioCategoriesChooserBinding;

public class OsmChooserFragment extends BaseFragment implements BeaconListener, ActionListener, CategoryListener {

    /**
     * These injected fields must be set before onCreate, because the view model is built from
     * viewModelFactory there.
     */
    @Inject OsmChooserViewModelFactory viewModelFactory;
    OsmChooserViewModel viewModel;
    @Inject DialogOptions[] defaultDialogOptions;
    @Inject DialogOptions[] userDialogOptions;
    @Inject CategoriesAdapter adapter;

    /**
     * Holds a value only between onCreateView and onDestroyView.
     */
    private FragmentTeldaRioCategoriesChooserBinding binding;

    private RecyclerView recyclerView;
    private CheckBox checkBox;
    private View panelView;

    @NonNull
    public static OsmChooserFragment newInstance() {
        return new OsmChooserFragment();
    }

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        // Injection runs before super.onAttach so every injected field is ready before any later
        // lifecycle callback uses it.
        dagger.android.support.AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    /**
     * Acts on the select-all checkbox: checking it saves the adapter's selection and unchecking it
     * clears the selection.
     */
    private final CompoundButton.OnCheckedChangeListener modeSwitchListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        adapter.saveSelection();
                    } else {
                        adapter.clearSelection();
                    }
                }
            };

    @Override public String getButtonText() {
        // If the adapter is not injected yet, mode 0 is assumed, so the default-categories text is
        // shown.
        final int mode = adapter == null ? 0 : adapter.getMode();
        if (mode == 1) return SAMove.getString2(R.string.user_categories_click_to_change);
        return SAMove.getString2(R.string.default_categories_click_to_change);
    }

    @Override public View.OnClickListener getActionClickListener() {
        return this::onSwitchClicked;
    }

    /**
     * The row listener ignores all its arguments and only resyncs the select-all checkbox with the
     * adapter.
     */
    public MonitorCategoryViewHolder.ItemClickListener createRowListener() {
        return this::updateModeCheckBox;
    }

    @Override public void onCategoryChosen(int selectedCategoryMode) {
        // Sets the adapter mode directly, with no preference write, spoken message or title
        // change, unlike toggleCategoriesMode.
        adapter.setMode(selectedCategoryMode);
        updateEmptyDescription(adapter, recyclerView);
    }

    @Override public int getIconResource() {
        final int mode = adapter == null ? 0 : adapter.getMode();
        return mode == 1 ? R.drawable.ic_kategoriauzytkownika : R.drawable.ic_kategoriadomyslna;
    }

    @Override public void showOptionsDialog() {
        // While in mode 0 the dialog lists userDialogOptions, and in any other mode it lists
        // defaultDialogOptions; the inherited dialog field is dismissed again in onItemClicked.
        if (adapter.getMode() == 0) {
            dialog = Dialogs.createUntitledOptionsDialog(requireActivity(), userDialogOptions, this::onItemClicked);
        } else {
            dialog = Dialogs.createUntitledOptionsDialog(requireActivity(), defaultDialogOptions, this::onItemClicked);
        }
        dialog.show();
    }

    private void bindViews() {
        recyclerView = binding.categoriesRecyclerView;
        checkBox = binding.selectAllCheckBox;
        panelView = binding.spacer;
    }

    private void onSwitchClicked(View view) {
        if (adapter == null) return;
        // The secondary menu is refreshed after the toggle so that getButtonText and
        // getIconResource read the new mode; the cast requires the host activity to be a
        // MainActivity.
        toggleCategoriesMode();
        ((MainActivity) requireActivity()).refreshSecondaryMenu();
    }

    private void updateModeCheckBox(int position, View itemView, TextView shortDescription, CheckBox isChecked, CheckBox isDefault) {
        // The listener is removed during the programmatic setChecked, so resyncing the box does
        // not save or clear the selection; it is put back afterwards.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(adapter.isAllSelected());
        checkBox.setOnCheckedChangeListener(modeSwitchListener);
    }

    private void onItemClicked(AdapterView<?> adapterView, View view, int pos, long id) {
        // Any option id other than the two below only closes the dialog.
        final int optionId = (int) id;
        // Option ids that switch between default and user categories
        if(optionId == 77 || optionId == 78) {
            toggleCategoriesMode();
        }
        dialog.dismiss();
    }

    @Override public void setUserTitle() { requireActivity().setTitle(SAMove.getString2(R.string.user_categories)); }
    @Override public void resetTitle() { requireActivity().setTitle(SAMove.getString2(R.string.default_categories)); }

    /**
     * For example, in mode 0 this writes 1 under "osm_categories_mode", announces user categories,
     * sets that title and gives the view model mode 1; mode 1 does the reverse. For any other mode
     * only the adapter is toggled.
     */
    public void toggleCategoriesMode() {
        if (adapter.getMode() == 0) {
            PrefsUtils.putInt("osm_categories_mode", 1);
            AlertUtils.sayMessageWithContext(getActivity(), SAMove.getString2(R.string.switched_on) + SAMove.getString2(R.string.user_categories));
            requireActivity().setTitle(SAMove.getString2(R.string.user_categories));
            viewModel.setMode(1);

        } else if(adapter.getMode() == 1) {
            PrefsUtils.putInt("osm_categories_mode", 0);
            AlertUtils.sayMessageWithContext(getActivity(), SAMove.getString2(R.string.switched_on) + SAMove.getString2(R.string.default_categories));
            requireActivity().setTitle(SAMove.getString2(R.string.default_categories));
            viewModel.setMode(0);
        }

        // The adapter is toggled after the branch because the branch must read the mode from
        // before the switch.
        adapter.toggleMode();
        updateEmptyDescription(adapter, recyclerView);
    }

    @Override @NonNull public String getTitle() {
        // The title follows the view model's mode, not the adapter's.
        if (viewModel.getMode() == 1) return SAMove.getString2(R.string.user_categories);
        return SAMove.getString2(R.string.default_categories);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so it survives view recreation; release and attach are paired
        // per view instead.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(OsmChooserViewModel.class);
    }

    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTeldaRioCategoriesChooserBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The view model is released with the view and attached again in onViewCreated.
        viewModel.release();
        // Dropping the binding keeps the fragment from holding on to the destroyed view hierarchy.
        binding = null;
    }

    @Override public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must run first, because the lines below use recyclerView and checkBox.
        bindViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Each adapter click listener opens a different settings screen in the parent fragment.
        adapter.firstClickListener = this::showFirstHintDialog;
        adapter.secondClickListener = this::showSecondHintDialog;
        adapter.thirdClickListener = this::showThirdHintDialog;
        updateEmptyDescription(adapter, recyclerView);

        checkBox.setVisibility(View.VISIBLE);
        panelView.setVisibility(View.VISIBLE);
        // The initial state is set before the listener is attached, so opening the screen does not
        // save or clear the selection.
        checkBox.setChecked(adapter.isAllSelected());
        checkBox.setOnCheckedChangeListener(modeSwitchListener);

        // Attach comes before load and is undone by release in onDestroyView.
        viewModel.attach(this);
        viewModel.load();

        Analytics.trackScreen("MonitorOSMChooserF");
    }

    private void showFirstHintDialog(View view) {
        // Replaces the parent fragment's child with the monitor reference settings;
        // requireParentFragment throws if this fragment has no parent fragment.
        FragmentNavigator.replaceChildFragment(requireParentFragment(), RefSettingsFragment.newMonitorInstance());
    }

    private void showSecondHintDialog(View view) {
        // Same pattern as above, opening the monitor crossing settings instead.
        FragmentNavigator.replaceChildFragment(requireParentFragment(), CrossingSettingsFragment.createMonitorCrossing());
    }

    private void showThirdHintDialog(View view) {
        // Same pattern as above, opening the monitor doc settings.
        FragmentNavigator.replaceChildFragment(requireParentFragment(), DocSettingsFragment.newMonitorInstance());
    }
}
