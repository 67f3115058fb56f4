package br.zuq.osm.parser.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Attributes shared by nodes, ways and relations. Every attribute is kept as the string read from
 * the XML.
 */
public abstract class AbstractNode {

	public String id;
	public String visible;
	public String timestamp;
	public String version;
	public String changeset;
	public String user;
	public String uid;
	public Map<String, String> tags;

	public AbstractNode( String id, String visible, String timestamp, String version, String changeset,
		String user, String uid, Map<String, String> tags ) {
		this.id = id;
		this.visible = visible;
		this.timestamp = timestamp;
		this.version = version;
		this.changeset = changeset;
		this.user = user;
		this.uid = uid;
		this.tags = (tags == null) ? new HashMap<String, String>() : tags;
	}

	public Map<String, String> getAllTags() {
		return tags;
	}
}
