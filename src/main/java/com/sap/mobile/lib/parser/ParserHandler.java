/*
 * Flattens a SAX parse into two parallel lists: routes holds name ids, their negated end markers,
 * and the markers 1 for text and 2 for an attribute value, while values holds the strings those
 * markers take in order. Names are rewritten through the static prefixMapping that
 * startPrefixMapping fills, and getDocument turns both lists into a ParserDocument once parsing
 * ends.
 */
package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser handler. 
 * @deprecated
 */
@Deprecated
public class ParserHandler extends DefaultHandler {
	
	protected List<Integer> routes;
	protected List<String> values;
	//%% Element's value
	protected StringBuffer buffer;
	
	public void startDocument() throws SAXException {
		super.startDocument();
		routes = new ArrayList<Integer>();
		values = new ArrayList<String>();
	}

	/**
	 * Example with ids A for a and X for x: <a x="v">t</a> gives routes [A, X, 2, -X, 1, -A] and
	 * values ["v", "t"].
	 */
	public void startElement(String uriIgnored, String localName,
			String qName, Attributes atts) throws SAXException {
		// Flushes text gathered before this child so that it lands ahead of the child's id in
		// routes.
		if (this.buffer != null) {
			addValue();
		}
		
		//%% Put element into document
		qName = resolveName(uriIgnored, localName, qName); // Element's name
		int id = ParserDocument.getNameId(qName, false, true);
		routes.add(id);
		
		//%% Put attributes into document
		int len = atts.getLength();
		for (int i = 0; i < len; i++) {
			qName = resolveAttributeName(atts, i); //Attribute's name
			int attr_id = ParserDocument.getNameId(qName, false, true);
			routes.add(attr_id);
			
			//Attribute's value
			routes.add(2);
			values.add(atts.getValue(i));
			
			//Attribute's end tag
			routes.add(0 - attr_id);
		}
	}

	/**
	 * SAX may split one text run over several calls, so the pieces are joined until the next start
	 * or end tag flushes them.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		//%% Parse element's value
		if (buffer == null) {
			buffer = new StringBuffer();
		}
		buffer.append(ch, start, length);
	}
	
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (this.buffer != null) {
			addValue();
		}
		
		qName = resolveName(uri, localName, qName);
		int id = ParserDocument.getNameId(qName, false, true);
		routes.add(id * -1);
	}
	
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		//%% Parse namespace/value pair
		if (!ParserDocument.prefixMapping.containsKey(uri) && !"".equals(prefix)) {
			ParserDocument.prefixMapping.put(uri, prefix);
		}

	}
	
	public ParserDocument getDocument() {
		int [] pRoutes = new int[routes.size()];
		Iterator<Integer> iterator = routes.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			pRoutes[i++] = iterator.next();
		}
		
		
		return new ParserDocument(pRoutes, values.toArray(new String[]{}));
	}
	
	//
	//	Internal helper methods.
	//
	protected void addValue() {
		// Text is trimmed, and text that is only whitespace is dropped without a marker; the
		// buffer is reset in both cases.
		String value = buffer.toString().trim();
		if (value.length() > 0) {
			routes.add(1);
			values.add(value);
		}
		buffer = null;	
	}
	
	protected String resolveName(String uri, String localName, String qName) {
		//%% Resolve namespace with parser prefix.
		//%% e.g. http://www.w3.org/2005/Atom:href => atom:href
		String prefix = ParserDocument.prefixMapping.get(uri);
		if (prefix == null) {
			return qName;
		}
		return new StringBuffer(prefix).append(':').append(localName).toString();
	}
	
	protected String resolveAttributeName(Attributes atts, int index) {
		String prefix = ParserDocument.prefixMapping.get(atts.getURI(index));
		if (prefix == null) {
			return atts.getQName(index);
		}
		return new StringBuffer(prefix).append(':').append(atts.getLocalName(index)).toString();	
	}
}
