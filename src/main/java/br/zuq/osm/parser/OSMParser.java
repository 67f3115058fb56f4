/*
 * Turns an OSM XML stream into an OSM model by loading it into a DOM and walking the root
 * element's direct children twice. The first pass fills a map from id to node, which the second
 * pass gives to WayParser so that ways can reference their nodes. Relations receive the OSM object
 * itself, whose sets are still being filled while they are parsed. parseTags reads the tag
 * children of one element into a map.
 */
package br.zuq.osm.parser;

import br.zuq.osm.parser.model.OSM;
import br.zuq.osm.parser.model.OSMNode;
import br.zuq.osm.parser.model.Relation;
import br.zuq.osm.parser.model.Way;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class OSMParser {

	/**
	 * Reads an OSM XML document. Nodes are read first, so that ways can resolve their nd refs,
	 * then ways, then relations.
	 */
	public static OSM parse( InputStream in ) throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document doc = builder.parse( in );
		NodeList children = doc.getDocumentElement().getChildNodes();

		Map<String, OSMNode> osmNodes = new HashMap<String, OSMNode>();
		Set<OSMNode> nodes = new HashSet<OSMNode>();
		Set<Way> ways = new HashSet<Way>();
		Set<Relation> relations = new HashSet<Relation>();
		// The model wraps the very sets filled below, so every later add shows up in osm,
		// including adds made after a relation has received it.
		OSM osm = new OSM( nodes, ways, relations );

		for(  int i = 0; i < children.getLength(); i++  ) {
			Node e = children.item( i );
			if(  NodeParser.isNode( e )  ) {
				OSMNode node = NodeParser.parseNode( e );
				// A later node with a repeated id replaces the earlier one in the lookup map. Both
				// stay in the set, which compares nodes by identity because no equals is defined.
				osmNodes.put( node.id, node );
				nodes.add( node );
			}
		}
		for(  int i = 0; i < children.getLength(); i++  ) {
			Node e = children.item( i );
			if(  WayParser.isWay( e )  ) {
				ways.add( WayParser.parseWay( e, osmNodes ) );
			}
			else if(  RelationParser.isRelation( e )  ) {
				relations.add( RelationParser.parseRelation( osm, e ) );
			}
		}
		return osm;
	}

	/**
	 * Collects the k/v pairs of the tag children, in document order.
	 */
	public static Map<String, String> parseTags( NodeList cs ) {
		Map<String, String> tags = new HashMap<String, String>();
		for(  int i = 0; i < cs.getLength(); i++  ) {
			Node e = cs.item( i );
			if(  e.getNodeName().equals( "tag" )  ) {
				NamedNodeMap attrs = e.getAttributes();
				// A tag lacking k or v makes getNamedItem return null, which throws a
				// NullPointerException. A repeated key keeps its last value.
				tags.put( attrs.getNamedItem( "k" ).getNodeValue(), attrs.getNamedItem( "v" ).getNodeValue() );
			}
		}
		return tags;
	}
}
