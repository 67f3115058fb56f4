package br.zuq.osm.parser.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;

public class Way extends AbstractNode {

	private static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory();

	/** In nd order; an unresolved ref stands as null. */
	public List<OSMNode> nodes;

	public Way( String id, String visible, String timestamp, String version, String changeset,
		String user, String uid, List<OSMNode> nodes, Map<String, String> tags ) {
		super( id, visible, timestamp, version, changeset, user, uid, tags );
		this.nodes = (nodes == null) ? new ArrayList<OSMNode>() : nodes;
	}

	public List<OSMNode> getNodes() {
		return nodes;
	}

	/**
	 * The way as a line of x = longitude, y = latitude, over its resolved nodes. Fewer than two
	 * resolved nodes give an empty line.
	 */
	public LineString getLineString() {
		List<Coordinate> coordinates = new ArrayList<Coordinate>();
		for(  OSMNode node : nodes  ) {
			if(  node != null && node.lat != null && node.lon != null  ) {
				coordinates.add( new Coordinate( Double.parseDouble( node.lon ), Double.parseDouble( node.lat ) ) );
			}
		}
		if(  coordinates.size() < 2  ) {
			return GEOMETRY_FACTORY.createLineString( new Coordinate[0] );
		}
		return GEOMETRY_FACTORY.createLineString( coordinates.toArray( new Coordinate[0] ) );
	}
}
