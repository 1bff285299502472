/*
 * Models an Atom link with its rel, title, href, semantics and URL, plus any inline entries and
 * parameters. A schema and a target collection id are attached through setters, and
 * getUrlWithParameters fills parameter values in from a map.
 */
package com.sap.mobile.lib.parser;

import java.util.List;
import java.util.Map;

@Deprecated
public interface IODataLink extends IParserDocument{

	public static final String ATTRIBUTE_REL_VALUE_EDIT = "edit";

	public static final String ATTRIBUTE_REL_VALUE_SELF = "self";

	/**
	 * Named as a suffix and a part of a rel value, not as whole values like edit and self above.
	 */
	public static final String ATTRIBUTE_VALUESUFFIX_SUBSCRIPTION = "rel#subscribe";

	public static final String ATTRIBUTE_VALUEPART_RELATED = "/related/";

	public static final String ATTRIBUTE_VALUEPART_DELTA = "delta";

	public static final String ATTRIBUTE_REL = "rel";

	public static final String ATTRIBUTE_TITLE = "title";

	public static final String ATTRIBUTE_HREF = "href";

	public static final String ELEMENT_LINK = "link";

	public static final String ATTRIBUTE_SEMANTICS = "semantics";

    public static final String ELEMENT_INLINE = "inline";

    public static final String ELEMENT_PARAMETERSET = "ParameterSet";

    public static final String ELEMENT_PARAMETER = "Parameter";

	/**
	 * Entries embedded in the link's inline element, as OData inlines related data, instead of
	 * being fetched from its href.
	 */
	List<IODataEntry> getInlineEntries();

	String getUrl();

	String getUrlWithParameters(Map<String, String> parameters);

	String getSemantics();

	String getHref();

	String getRel();

	String getTitle();

	void setSchema(IODataSchema odataSchema);

	IODataSchema getSchema();

	List<IODataParameter> getParameters();

	/**
	 * Input and output parameter names match those that IODataFunctionImport offers.
	 */
	List<String> getInputParameterNames();

	List<String> getOutputParameterNames();

	void setTargetCollectionId(String targetCollectionId);

	String getTargetCollectionId();

}
