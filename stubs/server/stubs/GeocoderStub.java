package stubs;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

/**
 * Stand-in for the phone's geocoding service behind android.location.Geocoder, which the host
 * lacks: a Robolectric shadow of Geocoder (installed for the start and every test by
 * src/test/resources/robolectric.properties) that asks the Nominatim stand-in, through the settings
 * StubServers gives (nominatim_reverse_url, nominatim_search_url), and turns its answers into
 * Addresses: road, house number, city, the display name as the first address line, lat/lon.
 * Called by app/osm/ReverseGeocoder, app/osm/AddressGeocoder and TurnByTurnClient.
 */
@Implements(Geocoder.class)
public class GeocoderStub {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        return addresses("[" + read(PrefsUtils.getString("nominatim_reverse_url") + "format=json&lat=" + latitude + "&lon=" + longitude) + "]");
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        return addresses(read(PrefsUtils.getString("nominatim_search_url") + "format=json&addressdetails=1&limit=" + maxResults
                + "&q=" + URLEncoder.encode(locationName, "UTF-8")));
    }

    private static String read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<Address> addresses(String json) throws IOException {
        try {
            JSONArray places = new JSONArray(json);
            List<Address> list = new ArrayList<>();
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                JSONObject parts = place.getJSONObject("address");
                Address address = new Address(Locale.ENGLISH);
                address.setThoroughfare(parts.optString("road", null));
                address.setSubThoroughfare(parts.optString("house_number", null));
                address.setLocality(parts.optString("city", null));
                address.setAddressLine(0, place.getString("display_name"));
                address.setLatitude(place.getDouble("lat"));
                address.setLongitude(place.getDouble("lon"));
                list.add(address);
            }
            return list;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
