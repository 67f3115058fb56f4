/*
 * Holds one member of an Element: its role, its type and a geometry list of Center points, all
 * null until set; the getter hands back the stored list, not a copy.
 */
package pl.com.tt.seeingasistantmove.models.network;

import java.util.ArrayList;

public class Members {
    ArrayList<Center> geometry;
    String role, type;

    public ArrayList<Center> getGeometry() {
        return geometry;
    }

    public String getRole() {
        return role;
    }

    public String getType() {
        return type;
    }

    public void setGeometry(ArrayList<Center> geometry) {
        this.geometry = geometry;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setType(String type) {
        this.type = type;
    }
}
