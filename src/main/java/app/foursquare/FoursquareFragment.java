/*
 * Shows Foursquare venues around a location and lets the user act on the venues they select. When
 * the view is created, a looping search sound starts and a GPS fix is requested. Each fix, each
 * finished refresh and each point picked elsewhere runs searchFoursquare. It queries
 * FoursquareClient off the main thread and then, on the main thread, replaces the list adapter
 * with one built from the result. The adapter field stays null until the first result arrives;
 * selection, the options dialog and the base-class accessors all read from it. Search
 * subscriptions are collected so that onDestroyView can dispose of them and stop the sound.
 */
package app.foursquare;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import analytics.Analytics;
import app.location.GpsLocationManager;
import app.location.NoOpLocationListener;
import app.points.PointsSelectionPresenter;
import app.points.PointsViewModelFactory;
import app.pointlist.FoursquarePointAdapter;
import app.providers.Providers;
import app.tracking2.PointHelper;
import app.util3.AlertUtils;
import app.util3.NotificationsManager;
import app.util3.TTSUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import javax.inject.Inject;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.enums.SoundAlarms;
import pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp.ChildPointsFragmentMVP;
import pl.com.tt.seeingasistantmove.features.pages.points_page.foursquare.details.FoursquareDetailsFragment;
import pl.com.tt.seeingasistantmove.logic.network.foursquare.FoursquareClient;
import pl.com.tt.seeingasistantmove.models.foursquare.FSExploreResult;
import pl.com.tt.seeingassistantmove.R;

import listeners.ActionListener;
import listeners.BeaconListener;

import app.adapters.PointAdapterBase;
import options.OptionsResult;

public class FoursquareFragment extends ChildPointsFragmentMVP<PointsSelectionPresenter>
                                implements ActionListener, BeaconListener {

    @Inject PointsViewModelFactory viewModelFactory;
    /**
     * Besides injection, the base class reads and writes these through paired hooks:
     * setAllOptions/getAllOptionsSource use primaryOptions,
     * setSecondOptions/getSecondOptionsSource use secondaryOptions, and
     * setMainOptions/getMainOptionsSource use tertiaryOptions.
     */
    @Inject DialogOptions[] tertiaryOptions;
    @Inject DialogOptions[] secondaryOptions;
    @Inject DialogOptions[] primaryOptions;

    /**
     * Null until the first search result; every later result replaces it with a new adapter.
     */
    private FoursquarePointAdapter adapter;

    /**
     * Receives each search subscription in onSubscribe, so clearing it in onDestroyView disposes
     * all running searches at once.
     */
    private final CompositeDisposable searches = new CompositeDisposable();

    private Unbinder unbinder;

    /**
     * Dialog item ids are option codes; each is passed to onOptionSelected together with the
     * adapter's current selection.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> diag, View view, int which, long id) {
            onOptionSelected((int) id, adapter.getSelectedPoints());
        }
    };

    public static FoursquareFragment newInstance() {
        Bundle b = new Bundle();
        FoursquareFragment f = new FoursquareFragment();
        f.setArguments(b);
        return f;
    }

    private void searchFoursquare(final Point point) {

        // Work runs on the Providers secondary scheduler and results arrive on the main thread, so
        // onNext can touch the adapter and views directly.
        FoursquareClient.explore(point.getLatitude(), point.getLongitude())
                .subscribeOn(Providers.getSecondaryScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FSExploreResult>() {
                    @Override
                    public void onNext(FSExploreResult fsExploreResult) {
                        // Each result gets a new adapter that holds the search coordinates, and a
                        // long press on any item opens the options dialog.
                        adapter = new FoursquarePointAdapter(fsExploreResult, point.getLatitude(), point.getLongitude(), new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showOptionsDialog();
                                return true;
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        updateEmptyDescription(adapter, recyclerView);
                    }

                    @Override
                    public void onComplete() {
                        // The searching sound from onViewCreated stops on completion as well as on
                        // error.
                        NotificationsManager.stopSounds();
                    }

                    @Override
                    public void onError(Throwable e) {
                        NotificationsManager.stopSounds();
                        AlertUtils.sayResourceWithContext(getActivity(), R.string.oops_somethins_went_wrong_try_again_later);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        searches.add(disposable);
                    }
                });
        // This runs right after subscribing, before any result arrives; the stored point lets
        // onPointsUpdated speak directions from it later.
        getViewModel().setSearchPoint(point);

        updateEmptyDescription(adapter, recyclerView);
        // The layout stays hidden until startLocationUpdates shows it again.
        contentLayout.setVisibility(View.GONE);
    }

    private void onAddClick(View v) {
        // Tracking needs an adapter with at least one selected point; otherwise the user hears a
        // spoken prompt instead.
        if(adapter != null && adapter.getSelectedPoints().size() > 0) {
            PointHelper.addPointsToTrackingDefault(getActivity(), adapter.getSelectedPoints());
        } else {
            AlertUtils.sayResourceWithContext(getActivity(), R.string.you_need_to_select_at_least_one_point);
        }
    }

    @Override
    protected PointAdapterBase getAdapter() {
        return adapter;
    }

    @Override
    protected void onPointsUpdated() {
        // With at least one item, this speaks the direction from the stored search point to the
        // adapter's first item; with an empty list it says nothing.
        if (adapter.getItemCount() > 0) {
            TTSUtils.sayClosestPointDirection(getViewModel().getSearchPoint(), adapter.getItem(0));
        }
    }

    @Override
    protected ArrayList<Point> getPoints() {
        return adapter.getSelectedPoints();
    }

    @Override
    protected void setAllOptions(DialogOptions[] options) {
        this.primaryOptions = options;
    }
    @Override
    protected void setSecondOptions(DialogOptions[] options) {
        this.secondaryOptions = options;
    }
    @Override
    protected void setMainOptions(DialogOptions[] options) {
        this.tertiaryOptions = options;
    }

    @Override
    protected DialogOptions[] getAllOptionsSource() {
        return primaryOptions;
    }
    @Override
    protected DialogOptions[] getSecondOptionsSource() {
        return secondaryOptions;
    }
    @Override
    protected DialogOptions[] getMainOptionsSource() {
        return tertiaryOptions;
    }

    @Override
    public void showOptionsDialog() {
        // No dialog can open before the first result, because the option groups depend on the
        // adapter's selection.
        if(adapter == null) return;

        // The view model gets the selection, the item count and the current groups and returns new
        // groups. These overwrite the fields before the dialog reads them through getAllOptions,
        // getSecondOptions and getMainOptions.
        OptionsResult result = getViewModel().buildOptionGroups(
                adapter.getSelectedPoints(),
                adapter.getItemCount(),
                primaryOptions,
                secondaryOptions,
                tertiaryOptions);

        primaryOptions = result.getPrimaryOptions();
        secondaryOptions = result.getSecondaryOptions();
        tertiaryOptions = result.getTertiaryOptions();

        int numberOfSelected = adapter.getSelectedPositions().size();

        dialog = Dialogs.createOptionsDialog(getActivity(), numberOfSelected, onItemClickListener, getAllOptions(), getSecondOptions(), getMainOptions());
        dialog.show();
    }

    @Override
    protected PointsSelectionPresenter createViewModel() {
        // The view model is scoped to this fragment, so viewModelFactory must be injected before
        // this runs.
        return ViewModelProviders.of(this, viewModelFactory).get(PointsSelectionPresenter.class);
    }

    @Override
    protected void stopRefreshing() {
        super.stopRefreshing();
        // Once the base refresh ends, the list is emptied and a fresh location fix starts a new
        // search.
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        if(adapter != null) {
            adapter.clear();
        }
        contentLayout.setVisibility(View.VISIBLE);

        GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener(){
            @Override
            public void onLocationChanged(Location location) {
                onLocationChanged2(location);
            }
        });
    }

    protected void onLocationChanged2(Location location) {
        // Only the fix's latitude and longitude are kept as the search centre.
        searchFoursquare(new Point(location.getLatitude(), location.getLongitude()));
    }
    @Override
    protected void onRefreshPoints() {
    }

    @Override
    protected boolean onOptionSelected(int option, ArrayList<Point> allSelected) {
        // Details (72) are the venue's own; other options reach the switch only when the base class
        // did not handle them. The dialog is dismissed and true is returned in every case.
        if(option == 72 || !super.onOptionSelected(option, allSelected)) {
            switch (option) {
                case 72:
                    // show details of the first selected venue
                    getParentFragment().getChildFragmentManager().beginTransaction()
                            .replace(R.id.container,
                                    FoursquareDetailsFragment.newInstance(adapter.getVenueId(adapter.getSelectedPositions().get(0))))
                            .addToBackStack(null)
                            .commit();
                    break;
            }
        }
        // This runs for every option, so showOptionsDialog must have set dialog before any option
        // arrives.
        dialog.dismiss();
        return true;
    }

    @NonNull
    @Override
    public String getDescription() {
        return "FOURSQUARE_ZERO_ORDER";
    }

    @NonNull
    @Override
    public String getLabel() {
        return "FOURSQUARE_MULTI_ORDER";
    }

    @NonNull
    @Override
    public String getUrl() {
        return "FOURSQUARE_SINGLE_ORDER";
    }

    @Override
    public int getCode() {
        // Reports how many positions are selected, which requires the adapter to exist already.
        return adapter.getSelectedPositions().size();
    }

    @Override
    public String getTitle() {
        return "Foursquare";
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_dodajdosledzenia;
    }

    @Override
    public void onPointSelected(Point point) {
        // A point chosen elsewhere starts a search around it directly, without waiting for a GPS
        // fix.
        searchFoursquare(point);
    }

    @Override
    public String getButtonText() {
        return SAMove.getString2(R.string.button_track);
    }

    @Override
    public View.OnClickListener getActionClickListener() {
        return v -> onAddClick(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels running searches and the searching sound started in onViewCreated.
        searches.clear();
        NotificationsManager.stopSounds();
        // Releases the views bound in onViewCreated.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        unbinder = ButterKnife.bind(this, view);

        // The loop keeps playing until a search completes or fails, or until the view is
        // destroyed.
        NotificationsManager.playLoopSound(SoundAlarms.SEARCHING);
        setupRecyclerView();
        // This first fix starts the initial search.
        GpsLocationManager.getInstance().requestLocation(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onLocationChanged2(location);
            }
        });

        Analytics.logScreen("FoursquareF");
    }
}
