package com.sap.mobile.lib.sdmparser;

import java.util.List;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataServiceDocument}.
 */
@Deprecated
public interface ISDMODataServiceDocument extends ISDMParserDocument{

	public static final String ATTRIBUTE_BASE = "xml:base";

    public static final String ATTRIBUTE_LANG = "xml:lang";

	public static final String ELEMENT_SERVICE = "service";

	public static final String ELEMENT_WORKSPACE = "workspace";

	public static final String ELEMENT_COLLECTION = "collection";

	public static final String URL_SUFFIX_METADATA = "$metadata";

	ISDMODataOpenSearchDescription getOpenSearchDescription(String searchId);

	void setOpenSearchDescription(String searchId, ISDMODataOpenSearchDescription description);

	List<ISDMODataWorkspace> getWorkspaces();

	List<ISDMODataCollection> getAllCollections();

	String getSchemaUrl();

	ISDMODataSchema getSchema();

	void setSchema(ISDMODataSchema odataSchema);

    public String getBaseUrl();

    public String getEtag();

    public String getLanguage();

}
