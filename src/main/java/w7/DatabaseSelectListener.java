package w7;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.models.osm.MonitorOSMCategory;

/**
 * Receives the OSM categories picked in the adjust dialog.
 */
public interface DatabaseSelectListener {
    void onCategoriesSelected(ArrayList<MonitorOSMCategory> categories);
}
