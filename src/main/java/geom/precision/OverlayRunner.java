package geom.precision;

import com.vividsolutions.jts.geom.Geometry;

import com.vividsolutions.jts.operation.overlay.OverlayOp;

public class OverlayRunner {

  private Geometry[] geometries = new Geometry[2];


  public OverlayRunner(Geometry g0, Geometry g1)
  {
    geometries[0] = g0;
    geometries[1] = g1;
  }

  public static Geometry overlay(Geometry g1, Geometry g2, int opCode)
  {
    OverlayRunner or = new OverlayRunner(g1, g2);
    return or.computeOverlay(opCode);
  }

  /**
   * Tries the plain overlay first. Any Exception triggers a retry on snapped copies, and
   * exceptions from that retry propagate.
   */
  public Geometry computeOverlay(int opCode)
  {
    boolean ok = false;
    /**
     * First try overlay without snapping
     */
    Geometry byConstructorResult = null;
    try {
      byConstructorResult = OverlayOp.overlayOp(geometries[0], geometries[1], opCode);
      ok = true;
    }
    catch (Exception ex) {
      // fall through to the snapping overlay
    }
    if (ok) return byConstructorResult;

    /**
     * Fall back to the overlay of snapped geometries.
     */

    return SnappingOverlay.overlay(geometries[0], geometries[1], opCode);
  }


}
