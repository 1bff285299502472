/*
 * Models an OpenSearch Url element: its type and template, the template's parameters split into
 * mandatory and optional ones, and getUrlFromTemplate, which fills the template from a map of
 * parameter values. In OpenSearch templates, a parameter with a trailing question mark is
 * optional.
 */
package com.sap.mobile.lib.parser;

import java.util.List;
import java.util.Map;

@Deprecated
public interface IODataURL extends IParserDocument{

	public static final String ELEMENT_URL = "Url";

	public static final String ATTRIBUTE_TYPE = "type";

	public static final String ATTRIBUTE_TEMPLATE = "template";

	List<String> getTemplateParameters();

	String getTemplate();

	List<String> getMandatoryTemplateParameters();

	List<String> getOptionalTemplateParameters();

	String getUrlFromTemplate(Map<String, String> parameters);

	String getUrl();

	String getType();

}
