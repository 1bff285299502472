/*
 * Wraps a parsed ComplexType element of a schema, giving its Name attribute and each child
 * Property element as an ODataProperty, in the order getDocuments returns them.
 */
package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ODataComplexType extends ParserDocument implements
		IODataComplexType {
	
    private static final long serialVersionUID = 6120751455918878762L;
	
	public ODataComplexType() {
		super("ComplexType");
	}

	protected ODataComplexType(int[] startPosArray, String[] content) {
		super(startPosArray, content);
	}

	public ODataComplexType(ParserDocument src) {
		super(src);
	}
	
	@Override
	public String getName() {
		return getAttribute("Name");
	}

	@Override
	public List<IODataProperty> getProperties() {
		List<IParserDocument> propDocs = getDocuments("Property");
		List<IODataProperty> propList = new ArrayList<IODataProperty>();
		for (IParserDocument propDoc : propDocs) {
			// Each call builds a fresh list of wrappers rather than caching one.
			propList.add(new ODataProperty((ParserDocument)propDoc));
		}
		return propList;
	}

}
