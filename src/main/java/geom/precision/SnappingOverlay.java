package geom.precision;

import com.vividsolutions.jts.geom.Geometry;

import com.vividsolutions.jts.operation.overlay.OverlayOp;
import com.vividsolutions.jts.precision.CommonBitsRemover;

/**
 * Computes an overlay operation on snapped copies of two geometries.
 *
 */
public class SnappingOverlay {


  /**
   * Computes an overlay operation on the inputs.
   */
  public static Geometry overlay(Geometry g0, Geometry g1, int opCode)
  {
    SnappingOverlay or = new SnappingOverlay(g0, g1);
    return or.overlay(opCode);
  }

  private Geometry[] geometries = new Geometry[2];

  /**
   * the snap tolerance to use
   */
  private double tolerance;
  private CommonBitsRemover snapper;

  public SnappingOverlay(Geometry g0, Geometry g1)
  {
    geometries[0] = g0;
    geometries[1] = g1;
    // The tolerance comes from the inputs as given, before any normalization.
    computeTolerance();
  }

  private void computeTolerance()
  {
    tolerance = GeometrySnapper.minTolerance(geometries[0], geometries[1]);
  }

  private Geometry cleanGeometry(Geometry g)
  {
    // restore changes the result in place. snapper is set only in snapGeometries, so this works
    // only after snapPair.
    snapper.addCommonBits(g);
    return g;
  }

  /**
   * Both geometries are added before either is normalized, so both use the same normalizer state.
   * Clones keep the inputs unchanged.
   */
  private Geometry[] snapGeometries(Geometry[] geometries)
  {
    snapper = new CommonBitsRemover();
    snapper.add(geometries[0]) ;
    snapper.add(geometries[1]);

    return new Geometry[]{
        snapper.removeCommonBits((Geometry) geometries[0].clone()),
        snapper.removeCommonBits((Geometry) geometries[1].clone())
    } ;
  }


  private Geometry[] snapPair() {
    Geometry[] gomponents = snapGeometries(geometries);
    return GeometrySnapper.snapBoth(gomponents[0], gomponents[1], tolerance);
  }

  /**
   * Compute an overlay operation for the specified operation code.
   *
   * @param opCode the operation code
   * @return the result of the overlay operation
   */
  public Geometry overlay(int opCode)
  {
    Geometry[] snapped = snapPair();
    // No fallback here, so an exception from this overlay reaches the caller.
    Geometry result = OverlayOp.overlayOp(snapped[0], snapped[1], opCode);
    return cleanGeometry(result);
  }

}
