/*
 * Lists the subcategories of one main category, each pairing a display name with an Overpass key
 * and value. It lets the user narrow the list by text and checks the rows already stored for the
 * selected user category. The constructor picks two XML maps for the main category, merges them
 * row by row into allItems, sorts them by name and copies them into filteredItems. filter rebuilds
 * filteredItems from allItems, and every position used by binding, getItem and getItemCount refers
 * to filteredItems. The click listener is handed unchanged to each view holder.
 */
package app.osm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.UserOsmCategoriesHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import app.util3.AppUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.features.holders.osm.UserOSMSubcategoryViewHolder;
import pl.com.tt.seeingasistantmove.models.osm.OSMSubcategoryItem;
import pl.com.tt.seeingassistantmove.R;

public class OsmSubcategoryAdapter extends RecyclerView.Adapter<UserOSMSubcategoryViewHolder> {

    /**
     * Full sorted list, built once in the constructor and not changed afterwards by this class.
     */
    private ArrayList<OSMSubcategoryItem> allItems;
    /**
     * Rows currently shown; holds new item objects built from allItems entries, not the same
     * instances.
     */
    private ArrayList<OSMSubcategoryItem> filteredItems;
    private UserOSMSubcategoryViewHolder.SubcategoryClickListener listener;

    /**
     * Id of the user category whose saved entries decide which rows appear checked.
     */
    private long categoryId;

    public OsmSubcategoryAdapter(long mainCategory, long selectedCategoryId, UserOSMSubcategoryViewHolder.SubcategoryClickListener itemClickListener) {
        listener = itemClickListener;
        this.categoryId = selectedCategoryId;

        allItems = new ArrayList<>();
        filteredItems = new ArrayList<>();
        Map<String, String> map;
        Map<String, String> specialKeys;

        // mainCategory is a string-resource id narrowed to int for the switch. Shop and
        // intersection both load the shop maps, and any other id leaves both maps null, which
        // yields an empty list.
        switch ((int) mainCategory) {

            case R.string.education:
                map = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_education);
                specialKeys = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_education_overpass_keys);
                break;
            case R.string.emergency:
                map = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_emergency);
                specialKeys = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_emergency_overpass_keys);
                break;
            case R.string.entertainment:
                map = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_entertainment);
                specialKeys = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_entertainment_overpass_keys);
                break;
            case R.string.finance:
                map = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_finance);
                specialKeys = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_finance_overpass_keys);
                break;
            case R.string.food:
                map = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_food);
                specialKeys = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_food_overpass_keys);
                break;
            case R.string.health:
                map = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_health);
                specialKeys = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_health_overpass_keys);
                break;
            case R.string.offices:
                map = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_office);
                specialKeys = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_office_overpass_keys);
                break;
            case R.string.shop:
            case R.string.intersection:
                map = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_shops);
                specialKeys = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_shops_overpass_keys);
                break;
            case R.string.places_of_worship:
                map = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_places_of_worship);
                specialKeys = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_places_of_worship_overpass_keys);
                break;
            case R.string.people_transport:
                map = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_transport);
                specialKeys = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_transport_overpass_keys);
                break;
            case R.string.pedestrians:
                map = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_for_pedestians);
                specialKeys = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_for_pedestians_overpass_keys);
                break;
            case R.string.services:
                map = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_services);
                specialKeys = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_services_overpass_keys);
                break;
            case R.string.sport_and_recreation:
                map = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_sport_and_recreation);
                specialKeys = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_sport_and_recreation_overpass_keys);
                break;
            case R.string.tourism:
                map = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_tourism);
                specialKeys = AppUtils.readXmlMap(SAMove.getAppContext(), R.xml.xml_osm_tourism_overpass_keys);
                break;
            default:
                map = null;
                specialKeys = null;
                break;
        }

        ArrayList<Map.Entry<String, String>> sortedValues;
        ArrayList<Map.Entry<String, String>> sortedKeys;

        if (map != null && specialKeys != null) {
            sortedValues = new ArrayList<>(map.entrySet());
            sortedKeys = new ArrayList<>(specialKeys.entrySet());

        } else {
            sortedValues = new ArrayList<>();
            sortedKeys = new ArrayList<>();
        }

        // Compound data
        for (int i = 0; i< sortedValues.size(); i++) {
            OSMSubcategoryItem item = new OSMSubcategoryItem();
            // Category name
            item.setName(sortedValues.get(i).getValue());
            // Key from overpass reference
            item.setKey(sortedKeys.get(i).getValue());
            // Value from overpass reference
            item.setValue(sortedKeys.get(i).getKey());
            // Add object to main array
            allItems.add(item);
        }

        // Sort by name
        Collections.sort(allItems, OsmSubcategoryAdapter::compareByName);

        // Copy object to filtered array
        for (OSMSubcategoryItem item : allItems) {
            filteredItems.add(new OSMSubcategoryItem(item.getName(), item.getKey(), item.getValue()));
        }

    }

    /**
     * Orders lower-cased names by the default locale's collation rather than by character code;
     * e.g. under a Polish locale "ś" falls between "s" and "t". A Collator is fetched on every
     * comparison.
     */
    private static int compareByName(OSMSubcategoryItem itemA, OSMSubcategoryItem itemB) {
        Collator collator = Collator.getInstance(Locale.getDefault());
        return collator.compare(itemA.getName().toLowerCase(), itemB.getName().toLowerCase());
    }

    /**
     * Case-insensitive substring match on the name. An empty string matches every item, which
     * restores the full list. Matches are taken in allItems order, so the result stays sorted. A
     * null text throws.
     */
    public void filter(String text) {
        // Clear filtered array
        filteredItems.clear();

        // Get filtered values
        for (OSMSubcategoryItem item : allItems) {
            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                filteredItems.add(new OSMSubcategoryItem(item));
            }
        }
        // Redraw list
        notifyDataSetChanged();
    }

    /**
     * Takes a position in the currently shown, filtered list, not in allItems.
     */
    public OSMSubcategoryItem getItem(int position) {
        return filteredItems.get(position);
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller affect later
     * filtering.
     */
    public ArrayList<OSMSubcategoryItem> getAllItems() {
        return allItems;
    }


    @Override
    public void onBindViewHolder(UserOSMSubcategoryViewHolder holder, int position) {

        holder.mSubcategory.setText(filteredItems.get(position).getName());

        // The checked state is read from storage on every bind using the item's key, value and
        // categoryId, so a recycled row never keeps a stale check.
        if (UserOsmCategoriesHelper.entryExists(filteredItems.get(position).getKey(), filteredItems.get(position).getValue(), categoryId)) {
            holder.mSubcategory.setChecked(true);
        } else {
            holder.mSubcategory.setChecked(false);
        }
    }

    @Override
    public UserOSMSubcategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cell_user_defined_subcategory, parent, false);

        // The same listener instance is shared by every holder.
        return new UserOSMSubcategoryViewHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        // Counts only the filtered rows, so the list shrinks after filter.
        return filteredItems.size();
    }
}
