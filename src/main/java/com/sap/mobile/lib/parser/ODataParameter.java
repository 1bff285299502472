/*
 * Wraps a function-import Parameter node and returns its Name, Type and Mode attributes as raw
 * strings. ODataLink relies on Mode, excluding "Out" parameters from its input names and "In"
 * parameters from its output names.
 */
package com.sap.mobile.lib.parser;

@Deprecated
public class ODataParameter extends ParserDocument implements
		IODataParameter {
	
	private static final long serialVersionUID = 5243137282858654707L;

	public ODataParameter() {
		super("Parameter");
	}

	protected ODataParameter(int[] nodePath, String[] nodes) {
		super(nodePath, nodes);
	}

	public ODataParameter(ParserDocument parserDocument) {
		super(parserDocument);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataParameter#getName()
	 */
	public String getName() {
		return getAttribute("Name");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataParameter#getType()
	 */
	public String getType() {
		return getAttribute("Type");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataParameter#getMode()
	 */
	public String getMode() {
		return getAttribute("Mode");
	}
}
