/*
 * Builds a Relation from a DOM "relation" element. Optional attributes become null when missing,
 * and "member" children become Member objects. The same child list is scanned again by
 * OSMParser.parseTags for tags, and the OSM object passed in is handed on to the Relation.
 */
package br.zuq.osm.parser;

import br.zuq.osm.parser.model.Member;
import br.zuq.osm.parser.model.OSM;
import br.zuq.osm.parser.model.Relation;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RelationParser {

	private static String getAttribute( NamedNodeMap attrs, String name ) {
		Node n = attrs.getNamedItem( name );
		return (n == null) ? null : n.getNodeValue();
	}

	private static List<Member> getMembers( NodeList cs ) {
		List<Member> l = new ArrayList<Member>();
		for(  int i = 0; i < cs.getLength(); i++  ) {
			Node e = cs.item( i );
			NamedNodeMap attrs = e.getAttributes();
			// Other children, such as tags or whitespace text, are skipped.
			if(  e.getNodeName().equals( "member" )  ) {
				// The type, ref and role attributes are all required, so a member lacking any of
				// them throws NullPointerException.
				l.add( new Member(
					attrs.getNamedItem( "type" ).getNodeValue(),
					attrs.getNamedItem( "ref" ).getNodeValue(),
					attrs.getNamedItem( "role" ).getNodeValue() ) );
			}
		}
		return l;
	}

	public static boolean isRelation( Node e ) {
		return e.getNodeName().equals( "relation" );
	}

	public static Relation parseRelation( OSM parser, Node e ) {
		NamedNodeMap attrs = e.getAttributes();
		// As with the member fields, a missing id throws instead of yielding null.
		String id = attrs.getNamedItem( "id" ).getNodeValue();

		return new Relation(
			parser,
			id,
			getAttribute( attrs, "visible" ),
			getAttribute( attrs, "timestamp" ),
			getAttribute( attrs, "version" ),
			getAttribute( attrs, "changeset" ),
			getAttribute( attrs, "user" ),
			getAttribute( attrs, "uid" ),
			getMembers( e.getChildNodes() ),
			OSMParser.parseTags( e.getChildNodes() ) );
	}
}
