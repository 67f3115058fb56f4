/*
 * Maps point-of-interest categories between three forms: a fixed integer id, a string resource for
 * the display name, and a text key. getStaticCategoriesNameById goes from id to resource, and
 * getStaticCategoryId and getKey go from resource to id and to key. putToStartMap chains these to
 * build a static category, turns it into JSON with Gson and stores it through PrefsUtils in the
 * monitor_categories_map map. Instances are plain beans whose equality depends on the id alone.
 */
package pl.com.tt.seeingasistantmove.models.osm;

import android.content.res.Resources;

import com.google.gson.Gson;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class MonitorOSMCategory {

    /**
     * Static category ids run from 1 to 19 with no gaps or repeats, and ALL_POINTS takes 17
     * between ADDRESSES and AREAS. A new category needs matching branches in all three mapping
     * methods below.
     */
    public static final int ALL_POINTS = 17;
    public static final int OFFICES = 1;
    public static final int PEDESTRIAN = 2;
    public static final int FOOD = 3;
    public static final int ENTERTAINMENT = 4;
    public static final int SHOPS = 5;
    public static final int CROSSINGS = 6;
    public static final int SPORT_AND_RECREATION = 7;
    public static final int PEOPLE_TRANSPORT = 8;
    public static final int SERVICES = 9;
    public static final int HEALTH = 10;
    public static final int EDUCATION = 11;
    public static final int EMERGENCY = 12;
    public static final int TOURISM = 13;
    public static final int FINANCE = 14;
    public static final int PLACE_OF_WORSHIP = 15;
    public static final int ADDRESSES = 16;
    public static final int AREAS = 18;
    public static final int PEOPLE_CROSSINGS = 19;

    /**
     * putToStartMap fills all four fields: the name comes from the string resource and
     * isStaticCategory is set to true.
     */
    private int id;
    private String name;
    private String key;
    private boolean isStaticCategory;

    public MonitorOSMCategory() {
    }

    /**
     * Returns the string resource for a static category id, the reverse of getStaticCategoryId;
     * for example, SHOPS (5) gives R.string.shop. Any id outside 1 to 19, such as 0 or 20, throws
     * IllegalArgumentException.
     */
    public static int getStaticCategoriesNameById(int id) {
        switch (id) {
            case OFFICES:
                return R.string.offices;
            case PEDESTRIAN:
                return R.string.pedestrians;
            case SERVICES:
                return R.string.services;
            case FOOD:
                return R.string.food;
            case ADDRESSES:
                return R.string.addresses;
            case PLACE_OF_WORSHIP:
                return R.string.places_of_worship;
            case ENTERTAINMENT:
                return R.string.entertainment;
            case AREAS:
                return R.string.areas;
            case PEOPLE_CROSSINGS:
                return R.string.people_crossings;
            case PEOPLE_TRANSPORT:
                return R.string.people_transport;
            case TOURISM:
                return R.string.tourism;
            case HEALTH:
                return R.string.health;
            case SHOPS:
                return R.string.shop;
            case EDUCATION:
                return R.string.education;
            case EMERGENCY:
                return R.string.emergency;
            case SPORT_AND_RECREATION:
                return R.string.sport_and_recreation;
            case FINANCE:
                return R.string.finance;
            case CROSSINGS:
                return R.string.crossing;
            case ALL_POINTS:
                return R.string.all_points;
            default:
                throw new IllegalArgumentException("Nieznane id");
        }
    }

    /**
     * Tests the resource against each known one in turn and returns the matching id; for example,
     * R.string.areas gives 18. Any other resource, including R.string.all_categories, throws
     * Resources.NotFoundException, whose message adds the text SAMove.getString2 returns for that
     * id.
     */
    public static int getStaticCategoryId(int nameResId) {
        if (nameResId == R.string.entertainment) {
            return ENTERTAINMENT;
        } else if (nameResId == R.string.emergency) {
            return EMERGENCY;
        } else if (nameResId == R.string.health) {
            return HEALTH;
        } else if (nameResId == R.string.food) {
            return FOOD;
        } else if (nameResId == R.string.offices) {
            return OFFICES;
        } else if (nameResId == R.string.people_transport) {
            return PEOPLE_TRANSPORT;
        } else if (nameResId == R.string.services) {
            return SERVICES;
        } else if (nameResId == R.string.shop) {
            return SHOPS;
        } else if (nameResId == R.string.sport_and_recreation) {
            return SPORT_AND_RECREATION;
        } else if (nameResId == R.string.pedestrians) {
            return PEDESTRIAN;
        } else if (nameResId == R.string.crossing) {
            return CROSSINGS;
        } else if (nameResId == R.string.education) {
            return EDUCATION;
        } else if (nameResId == R.string.tourism) {
            return TOURISM;
        } else if (nameResId == R.string.finance) {
            return FINANCE;
        } else if (nameResId == R.string.places_of_worship) {
            return PLACE_OF_WORSHIP;
        } else if (nameResId == R.string.addresses) {
            return ADDRESSES;
        }else if (nameResId == R.string.all_points) {
            return ALL_POINTS;
        }else if (nameResId == R.string.areas) {
            return AREAS;
        }else if (nameResId == R.string.people_crossings) {
            return PEOPLE_CROSSINGS;
        } else {
            throw new Resources.NotFoundException("Not found res with id: " + nameResId + " : " + SAMove.getString2(nameResId));
        }
    }

    /**
     * Accepts every resource getStaticCategoryId accepts, plus R.string.all_categories, and throws
     * Resources.NotFoundException for any other. Keys do not always match the resource name:
     * R.string.shop gives shops and R.string.crossing gives crossings.
     */
    public static String getKey(int nameResId) {
        if (nameResId == R.string.entertainment) {
            return "entertainment";
        } else if (nameResId == R.string.emergency) {
            return "emergency";
        } else if (nameResId == R.string.health) {
            return "health";
        } else if (nameResId == R.string.food) {
            return "food";
        } else if (nameResId == R.string.offices) {
            return "offices";
        } else if (nameResId == R.string.people_transport) {
            return "people_transport";
        } else if (nameResId == R.string.services) {
            return "services";
        } else if (nameResId == R.string.shop) {
            return "shops";
        } else if (nameResId == R.string.sport_and_recreation) {
            return "sport_and_recreation";
        } else if (nameResId == R.string.pedestrians) {
            return "pedestrian";
        } else if (nameResId == R.string.crossing) {
            return "crossings";
        } else if (nameResId == R.string.education) {
            return "education";
        } else if (nameResId == R.string.tourism) {
            return "tourism";
        } else if (nameResId == R.string.finance) {
            return "finance";
        } else if (nameResId == R.string.places_of_worship) {
            return "place_of_worship";
        } else if (nameResId == R.string.addresses) {
            return "addresses";
        }else if (nameResId == R.string.all_categories) {
            return "all_categories";
        }else if (nameResId == R.string.all_points) {
            return "all_points";
        }else if (nameResId == R.string.areas) {
            return "areas";
        }else if (nameResId == R.string.people_crossings) {
            return "people_crossings";
        } else {
            throw new Resources.NotFoundException("Not found res with id: " + nameResId + " : " + SAMove.getString2(nameResId));
        }
    }


    /**
     * getStaticCategoryId runs first, so a resource it rejects, such as R.string.all_categories,
     * throws before anything is stored.
     */
    public static void putToStartMap(int nameResId) {
        Gson gson = new Gson();
        MonitorOSMCategory filterCategory = new MonitorOSMCategory();
        filterCategory.setId(getStaticCategoryId(nameResId));
        filterCategory.setName(SAMove.getString2(nameResId));
        filterCategory.setKey(MonitorOSMCategory.getKey(nameResId));
        filterCategory.setIsStaticCategory(true);
        // The category key is also the map entry key, so R.string.food is stored under food as
        // JSON holding id, name, key and isStaticCategory.
        PrefsUtils.putToMap(filterCategory.getKey(), gson.toJson(filterCategory), "monitor_categories_map");
    }

    /**
     * Two categories are equal when both are MonitorOSMCategory objects with the same id. Name,
     * key and the static flag are ignored, and null or another type gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean sameSame = false;
        if (o != null && o instanceof MonitorOSMCategory) {
            sameSame = this == o || getId() == ((MonitorOSMCategory) o).getId();
        }

        return sameSame;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isStaticCategory() {
        return isStaticCategory;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsStaticCategory(boolean isStaticCategory) {
        this.isStaticCategory = isStaticCategory;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }
}
