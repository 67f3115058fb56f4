/*
 * A node: the shared attributes plus lat and lon as strings, which Way.getLineString parses into
 * coordinates.
 */
package br.zuq.osm.parser.model;

import java.util.Map;

public class OSMNode extends AbstractNode {

	public String lat;
	public String lon;

	public OSMNode( String id, String visible, String timestamp, String version, String changeset,
		String user, String uid, String lat, String lon, Map<String, String> tags ) {
		super( id, visible, timestamp, version, changeset, user, uid, tags );
		this.lat = lat;
		this.lon = lon;
	}
}
