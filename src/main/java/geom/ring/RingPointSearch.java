package geom.ring;

import com.vividsolutions.jts.algorithm.LineIntersector;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geomgraph.GeometryGraph;
import com.vividsolutions.jts.operation.valid.IsValidOp;

/**
 * Finds a point of one ring that is not a node of another ring.
 */
public class RingPointSearch {

  /**
   * @return a point of testCoords that is not a node of searchRing, or <code>null</code> if every
   * point is a node
   */
  public static Coordinate findRingPoint(Coordinate[] testCoords, LinearRing searchRing, LineIntersector intersector) {
    GeometryGraph graph = new GeometryGraph(0, searchRing);
    graph.computeSelfNodes(intersector, true);
    return IsValidOp.findPtNotNode(testCoords, searchRing, graph);
  }
}
