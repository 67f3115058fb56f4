/*
 * A relation: the shared attributes, its ordered members and the OSM it came from, through which
 * member refs can be looked up. A null member list becomes an empty list.
 */
package br.zuq.osm.parser.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Relation extends AbstractNode {

	/** The document the members are looked up in. */
	public OSM osm;
	public List<Member> members;

	public Relation( OSM osm, String id, String visible, String timestamp, String version,
		String changeset, String user, String uid, List<Member> members, Map<String, String> tags ) {
		super( id, visible, timestamp, version, changeset, user, uid, tags );
		this.osm = osm;
		this.members = (members == null) ? new ArrayList<Member>() : members;
	}

	public List<Member> getMembers() {
		return members;
	}
}
