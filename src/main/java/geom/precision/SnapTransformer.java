package geom.precision;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.util.GeometryTransformer;

/**
 *   Transforms a Geometry by snapping its vertices and segments to a list of points.
 * The snapping is done using a snap tolerance distance.
 *
 */
class SnapTransformer extends GeometryTransformer {

  /**
   * The same tolerance applies to every coordinate sequence of the geometry.
   */
  double tolerance;
  Coordinate[] coopers ;

  SnapTransformer(double tolerance, Coordinate[] snapPt) {
    this.tolerance = tolerance;
    this.coopers = snapPt;
  }

  private Coordinate[] snapCoordinates(Coordinate[] coopers, Coordinate[] allCoords) {
		CoordinateSnapper snapper = new CoordinateSnapper(coopers, tolerance);
		return snapper.snap(allCoords) ;
	}

@Override
protected CoordinateSequence transformCoordinates(CoordinateSequence coordSeq, Geometry parent)
{
  // The sequence's coordinates are the ones moved, and coopers are the fixed targets. This is the
  // order CoordinateSnapper's constructor and snap() expect.
  Coordinate[] newCoords = snapCoordinates(coordSeq.toCoordinateArray(),coopers);
  // The new sequence can be longer than the input because of inserted vertices.
  return factory.getCoordinateSequenceFactory().create(newCoords);
}
}
