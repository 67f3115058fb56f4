/*
 * Plain bean for a category with an id, a display name and a static flag, all set through setters
 * after the empty constructor. Unlike the monitor category, it has no text key and no equality
 * rule of its own.
 */
package pl.com.tt.seeingasistantmove.models.osm;

public class OSMCategory {
    private int id;
    private String name;
    private boolean isStaticCategory;

    public OSMCategory() {
    }

    public int getId() {
        return id;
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

    public void setName(String name) {
        this.name = name;
    }
}
