/*
 * Mutable holder of three strings: a name, a key and a value. Any of them may be null, and the
 * no-argument constructor leaves all three null until the setters fill them.
 */
package pl.com.tt.seeingasistantmove.models.osm;

/**
 * One OSM subcategory: its shown name and the Overpass key/value pair it stands for.
 */
public class OSMSubcategoryItem {
    private String name;
    private String key;
    private String value;

    public OSMSubcategoryItem() {}

    public OSMSubcategoryItem(String name, String key, String value) {
        this.name = name;
        this.key = key;
        this.value = value;
    }

    /**
     * Copies through the getters, so a null item throws NullPointerException; setters called later
     * on the copy leave the source unchanged.
     */
    public OSMSubcategoryItem(OSMSubcategoryItem item) {
        this(item.getName(), item.getKey(), item.getValue());
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
