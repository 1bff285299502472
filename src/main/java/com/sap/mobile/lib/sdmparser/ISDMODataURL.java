package com.sap.mobile.lib.sdmparser;

import java.util.List;
import java.util.Map;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataURL}.
 */
@Deprecated
public interface ISDMODataURL extends ISDMParserDocument{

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
