/*
 * As a JTS CoordinateFilter, filter is called once per coordinate of a geometry; getCoordinates
 * then returns a new array of the coordinates kept.
 */
package testing;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateFilter;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Collects each distinct coordinate once, in the order first seen.
 */
public class CoordinateCollector implements CoordinateFilter {
        /**
         * TreeSet uses Coordinate's compareTo, which orders by x then y, so coordinates that
         * differ only in z count as duplicates.
         */
        TreeSet seen = new TreeSet();
        ArrayList coordinates = new ArrayList();

        public Coordinate[] getCoordinates() {
                Coordinate[] coordinates = new Coordinate[this.coordinates.size()];
                return (Coordinate[]) this.coordinates.toArray(coordinates);
        }

        public void filter(Coordinate coordinate) {
                if (!seen.contains(coordinate)) {
                        coordinates.add(coordinate);
                        seen.add(coordinate);
                }
        }
}
