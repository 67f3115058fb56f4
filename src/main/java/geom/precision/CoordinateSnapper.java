package geom.precision;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateList;
import com.vividsolutions.jts.geom.LineSegment;

/**
 * Snaps the vertices and segments of a coordinate array to a set of vertices.
 *
 */

public class CoordinateSnapper {

  private double tolerance = 0.0;
  private LineSegment segment = new LineSegment();
  private boolean closed = false;
  private Coordinate[] coopers ;

  /**
   * allCoords must be non-empty. Whether the ring is closed is decided once, from the first and
   * last points.
   */
  public CoordinateSnapper(Coordinate[] allCoords, double t)
  {
    coopers = allCoords;
    closed = allCoords[0].equals2D(allCoords[allCoords.length - 1]) ;
    tolerance = t ;
  }



  /**
   * Finds the closest segment to a point, up to a max. tolerance distance.
   */
  private int findNearestSegment(Coordinate p, CoordinateList coords)
  {
    double nearestDistance = Double.MAX_VALUE;
    int nearestIndex = -1;

    // Reuses the shared segment field, so one instance must not be used from several threads at
    // once.
    for (int i = 0; i < coords.size() - 1; i++) {

      segment.p0 = (Coordinate) coords.get(i);
      segment.p1 = (Coordinate) coords.get(i + 1);

      // if point is a vertex, do not insert site
      if (segment.p0.equals2D(p) || segment.p1.equals2D(p))
        return -1;

      double dist = segment.distance(p);

      // A strict comparison, so a tolerance of 0 never matches a segment.
      if (dist < tolerance && dist < nearestDistance) {
        nearestDistance = dist;
        nearestIndex = i;
      }
    }
    // Returns -1 when no segment is within tolerance or p already is a vertex.
    return nearestIndex;
  }

  /**
   * Finds a close vertex, up to a max. tolerance distance.
   */
  private Coordinate findSnapVertex(Coordinate p, Coordinate[] vertices)
  {
    // Returns the first vertex in array order within tolerance, not the nearest. An exact match
    // reached first ends the search with null.
    for (int i = 0; i < vertices.length; i++) {
      // if point is a vertex, do not snap
      if (p.equals2D(vertices[i]))
        return null;
      if (p.distance(vertices[i]) < tolerance)
        return (Coordinate) vertices[i];
    }
    return null;
  }

  /***
   * Insert all vertices into segments which are close but not exactly on them.
   */
  private void insertVertices(CoordinateList coords, Coordinate[] vertices)
  {
    int length = vertices.length;
    // The closing duplicate of a closed vertex ring is skipped so that point is not inserted
    // twice.
    if (vertices[0].equals2D(vertices[vertices.length - 1]))
      length = vertices.length - 1;

    for (int i = 0; i < length; i++) {
      Coordinate v = vertices[i];

      int segNearIndex = findNearestSegment(v, coords);
      // Each insertion shifts later indices, so every vertex is matched against the updated list.
      if (segNearIndex >= 0)
        coords.add(segNearIndex + 1, new Coordinate(v), false); // insert point
    }
  }

  /***
   * move a vertex to match one of the given vertices.
   */
  private void snapVertices(CoordinateList coords, Coordinate[] vertices)
  {
    // Stops before the last coordinate. That one changes only through the closed-ring rule below.
    for (int i = 0; i < coords.size() - 1; i++) {
      Coordinate v = (Coordinate) coords.get(i);
      Coordinate closeVertex = findSnapVertex(v, vertices);
      if (closeVertex != null) {
        coords.set(i, new Coordinate(closeVertex));
        // keep a closed ring closed
        if (i == 0 && closed) {
          coords.set(coords.size() - 1, new Coordinate(closeVertex));
        }
      }
    }
  }

  public Coordinate[] snap(Coordinate[] vertexes){
    CoordinateList coords = new CoordinateList(coopers) ;
    // Vertices are moved first, so the segment search sees their snapped positions.
    snapVertices(coords,vertexes);
    insertVertices(coords,vertexes);
    return coords.toCoordinateArray() ;
  }

}
