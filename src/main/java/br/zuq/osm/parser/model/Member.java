package br.zuq.osm.parser.model;

/**
 * One member of a relation: its element type (node, way or relation), the referenced id and its
 * role.
 */
public class Member {

	public String type;
	public String ref;
	public String role;

	public Member( String type, String ref, String role ) {
		this.type = type;
		this.ref = ref;
		this.role = role;
	}
}
