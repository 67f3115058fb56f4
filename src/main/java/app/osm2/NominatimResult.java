/*
 * Holds one Nominatim search hit as Gson fills it from JSON, along with three static string arrays
 * of address keys and category values. Each JSON key is bound to a field by @SerializedName. Gson
 * leaves a field null when its key is absent from the response, so callers of the getters must
 * expect null. No parsing or checking happens here: coordinates stay strings and the address stays
 * untyped until a caller converts them.
 */
package app.osm2;

import com.google.gson.annotations.SerializedName;

public class NominatimResult {

    /**
     * Six address-map keys kept in the order written: settlement kinds mixed with house_number and
     * an ISO3166-2-lvl4 key. Order matters only to code that takes the first key found.
     */
    public static final String[] CITY_KEYS = new String[]{"city", "village", "house_number", "town",
            "village_green", "ISO3166-2-lvl4"};

    /**
     * Seventeen address keys, including parking and yes. Every entry of CITY_KEYS except
     * ISO3166-2-lvl4 also appears here.
     */
    public static final String[] ADDRESS_KEYS = new String[]{"city", "village", "town",
            "village_green", "road", "house_number", "state", "country", "country_code",
            "postcode", "county", "suburb", "neighbourhood", "post_box", "city_district", "parking",
            "yes"};

    /**
     * Tag values, not tag keys. Some entries repeat: atm appears three times, and farm and
     * residential four times each. A membership test gives the same answer either way, but the
     * array length is not a count of distinct values, and indexOf returns the first copy.
     */
    public static final String[] OSM_CATEGORY_VALUES = new String[]{"abandoned", "aerodrome",
            "allotments", "alpine_hut", "animal_boarding", "animal_shelter", "apartments",
            "archaeological_site", "art", "arts_centre", "arts_centre", "artwork", "atm",
            "attraction", "bakery", "bank", "bar", "pub", "basin", "battlefield", "bay", "beach",
            "beach_resort", "beauty", "biergarten", "bench", "beverages", "bicycle_parking",
            "bicycle_rental", "bicycle", "waste_basket", "slipway", "boatyard", "books",
            "boundary_stone", "bridleway", "brothel", "brownfield", "building", "block", "entrance",
            "bunker", "bureau_de_change", "bus_station", "bus_stop", "butcher", "byway", "cafe",
            "camp_site", "canal", "cape", "car_parts", "car_rental", "car_repair", "car_sharing",
            "car_sharing", "car", "car_wash", "caravan_site", "carpet", "atm", "atm", "casino",
            "castle", "cave_entrance", "cemetery", "chalet", "chapel", "charging_station", "charity",
            "chemist", "place_of_worship", "church", "cinema", "city", "city_hall", "cliff",
            "clinic", "clothes", "coastline", "college", "commercial", "commercial", "common",
            "community_centre", "community_centre", "computer", "confectionery", "conservation",
            "construction", "convenience", "copyshop", "country", "county", "courthouse",
            "crematorium", "bicycle_parking", "cycleway", "bicycle_rental", "dam", "deli", "dentist",
            "department_store", "derelict_canal", "distance_marker", "disused", "ditch",
            "doityourself", "dock", "doctors", "dojo", "dojo", "dormitory", "drain", "drinking_water",
            "driving_school", "dry_cleaning", "electronics", "embassy", "emergency_access_point",
            "emergency_phone", "erotic", "estate_agent", "faculty", "farm", "farm", "farm",
            "farm", "farmland", "farmyard", "fashion", "fast_food", "fell", "ferry_terminal",
            "fire_hydrant", "fire_station", "seafood", "fish", "fishing", "gym", "gym", "flats",
            "florist", "restaurant", "fast_food", "food", "footway", "ford", "forest", "fountain",
            "fuel", "fuel", "funeral_directors", "funicular", "furniture", "garage", "garden",
            "garden_centre", "garden_centre", "fuel", "fuel", "gate", "general", "gift", "glacier",
            "golf_course", "grass", "grave_yard", "greenfield", "greengrocer", "grit_bin", "guest_house",
            "bus_guideway", "gym", "hackerspace", "hairdresser", "hall", "hamlet", "hardware",
            "heath", "hifi", "construction", "hospital", "hospital", "hostel", "hotel", "house",
            "house", "houses", "hunting_stand", "ice_cream", "ice_rink", "industrial", "industrial",
            "information", "insurance", "island", "islet", "jewelry", "kindergarten", "kiosk",
            "land", "landfill", "laundry", "level_crossing", "library", "light_rail", "living_street",
            "locality", "mall", "manor", "marina", "marsh", "dojo", "massage", "meadow", "memorial",
            "military", "mine", "miniature_golf", "minor", "mobile_phone", "monorail", "monument",
            "moor", "motel", "motorcycle_parking", "motorcycle", "motorway", "motorway_junction",
            "motorway_link", "services", "mud", "municipality", "museum", "music", "narrow_gauge",
            "nature_reserve", "newsagent", "nightclub", "nursing_home", "alcohol", "wine", "office",
            "optician", "organic", "outdoor", "park", "path", "peak", "pedestrian", "pet", "fuel",
            "fuel", "pharmacy", "telephone", "photo", "picnic_site", "piste", "place_of_worship",
            "platform", "playground", "police", "post_box", "post_office", "preserved", "primary",
            "primary_link", "prison", "bar", "pub", "public_building", "public", "telephone",
            "quarry", "raceway", "railway", "platform", "switch", "train_station", "station",
            "construction", "rapids", "recreation_ground", "recreation_ground", "recycling", "reef",
            "region", "reservoir", "residential", "residential", "residential", "residential",
            "rest_area", "rest_area", "restaurant", "retail", "retail", "retirement_home", "ridge",
            "river", "riverbank", "road", "rock", "waste_basket", "ruins", "track", "salon",
            "sauna", "school", "school", "scree", "scrub", "sea", "seafood", "secondary",
            "secondary_link", "services", "service", "erotic", "shelter", "shoal", "shoes",
            "shop", "shopping_centre", "shopping_centre", "slipway", "sports_centre",
            "sports_centre", "pitch", "sports", "spring", "stadium", "stadium", "state",
            "train_station", "station", "stationery", "steps", "stile", "store", "stream",
            "studio", "suburb", "subway_entrance", "subway", "supermarket", "swimming_pool",
            "swingerclub", "tattoo", "taxi", "taxi", "telephone", "terrace", "tertiary", "theatre",
            "theme_park", "tobacco", "toilets", "tower", "town", "townhall", "toys", "track",
            "trail", "halt", "tram_stop", "tram", "travel_agency", "tree", "trunk", "trunk_link",
            "unclassified", "university", "university", "unsurfaced", "valley", "vending_machine",
            "veterinary", "video", "viewpoint", "village", "village_green", "vineyard", "volcano",
            "wadi", "waste_basket", "drinking_water", "water", "water_park", "water_point",
            "water_well", "waterfall", "wayside_cross", "wayside_shrine", "weir", "wetland",
            "windmill", "wood", "wood", "wreck", "zoo"};

    /**
     * lat and lon stay strings exactly as received, so callers must parse them before doing any
     * arithmetic.
     */
    @SerializedName("lat")
    private String lat;
    @SerializedName("lon")
    private String lon;
    @SerializedName("type")
    private String type;
    /**
     * placeId, osmType and osmId are also kept as strings. Comparing two of them works by text,
     * not by number.
     */
    @SerializedName("place_id")
    private String placeId;
    @SerializedName("osm_type")
    private String osmType;
    @SerializedName("osm_id")
    private String osmId;
    /**
     * The JSON key is class, which is a reserved word in Java, so the field is named osmClass and
     * mapped through the annotation.
     */
    @SerializedName("class")
    private String osmClass;
    /**
     * Declared as Object so that Gson accepts any JSON shape. For a JSON object Gson produces a
     * Map, so callers must cast it before reading any keys.
     */
    @SerializedName("address")
    private Object address;

    public Object getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getOsmId() {
        return osmId;
    }

    public String getOsmType() {
        return osmType;
    }

    public String getOsmClass() {
        return osmClass;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getType() {
        return type;
    }
}
