/*
 * Exposes a parsed NavigationProperty metadata node through getters that each return the raw value
 * of one attribute: Name, Relationship, FromRole or ToRole.
 */
package com.sap.mobile.lib.parser;

@Deprecated
public class ODataNavigationProperty extends ParserDocument implements
		IODataNavigationProperty {
	
	/**
	 * Creates a new node named "NavigationProperty"; the other two constructors wrap an existing
	 * node path or an existing document instead.
	 */
	public ODataNavigationProperty() {
		super("NavigationProperty");
	}
	
	protected ODataNavigationProperty(int[] nodePath, String[] nodes) {
		super(nodePath, nodes);
	}
	
	public ODataNavigationProperty(ParserDocument parserDocument) {
		super(parserDocument);
	}
	
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataNavigationProperty#getName()
	 */
	public String getName() {
		return getAttribute("Name");
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataNavigationProperty#getRelationship()
	 */
	public String getRelationship() {
		return getAttribute("Relationship");
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataNavigationProperty#getFromRole()
	 */
	public String getFromRole() {
		return getAttribute("FromRole");
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataNavigationProperty#getToRole()
	 */
	public String getToRole() {
		return getAttribute("ToRole");
	}
}
