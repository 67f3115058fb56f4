/*
 * Holds the three sets by reference and never copies them, so a caller that keeps the sets, as
 * OSMParser.parse does, can still add to the model after construction. The no-argument form starts
 * with empty sets.
 */
package br.zuq.osm.parser.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A parsed OSM document: its nodes, ways and relations.
 */
public class OSM {

	private Set<OSMNode> nodes;
	private Set<Way> ways;
	private Set<Relation> relations;

	public OSM() {
		this( new HashSet<OSMNode>(), new HashSet<Way>(), new HashSet<Relation>() );
	}

	public OSM( Set<OSMNode> nodes, Set<Way> ways, Set<Relation> relations ) {
		this.nodes = nodes;
		this.ways = ways;
		this.relations = relations;
	}

	public Set<OSMNode> getNodes() {
		return nodes;
	}

	public Set<Way> getWays() {
		return ways;
	}

	public Set<Relation> getRelations() {
		return relations;
	}
}
