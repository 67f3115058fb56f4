package geom.precision;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.util.Set;
import java.util.TreeSet;

/**
 * Snaps the vertices and segments of a geometry to the vertices of another geometry
 * within a tolerance.
 */
public class GeometrySnapper {

  private Geometry geometry;


  public GeometrySnapper(Geometry g)
  {
    geometry = g;
  }

  
  /**
   * Estimates the snap tolerance for a geometry.
   */
  public static double computeTolerance(Geometry g)
  {
    double tolerance = envelopeTolerance(g);

    // compute tolerance based on grid size if fixed
    PrecisionModel pm = g.getPrecisionModel();
    if (pm.getType() == PrecisionModel.FIXED) {
      // Example: a scale of 100 gives a grid step of 0.01 and a grid tolerance of about 0.01413.
      double gridTolerance = 2.0 * (1 / pm.getScale()) / 1.415;

      // The larger of the grid and envelope estimates wins.
      if (gridTolerance > tolerance)
        tolerance = gridTolerance;
    }
    return tolerance;
  }

  public static double minTolerance(Geometry g1, Geometry g2)
  {
    double tol1 = GeometrySnapper.computeTolerance(g1);
    double tol2 = GeometrySnapper.computeTolerance(g2);
    // The smaller estimate is used, so neither input is snapped more coarsely than its own
    // estimate.
    return Math.min(tol1, tol2) ;
  }

  /**
   * Estimates the Snap Grid size based on a heuristic.
   */
  public static double envelopeTolerance(Geometry g0)
  {
    Envelope env = g0.getEnvelopeInternal();
    // The smaller side times 1e-9. A 1000 by 200 envelope gives 2e-7, and a point or an
    // axis-parallel line gives 0.
    double sqrt = Math.min(env.getHeight(), env.getWidth());
    double smallFactor = 0.000000001;
    return sqrt * smallFactor;
  }

  /**
   * Snaps two geometries together with a given tolerance.
   *
   * @param g0 a geometry to snap
   * @param g1 a geometry to snap
   * @param snapTolerance the tolerance to use
   * @return the snapped geometries
   */
  public static Geometry[] snapBoth(Geometry g0, Geometry g1, double snapTolerance)
  {
    Geometry snapGeom[] = new Geometry[2];
    GeometrySnapper snapper0 = new GeometrySnapper(g0);
    snapGeom[0] = snapper0.snapTo(g1, snapTolerance);

    /**
     * Snap the second geometry to the snapped first geometry.
     */
    GeometrySnapper snapper1 = new GeometrySnapper(g1);
    // g1 is snapped to the already snapped g0, not to the original, so both results share g0's
    // snapped vertices. Swapping the order changes the result.
    snapGeom[1] = snapper1.snapTo(snapGeom[0], snapTolerance);
    return snapGeom;
  }

  /**
   * Extracts the unique coordinates from the given geometry.
   *
   * @param g the Geometry to extract
   * @return an array containing the unique Coordinates
   */
  public Coordinate[] extractUniqueCoordinates(Geometry g)
  {
    // TreeSet drops coordinates that compare equal, using Coordinate's x then y ordering, and
    // returns them sorted.
    Set ptSet = new TreeSet();
    Coordinate[] pts = g.getCoordinates();
    for (int i = 0; i < pts.length; i++) {
      ptSet.add(pts[i]);
    }
    return (Coordinate[]) ptSet.toArray(new Coordinate[0]);
  }


  /**
   * Snaps this snapper's geometry to the unique vertices of the given geometry.
   * @param g the geometry whose vertices are snapped to
   * @param snapTolerance the snap tolerance
   * @return the snapped geometry
   */
  public Geometry snapTo(Geometry g, double snapTolerance)
  {
    Coordinate[] snapPts = extractUniqueCoordinates(g);

    SnapTransformer sv = new SnapTransformer(snapTolerance, snapPts);
    return sv.transform(geometry);
  }

}
