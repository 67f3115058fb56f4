/*
 * Displays one Foursquare venue's details as labelled text rows and acts as the VenueView handed
 * to a VenuePresenter. The venue id comes from the arguments set by newInstance, or from saved
 * state under the same key when there is any. onViewCreated binds the views and creates the
 * presenter, onResume starts it, onDestroyView unbinds the views and onDestroy detaches the
 * presenter, so the presenter exists before start runs. Each show method fills one row from the
 * venue and hides that row when its value is empty.
 */
package pl.com.tt.seeingasistantmove.features.pages.points_page.foursquare.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import pl.com.tt.seeingassistantmove.R;

import app.foursquare2.VenuePresenter;
import app.foursquare2.VenueView;

import java.util.Map;

import app.util3.AppUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.models.foursquare.FSCategory;
import pl.com.tt.seeingasistantmove.models.foursquare.FSVenue;

import app.base.BaseFragment;

public class FoursquareDetailsFragment extends BaseFragment implements VenueView {

    private Unbinder unbinder;
    private VenuePresenter presenter;
    private String venueId;

    @BindView(R.id.foursquare_details_phone) TextView mFoursquareDetailsPhone;
    @BindView(R.id.foursquare_details_name) TextView mFoursquareDetailsName;
    @BindView(R.id.foursquare_details_address) TextView mFoursquareDetailsAddress;
    @BindView(R.id.foursquare_details_latitude) TextView mFoursquareDetailsLatitude;
    @BindView(R.id.foursquare_details_longitude) TextView mFoursquareDetailsLongitude;
    @BindView(R.id.foursquare_details_pricing) TextView mFoursquareDetailsPricing;
    @BindView(R.id.foursquare_details_hours) TextView mFoursquareDetailsHours;
    @BindView(R.id.foursquare_details_url) TextView mFoursquareDetailsUrl;
    @BindView(R.id.foursquare_details_category) TextView mFoursquareDetailsCategory;
    /**
     * Bound from the Material library's container id rather than an app id.
     */
    @BindView(com.google.android.material.R.id.container) LinearLayout container;

    public static FoursquareDetailsFragment newInstance(String venue) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", venue);
        FoursquareDetailsFragment fragment = new FoursquareDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void clearViews() {
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRating(FSVenue venue) {
        // Fills the phone row, not a rating: the row is hidden when the contact phone is empty,
        // otherwise the phone is formatted into the phone_s template.
        if (TextUtils.isEmpty(venue.getFSContact().getPhone())) {
            mFoursquareDetailsPhone.setVisibility(View.GONE);
        } else {
            mFoursquareDetailsPhone.setText(String.format(SAMove.getString2(R.string.phone_s), venue.getFSContact().getPhone()));
        }
    }

    @Override
    public String getTitle() {
        return "Foursquare";
    }

    @Override
    public void showHours(FSVenue venue) {
        // Fills the website row from the venue URL and hides it when the URL is empty.
        if (TextUtils.isEmpty(venue.getUrl())) {
            mFoursquareDetailsUrl.setVisibility(View.GONE);
        } else {
            mFoursquareDetailsUrl.setText(String.format(SAMove.getString2(R.string.website_s), venue.getUrl()));
        }
    }

    @Override
    public void showAddress(FSVenue venue) {
        // Fills the category row from the first category only. An empty list or a blank first id
        // hides the row, and the size check has to come first so that get(0) stays in range.
        if (venue.getCategories().size() == 0 || TextUtils.isEmpty(((FSCategory) venue.getCategories().get(0)).getId())) {
            mFoursquareDetailsCategory.setVisibility(View.GONE);
        } else {
            // The translation map is reread from the XML resource on every call and looked up by
            // the category id.
            Map readXmlMap = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_fs_translations);
            mFoursquareDetailsCategory.setText(String.format(SAMove.getString2(R.string.category_s), readXmlMap.get(((FSCategory) venue.getCategories().get(0)).getId())));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_foursquare_details, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is only created in onViewCreated, so this relies on that method having
        // run.
        presenter.detach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the id under the same "ID" key the arguments use, so onViewCreated can read it
        // back from either source.
        outState.putString("ID", venueId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            venueId = getArguments().getString("ID");
        }
        // Saved state is read second, so it overrides the argument value when both are present.
        if (savedInstanceState != null) venueId = savedInstanceState.getString("ID");

        // Created anew each time the view is created, using the id resolved above; a null id is
        // passed on unchanged.
        presenter = new VenuePresenter(this, venueId);
    }

    @Override
    public void showName(FSVenue venue) {
        if (TextUtils.isEmpty(venue.getName())) {
            mFoursquareDetailsName.setVisibility(View.GONE);
        } else {
            mFoursquareDetailsName.setText(String.format(SAMove.getString2(R.string.name_s), venue.getName()));
        }
    }

    @Override
    public void showCategories(FSVenue venue) {
        // Fills the address row from the formatted address and hides it when the address is empty.
        if (TextUtils.isEmpty(venue.getLocation().getFormattedAddress())) {
            mFoursquareDetailsAddress.setVisibility(View.GONE);
        } else {
            mFoursquareDetailsAddress.setText(String.format(SAMove.getString2(R.string.address_s), venue.getLocation().getFormattedAddress()));
        }
    }

    @Override
    public void showPhotos(FSVenue venue) {
        // Fills the coordinate rows; unlike the other rows, they are written without an empty
        // check.
        mFoursquareDetailsLatitude.setText(String.format(SAMove.getString2(R.string.latitude_s), venue.getLocation().getLatitude()));
        mFoursquareDetailsLongitude.setText(String.format(SAMove.getString2(R.string.longitude_s), venue.getLocation().getLongitude()));
    }
}
