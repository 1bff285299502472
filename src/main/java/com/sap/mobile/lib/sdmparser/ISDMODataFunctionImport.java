package com.sap.mobile.lib.sdmparser;

import java.util.List;
import java.util.Map;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataFunctionImport}.
 */
@Deprecated
public interface ISDMODataFunctionImport extends ISDMParserDocument{

	public static final String ELEMENT_FUNCTIONALIMPORT = "FunctionImport";

	public static final String ELEMENT_PARAMETER = "Parameter";

	public static final String ATTRIBUTE_NAME = "Name";

	public static final String ATTRIBUTE_ACTION_FOR = "action-for";

	public static final String ATTRIBUTE_RETURNTYPE = "ReturnType";

	public static final String ATTRIBUTE_ENTITYSET = "EntitySet";

	public static final String ATTRIBUTE_HTTPMETHOD = "HttpMethod";

	enum RETURNTYPE_ENUM {
		RETURNTYPE_SIMPLE,
		RETURNTYPE_COMPLEX,
		RETURNTYPE_ENTRY,
		RETURNTYPE_FEED,
		RETURNTYPE_SIMPLE_COLLECTION,
		RETURNTYPE_COMPLEX_COLLECTION
	}

	List<ISDMODataParameter> getParameters();

	List<String> getInputParameterNames();

	List<String> getOutputParameterNames();

	String getReturnType();

	RETURNTYPE_ENUM getReturnTypeEnum();

	String getActionFor();

	String getExecutionUrl(Map<String, String> parameters);

	String getEntitySet();

	String getHTTPMethod();

	String getName();

	String getCollectionId();
}
