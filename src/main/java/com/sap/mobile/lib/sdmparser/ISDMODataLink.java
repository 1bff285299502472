package com.sap.mobile.lib.sdmparser;

import java.util.List;
import java.util.Map;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataLink}.
 */
@Deprecated
public interface ISDMODataLink extends ISDMParserDocument{

	public static final String ATTRIBUTE_REL_VALUE_EDIT = "edit";

	public static final String ATTRIBUTE_REL_VALUE_SELF = "self";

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

	List<ISDMODataEntry> getInlineEntries();

	String getUrl();

	String getUrlWithParameters(Map<String, String> parameters);

	String getSemantics();

	String getHref();

	String getRel();

	String getTitle();

	void setSchema(ISDMODataSchema odataSchema);

	ISDMODataSchema getSchema();

	List<ISDMODataParameter> getParameters();

	List<String> getInputParameterNames();

	List<String> getOutputParameterNames();

	void setTargetCollectionId(String targetCollectionId);

	String getTargetCollectionId();

}
