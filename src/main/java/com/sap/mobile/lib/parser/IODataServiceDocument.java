/*
 * Models an Atom service document: its xml:base and xml:lang values, etag, workspaces and all of
 * their collections, and OpenSearch descriptions stored and fetched by search id. OData serves the
 * metadata document at the $metadata path, which URL_SUFFIX_METADATA holds; the schema parsed from
 * it is attached with setSchema.
 */
package com.sap.mobile.lib.parser;

import java.util.List;

@Deprecated
public interface IODataServiceDocument extends IParserDocument{

	public static final String ATTRIBUTE_BASE = "xml:base";

    public static final String ATTRIBUTE_LANG = "xml:lang";

	public static final String ELEMENT_SERVICE = "service";

	public static final String ELEMENT_WORKSPACE = "workspace";

	public static final String ELEMENT_COLLECTION = "collection";

	public static final String URL_SUFFIX_METADATA = "$metadata";

	IODataOpenSearchDescription getOpenSearchDescription(String searchId);

	void setOpenSearchDescription(String searchId, IODataOpenSearchDescription description);

	List<IODataWorkspace> getWorkspaces();

	List<IODataCollection> getAllCollections();

	String getSchemaUrl();

	IODataSchema getSchema();

	void setSchema(IODataSchema odataSchema);

    public String getBaseUrl();

    public String getEtag();

    public String getLanguage();

}
