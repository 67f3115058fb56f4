package app.gpx;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes of a file that share a name. Each rte element with that name is one part.
 */
public class GpxRoute {
    private String name;
    private final List<GpxRoutePart> parts = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GpxRoutePart> getParts() {
        return parts;
    }

    public void addPart(GpxRoutePart part) {
        parts.add(part);
    }
}
