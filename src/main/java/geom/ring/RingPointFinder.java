package geom.ring;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.LinearRing;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.algorithm.LineIntersector;
import com.vividsolutions.jts.index.strtree.STRtree;

import java.util.ArrayList;
import java.util.List;

import testing.Assert;

/**
 * Tests a set of rings for nesting by looking for a point of one ring
 * that lies inside another ring of the set.
 */
public class RingPointFinder {

  private STRtree index;
  private Coordinate interiorPoint;
  private List rings = new ArrayList();
  private Envelope envelope = new Envelope();
  private LineIntersector intersector;

  public RingPointFinder(LineIntersector intersector) {
    this.intersector = intersector;
  }

  /**
   * Rebuilds the envelope index from every ring added so far. isValid calls it first, so rings
   * added between calls are included in the next check.
   */
  private void buildIndex() {
    index = new STRtree();
    // only build index once all rings are added!!
    for (int i = 0; i < rings.size(); i++) {
      LinearRing ring = (LinearRing) rings.get(i);
      Envelope env = ring.getEnvelopeInternal();
      index.insert(env, ring);
    }
  }

  /**
   * Adds a ring to the set of input rings.
   *
   * @param ring a ring to test
   */
  public void addRing(LinearRing ring) {
    rings.add(ring);
    envelope.expandToInclude(ring.getEnvelopeInternal());
  }

  /**
   * @return the ring point found inside another ring, or <code>null</code> if none was found
   */
  public Coordinate getInteriorPoint() {
    return interiorPoint;
  }

  /**
   * @return <code>false</code> if a point of one ring lies inside another ring
   */
  public boolean isValid() {
    // The index is built here rather than in addRing, so the query below sees the complete set of
    // rings.
    buildIndex();

    for (int i = 0; i < rings.size(); i++) {
      LinearRing ring = (LinearRing) rings.get(i);
      Coordinate[] ringPts = ring.getCoordinates();
      // only rings whose envelopes intersect this ring's envelope are candidates
      List candidateRings = index.query(ring.getEnvelopeInternal());
      for (int j = 0; j < candidateRings.size(); j++) {
        LinearRing testRing = (LinearRing) candidateRings.get(j);
        Coordinate[] testRingPts = testRing.getCoordinates();
        // a ring is not tested against itself
        if (ring == testRing) continue;

        // One ring can only lie inside another if their envelopes intersect.
        if (ring.getEnvelopeInternal().intersects(testRing.getEnvelopeInternal())) {
          // findRingPoint must yield a point. The assertion fails here rather than letting null
          // reach isPointInRing.
          Coordinate ringPt = RingPointSearch.findRingPoint(ringPts, testRing, intersector);
          Assert.assertTrueWithMessage(ringPt != null, "Unable to find a ring point not a node of the search ring");
          boolean isInRing = CGAlgorithms.isPointInRing(ringPt, testRingPts);
          if (isInRing) {
            // this ring has a point inside the test ring
            interiorPoint = ringPt;
            // Stops at the first nested pair found. getInteriorPoint returns that point
            // afterwards.
            return false;
          }
        }
      }
    }
    return true;
  }

}
