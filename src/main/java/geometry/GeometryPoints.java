package geometry;

import androidx.annotation.NonNull;

import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Flattens GeoJSON geometries into a new mutable list on every call, keeping source order:
 * geometry by geometry, ring by ring, point by point. The private helpers append into the list
 * they are given and return that same list.
 */
public final class GeometryPoints {

  /**
   * Gets a Point as a list containing only one Point.
   *
   * @param point the Point to add
   * @return List containing the single Point.
   */
  @NonNull
  public static List<Point> pointToList(@NonNull Point point) {
    return addPoint(new ArrayList<Point>(), point);
  }

  /**
   * Gets a List containing the LineString's component Points.
   *
   * @param lineString the LineString to disassemble
   * @return the List of Points which make up the LineString
   */
  @NonNull
  public static List<Point> lineStringPoints(@NonNull LineString lineString) {
    return addLineStringPoints(new ArrayList<Point>(), lineString);
  }

  /**
   * Gets a List containing the MultiLineString's component LineStrings' Points.
   *
   * @param multiLineString the MultiLineString to disassemble
   * @return the List of Points which make up the LineStrings in the MultiLineString.
   */
  @NonNull
  public static List<Point> multiLineStringPoints(
      @NonNull MultiLineString multiLineString) {

    return addMultiLineStringPoints(new ArrayList<Point>(), multiLineString);
  }

  /**
   * Gets a List containing the MultiPoint's component Points.
   *
   * @param multiPoint the MultiPoint to disassemble
   * @return the List of Points which make up the MultiPoint.
   */
  @NonNull
  public static List<Point> multiPointPoints(@NonNull MultiPoint multiPoint) {
    return addMultiPointPoints(new ArrayList<Point>(), multiPoint);
  }

  /**
   * Gets a List containing the MultiPolygon's component Polygons' Points.
   *
   * @param multiPolygon the MultiPolygon to disassemble
   * @return the List of Points which make up the Polygons in the MultiPolygon.
   */
  @NonNull
  public static List<Point> multiPolygonPoints(@NonNull MultiPolygon multiPolygon,
      @NonNull boolean closePolygons) {

    return addMultiPolygonPoints(new ArrayList<Point>(), multiPolygon, closePolygons);
  }

  /**
   * Gets a List containing all the Polygon's component LineStrings' Points.
   *
   * @param polygon the Polygon to disassemble
   * @return the List of Points which make up the LineStrings in the Polygon.
   */
  @NonNull
  public static List<Point> polygonPoints(@NonNull Polygon polygon,
      @NonNull boolean closePolygons) {

    return addPolygonPoints(new ArrayList<Point>(), polygon, closePolygons);
  }

  // Private utility functions //////////////////////////////////////////

  @NonNull
  private static List<Point> addLineStringPoints(
      @NonNull List<Point> pointList, @NonNull LineString lineString) {
    pointList.addAll(lineString.coordinates());
    return pointList;
  }

  @NonNull
  private static List<Point> addMultiLineStringPoints(
      @NonNull List<Point> pointList, @NonNull MultiLineString multiLineString) {

    // Iterate over the multiLineString's LineStrings and collect their Points.
    for (int i = 0; i < multiLineString.coordinates().size(); i++) {
      // Each element of coordinates() is one LineString's point list; the raw Collection cast lets
      // addAll accept it.
      pointList.addAll((Collection) multiLineString.coordinates().get(i));
    }
    return pointList;
  }

  @NonNull
  private static List<Point> addMultiPointPoints(
      @NonNull List<Point> pointList, @NonNull MultiPoint multiPoint) {
    pointList.addAll(multiPoint.coordinates());
    return pointList;
  }

  /**
   * With closePolygons true, the last position of every ring is skipped, since GeoJSON repeats the
   * first position there. Example: a square ring of 5 positions yields 4. An empty ring gives a
   * bound of -1, so its loop never runs.
   */
  @NonNull
  private static List<Point> addMultiPolygonPoints(
      @NonNull List<Point> pointList, @NonNull MultiPolygon multiPolygon,
      @NonNull boolean closePolygons) {

    // Iterate over the MultiPolygon's Polygons and collect their Points.
    for (int i = 0; i < multiPolygon.coordinates().size(); i++) {

      // Iterate over the Polygon's LineStrings and collect their Points.
      for (int j = 0; j < multiPolygon.coordinates().get(i).size(); j++) {

        // Iterate over the LineString's Points and collect them.
        for (int k = 0; k < multiPolygon.coordinates().get(i).get(j).size()
            - (closePolygons ? 1 : 0); k++) {
          pointList.add(multiPolygon.coordinates().get(i).get(j).get(k));
        }
      }
    }
    return pointList;
  }

  @NonNull
  private static List<Point> addPoint(@NonNull List<Point> pointList, @NonNull Point point) {
    pointList.add(point);
    return pointList;
  }

  /**
   * Same ring rule as addMultiPolygonPoints: with closePolygons, each ring's final position is
   * left out.
   */
  @NonNull
  private static List<Point> addPolygonPoints(
      @NonNull List<Point> pointList, @NonNull Polygon polygon,
      @NonNull boolean closePolygons) {

    // Iterate over the Polygons's LineStrings and collect their Points.
    for (int i = 0; i < polygon.coordinates().size(); i++) {

      // Iterate over the LineString's Points and collect them.
      for (int j = 0; j < polygon.coordinates().get(i).size() - (closePolygons ? 1 : 0); j++) {
        pointList.add(polygon.coordinates().get(i).get(j));
      }
    }
    return pointList;
  }
}
