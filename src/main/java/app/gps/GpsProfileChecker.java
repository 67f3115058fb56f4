/*
 * Switches to a stored profile when a point comes near one of that profile's activation places.
 * For each place closer than 15, in the units LocationUtils.calculateDistance returns, and not
 * named by the current_profile preference, it loads the profile. It then records a profile-change
 * event that holds the profile file's text and the place's coordinates. If loading reports the
 * profile missing, it removes that profile's activation points and speaks a notice. Every call is
 * also logged to analytics with the point's values.
 */
package app.gps;

import analytics.Analytics;
import app.control.ProfileManager;
import app.model.Place;
import app.storage.ProfileChangeEventHelper;
import app.storage.ProfilePointHelper;
import app.util3.AlertUtils;
import app.util3.LocationUtils;
import app.util3.TileFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class GpsProfileChecker {

    public static void checkProfilesNearPoint(Point point) {
        Analytics.logEvent("GPSProfileChange", point.toContentValues());

        ArrayList<Place> points = ProfilePointHelper.getActivationPoints();
        for(int i=0; i<points.size(); i++) {
            Point thisPoint = new Point(points.get(i).getLatitude(), points.get(i).getLongitude());
            double dist = LocationUtils.calculateDistance(point, thisPoint);
            // The distance test is strict, so exactly 15 does not count. Skipping the current
            // profile keeps a user who stays near its place from reloading it on every fix.
            if( dist < 15 && !points.get(i).getName().equals(PrefsUtils.getString("current_profile"))) {
                // The profile loads before the event is recorded, and its result is checked only
                // afterwards.
                int result = ProfileManager.loadProfile(points.get(i).getName());

                try {
                    File exportDir = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
                    File profileFile = new File(exportDir, points.get(i).getName()+".samdat");
                    // This uses the Commons IO overload without a charset, so the platform default
                    // applies. A read failure is printed and skips only the event record, not the
                    // result check below.
                    String profileString = FileUtils.readFileToString(profileFile);

                    ProfileChangeEventHelper.addProfileChangeEvent(points.get(i).getName(), profileString, "gps, lat: "+points.get(i).getLatitude()+" lng: "+points.get(i).getLongitude());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // 1: the profile doesn't exist
                if(result == 1) {
                    // Activation points are cleared under the name with its extension removed,
                    // while the spoken message uses the full name.
                    ProfilePointHelper.clearPointsForProfile(FilenameUtils.removeExtension(points.get(i).getName()));
                    AlertUtils.sayMessageWithContext(SAMove.getAppContext(), String.format(SAMove.getString2(R.string.profile_s_doesnt_exist_removed_activation_points), points.get(i).getName()));
                }

            }
        }
    }
}
