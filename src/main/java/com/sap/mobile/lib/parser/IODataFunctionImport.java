/*
 * Models an OData function import: its name, parameters with separate lists of input and output
 * names, return type as text and as an enum, entity set, HTTP method and action-for value.
 * getExecutionUrl builds the address for a call from a map of parameter values.
 */
package com.sap.mobile.lib.parser;

import java.util.List;
import java.util.Map;

@Deprecated
public interface IODataFunctionImport extends IParserDocument{

	public static final String ELEMENT_FUNCTIONALIMPORT = "FunctionImport";

	public static final String ELEMENT_PARAMETER = "Parameter";

	public static final String ATTRIBUTE_NAME = "Name";

	public static final String ATTRIBUTE_ACTION_FOR = "action-for";

	public static final String ATTRIBUTE_RETURNTYPE = "ReturnType";

	public static final String ATTRIBUTE_ENTITYSET = "EntitySet";

	public static final String ATTRIBUTE_HTTPMETHOD = "HttpMethod";

	/**
	 * Classifies the return type as a simple value, a complex value, an entry, a feed, or a
	 * collection of simple or complex values.
	 */
	enum RETURNTYPE_ENUM {
		RETURNTYPE_SIMPLE,
		RETURNTYPE_COMPLEX,
		RETURNTYPE_ENTRY,
		RETURNTYPE_FEED,
		RETURNTYPE_SIMPLE_COLLECTION,
		RETURNTYPE_COMPLEX_COLLECTION
	}

	List<IODataParameter> getParameters();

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
