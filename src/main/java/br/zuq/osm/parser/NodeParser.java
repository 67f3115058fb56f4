/*
 * Builds an OSMNode from a DOM "node" element, copying its attributes as strings and reading its
 * child tags through OSMParser.parseTags.
 */
package br.zuq.osm.parser;

import br.zuq.osm.parser.model.OSMNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NodeParser {

	private static String getAttribute( NamedNodeMap attrs, String name ) {
		Node n = attrs.getNamedItem( name );
		// An absent attribute becomes null instead of causing a failure.
		return (n == null) ? null : n.getNodeValue();
	}

	public static boolean isNode( Node e ) {
		return e.getNodeName().equals( "node" );
	}

	public static OSMNode parseNode( Node e ) {
		NamedNodeMap attrs = e.getAttributes();
		// The id is read directly, so an element without one throws NullPointerException.
		String id = attrs.getNamedItem( "id" ).getNodeValue();
		return new OSMNode(
			id,
			getAttribute( attrs, "visible" ),
			getAttribute( attrs, "timestamp" ),
			getAttribute( attrs, "version" ),
			getAttribute( attrs, "changeset" ),
			getAttribute( attrs, "user" ),
			getAttribute( attrs, "uid" ),
			getAttribute( attrs, "lat" ),
			getAttribute( attrs, "lon" ),
			OSMParser.parseTags( e.getChildNodes() ) );
	}
}
