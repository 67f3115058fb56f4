/*
 * Builds a Way from a DOM "way" element, resolving each "nd" child's ref against a map of nodes
 * that were already parsed, and reading tags through OSMParser.parseTags. The map must already
 * hold the referenced nodes, so the nodes need to be parsed first.
 */
package br.zuq.osm.parser;

import br.zuq.osm.parser.model.OSMNode;
import br.zuq.osm.parser.model.Way;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WayParser {

	private static String getAttribute( NamedNodeMap attrs, String name ) {
		Node n = attrs.getNamedItem( name );
		return (n == null) ? null : n.getNodeValue();
	}

	private static List<OSMNode> getNodes( NodeList cs, Map<String, OSMNode> osmNodes ) {
		List<OSMNode> l = new ArrayList<OSMNode>();
		for(  int i = 0; i < cs.getLength(); i++  ) {
			Node e = cs.item( i );
			if(  e.getNodeName().equals( "nd" )  ) {
				// A ref missing from the map adds null, which keeps the list's length and order
				// matching the nd children.
				l.add( osmNodes.get( e.getAttributes().getNamedItem( "ref" ).getNodeValue() ) );
			}
		}
		return l;
	}

	public static boolean isWay( Node e ) {
		return e.getNodeName().equals( "way" );
	}

	public static Way parseWay( Node e, Map<String, OSMNode> osmNodes ) {
		NamedNodeMap attrs = e.getAttributes();
		// A missing id throws NullPointerException, while the other attributes become null.
		String id = attrs.getNamedItem( "id" ).getNodeValue();

		return new Way(
			id,
			getAttribute( attrs, "visible" ),
			getAttribute( attrs, "timestamp" ),
			getAttribute( attrs, "version" ),
			getAttribute( attrs, "changeset" ),
			getAttribute( attrs, "user" ),
			getAttribute( attrs, "uid" ),
			getNodes( e.getChildNodes(), osmNodes ),
			OSMParser.parseTags( e.getChildNodes() ) );
	}
}
