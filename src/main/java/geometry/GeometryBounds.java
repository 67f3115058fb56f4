/*
 * Computes the bounding box of a GeoJSON geometry as {west, south, east, north}, that is, minimum
 * longitude, minimum latitude, maximum longitude and maximum latitude. Each typed method flattens
 * its geometry into points with GeometryPoints and passes them to computeBounds. getBounds picks
 * the method by runtime type; for a GeometryCollection it recurses into each member and combines
 * the corners of the members' boxes.
 */
package geometry;

import androidx.annotation.NonNull;

import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.GeometryCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;

import java.util.ArrayList;
import java.util.List;

public final class GeometryBounds {
  public static double[] getBounds(Geometry geometry) {
    if (geometry instanceof Point) {
      return pointBounds((Point) geometry);
    } else if (geometry instanceof MultiPoint) {
      return multiPointBounds((MultiPoint) geometry);
    } else if (geometry instanceof LineString) {
      return lineStringBounds((LineString) geometry);
    } else if (geometry instanceof MultiLineString) {
      return multiLineStringBounds((MultiLineString) geometry);
    } else if (geometry instanceof Polygon) {
      return polygonBounds((Polygon) geometry);
    } else if (geometry instanceof MultiPolygon) {
      return multiPolygonBounds((MultiPolygon) geometry);
    } else if (geometry instanceof GeometryCollection) {
      // Each member's box adds its four corners, and the combined box is the box around all those
      // corners. Example: members with boxes [0,0,1,1] and [2,-1,3,0] give [0,-1,3,1].
      List<Point> cornerList = new ArrayList<>();

      List<Geometry> iter = ((GeometryCollection) geometry).geometries();
      for (Geometry singleGeometry : iter) {
        double[] subBounds = getBounds(singleGeometry);
        cornerList.add(Point.fromLngLat(subBounds[0], subBounds[1]));
        cornerList.add(Point.fromLngLat(subBounds[2], subBounds[1]));
        cornerList.add(Point.fromLngLat(subBounds[2], subBounds[3]));
        cornerList.add(Point.fromLngLat(subBounds[0], subBounds[3]));
      }
      MultiPoint cornerMultiPoint = MultiPoint.fromLngLats(cornerList);
      return multiPointBounds(cornerMultiPoint);
    } else {
      // A null geometry matches no branch above and fails here with a NullPointerException from
      // getClass().
      throw new RuntimeException("Unknown geometry class: " + geometry.getClass());
    }
  }


  public static double[] lineStringBounds(@NonNull LineString lineString) {
    List<Point> pointList = GeometryPoints.lineStringPoints(lineString);
    return computeBounds(pointList);
  }

  public static double[] multiLineStringBounds(@NonNull MultiLineString multiLineString) {
    List<Point> pointList = GeometryPoints.multiLineStringPoints(multiLineString);
    return computeBounds(pointList);
  }

  public static double[] multiPointBounds(@NonNull MultiPoint multiPoint) {
    List<Point> pointList = GeometryPoints.multiPointPoints(multiPoint);
    return computeBounds(pointList);
  }

  public static double[] multiPolygonBounds(MultiPolygon multiPolygon) {
    // Passing false subtracts nothing from each ring's size in the point loop, so every ring
    // point, including the last, goes into the box.
    List<Point> pointList = GeometryPoints.multiPolygonPoints(multiPolygon, false);
    return computeBounds(pointList);
  }

  public static double[] pointBounds(@NonNull Point point) {
    List<Point> pointList = GeometryPoints.pointToList(point);
    return computeBounds(pointList);
  }

  public static double[] polygonBounds(@NonNull Polygon polygon) {
    List<Point> pointList = GeometryPoints.polygonPoints(polygon, false);
    return computeBounds(pointList);
  }

  private static double[] computeBounds(List<Point> pointList) {
    // Starts inverted so that the first point sets all four values; an empty point list returns
    // these infinities unchanged. Example: points (1,2) and (3,-1) give [1,-1,3,2].
    double[] bounds = new double[]{Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
      Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
    for (Point point : pointList) {
      if (bounds[0] > point.longitude()) {
        bounds[0] = point.longitude();
      }
      if (bounds[1] > point.latitude()) {
        bounds[1] = point.latitude();
      }
      if (bounds[2] < point.longitude()) {
        bounds[2] = point.longitude();
      }
      if (bounds[3] < point.latitude()) {
        bounds[3] = point.latitude();
      }
    }
    return bounds;
  }
}
