package com.sap.mobile.lib.sdmparser;

import android.content.Context;

import java.io.InputStream;
import java.util.List;

/**
 * Parses OData XML documents into SDM parser documents and builds entry XML or JSON.
 */
@Deprecated
public interface ISDMParser {
	ISDMParserDocument parseXML(InputStream stream) throws SDMParserException;

	ISDMParserDocument parseXML(String xml) throws SDMParserException;

	ISDMODataServiceDocument parseSDMODataServiceDocumentXML(String serviceDocumentXML) throws SDMParserException, IllegalArgumentException;

	ISDMODataServiceDocument parseSDMODataServiceDocumentXML(InputStream stream) throws SDMParserException, IllegalArgumentException;

	ISDMODataSchema parseSDMODataSchemaXML(String schemaXML, ISDMODataServiceDocument serviceDocument) throws SDMParserException, IllegalArgumentException;

	ISDMODataSchema parseSDMODataSchemaXML(InputStream stream, ISDMODataServiceDocument serviceDocument) throws SDMParserException, IllegalArgumentException;

	List<ISDMODataEntry> parseSDMODataEntriesXML(String entriesXML, String collectionId, ISDMODataSchema schema) throws SDMParserException, IllegalArgumentException;

	List<ISDMODataEntry> parseSDMODataEntriesXML(InputStream stream, String collectionId, ISDMODataSchema schema) throws SDMParserException, IllegalArgumentException;

	ISDMODataOpenSearchDescription parseSDMODataOpenSearchDescriptionXML(String openSearchDescriptionXML, String searchType, ISDMODataServiceDocument serviceDocument) throws SDMParserException, IllegalArgumentException;

	ISDMODataOpenSearchDescription parseSDMODataOpenSearchDescriptionXML(InputStream stream, String searchType, ISDMODataServiceDocument serviceDocument) throws SDMParserException, IllegalArgumentException;

	ISDMODataError parseSDMODataErrorXML(String errorXML) throws SDMParserException;

	ISDMODataError parseSDMODataErrorXML(InputStream stream) throws SDMParserException;

	String buildSDMODataEntryXML(ISDMODataEntry entry) throws SDMParserException;

	String buildSDMODataDocumentXML(ISDMParserDocument document) throws SDMParserException;

	List<ISDMODataEntry> parseFunctionImportResultXML(String xml, ISDMODataFunctionImport functionImport, ISDMODataSchema schema) throws SDMParserException, IllegalArgumentException;

	List<ISDMODataEntry> parseFunctionImportResultXML(InputStream stream, ISDMODataFunctionImport functionImport, ISDMODataSchema schema) throws SDMParserException, IllegalArgumentException;

	void enableParserPerformanceLog(boolean isEnabled, Context context);

	String buildSDMODataEntryJson(ISDMODataEntry entry, String entitySet, ISDMODataSchema schema);
}
