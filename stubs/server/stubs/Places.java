package stubs;

import java.util.LinkedHashMap;
import java.util.Map;

/** How the stand-ins classify an element of the town: its main tag and its searchable text. */
final class Places {

    /** Keys that make an element a point of interest, in order of precedence. */
    static final String[] MAIN_KEYS = {"amenity", "shop", "tourism", "leisure", "office", "emergency",
            "railway", "public_transport", "highway", "building", "place"};

    private Places() {
    }

    /** {key, value} of the element's main tag, or null. */
    static String[] mainTag(Map<String, String> tags) {
        for (String k : MAIN_KEYS) {
            String v = tags.get(k);
            if (v != null) {
                if (k.equals("public_transport") && tags.containsKey("highway")) continue;
                return new String[]{k, v};
            }
        }
        return null;
    }

    static boolean hasAddress(Map<String, String> tags) {
        return tags.containsKey("addr:street") && tags.containsKey("addr:housenumber");
    }

    /** Address parts keyed as the Nominatim client reads them. */
    static Map<String, String> address(Town town, Map<String, String> tags, String[] main) {
        Map<String, String> a = new LinkedHashMap<>();
        String name = tags.get("name");
        if (main != null && name != null && !main[0].equals("highway") && !main[0].equals("place")) a.put(main[0], name);
        if (tags.containsKey("addr:housenumber")) a.put("house_number", tags.get("addr:housenumber"));
        if (tags.containsKey("addr:street")) a.put("road", tags.get("addr:street"));
        else if (main != null && main[0].equals("highway") && name != null) a.put("road", name);
        a.put("city", town.placeName());
        if (!town.placePostcode().isEmpty()) a.put("postcode", town.placePostcode());
        return a;
    }
}
