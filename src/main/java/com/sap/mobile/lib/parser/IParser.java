package com.sap.mobile.lib.parser;

import android.content.Context;

import java.io.InputStream;
import java.util.List;

/**
 * Parser contract for OData payloads. Every parse operation comes in two overloads, one taking the
 * whole document as a String and one reading it from an InputStream; both are expected to produce
 * the same result type. The OData overloads can take context produced by earlier calls:
 * parseODataSchema takes an IODataServiceDocument for namespace mappings, which may be null, and
 * the feed, entry and function import parsers take the IODataSchema. buildODataEntryRequestBody
 * selects its output format with the int constants FORMAT_XML (1) or FORMAT_JSON (2) declared
 * here. IllegalArgumentException is unchecked, so the parseODataFeed overloads can still throw it
 * for null input even though their signatures leave it out. ParserException is the declared
 * failure for parsing and serialization; implementations decide whether lower-level exceptions are
 * wrapped into it. enableParserPerformanceLog takes an Android Context, so implementations are
 * tied to the Android platform.
 */
@Deprecated
public interface IParser
{
  /** Parsed document format is XML */
  public static final int FORMAT_XML = 1;

  /** Parsed document format is JSON */
  public static final int FORMAT_JSON = 2;

  // -------------------------------------------------------------------------

  /**
   * Activate parser performance logging.
   * 
   * @param on  if true, parser performance will be logged.
   * @param context the context to log
   */
  void enableParserPerformanceLog(boolean on, Context context);

  // -------------------------------------------------------------------------

  /**
   * Parse a text and create a generic parser document as result.
   * 
   * @param text  a text to parse; must not be null.
   * @return a parser document that represents the parsed
   * @throws ParserException if parsing failed.
   * @throws IllegalArgumentException if [text] is null
   */
  IParserDocument parse(
      String text)
    throws ParserException, IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Parse an input stream and create a generic parser document as result
   * 
   * @param inputStream  an input stream to parse; must not be null.
   * @return a parser document that represents the parsed object
   * @throws ParserException if parsing failed.
   * @throws IllegalArgumentException if [inputStream] is null
   */
  IParserDocument parse(
      InputStream inputStream)
    throws ParserException, IllegalArgumentException;
  
  // -------------------------------------------------------------------------

  /**
   * Parse a text and create an OData Service document as result.
   * 
   * @param text  a text to parse; must not be null.
   * @return an OData service documentdocument that represents the parsed
   * @throws ParserException if parsing failed.
   * @throws IllegalArgumentException if [text] is null
   */
  IODataServiceDocument parseODataServiceDocument(
      String text)
    throws ParserException, IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Parse an input stream and create an OData Service document as result.
   * 
   * @param inputStream  an input stream to parse; must not be null.
   * @return an OData service documentdocument that represents the parsed
   * @throws ParserException if parsing failed.
   * @throws IllegalArgumentException if [inputStream] is null
   */
  IODataServiceDocument parseODataServiceDocument(
      InputStream inputStream)
    throws ParserException, IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Parse a text and create an OData Schema document as result.
   * 
   * @param text  a text to parse; may be null if inputStream is not null.
   * @param serviceDocument  an ODataServiceDocument that contains all
   *                         namespace mappings relevant for the Schema 
   *                         parsed; may be null.
   * @return a parser document that represents the parsed
   * @throws ParserException if parsing failed.
   * @throws IllegalArgumentException if both [text] and [inputStream] is null
   */
  IODataSchema parseODataSchema(
      String text,
      IODataServiceDocument serviceDocument)
    throws ParserException, IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Parse an input stream and create an OData Schema document as result
   * 
   * @param inputStream  an input stream to parse;
   *                     may be null if text is not null.
   * @param serviceDocument  an ODataServiceDocument that contains all
   *                         namespace mappings relevant for the Schema 
   *                         parsed; may be null.
   * @return a parser document that represents the parsed object
   * @throws ParserException if parsing failed.
   * @throws IllegalArgumentException if both [text] and [inputStream] is null
   */
  IODataSchema parseODataSchema(
      InputStream inputStream,
      IODataServiceDocument serviceDocument)
    throws ParserException, IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Parse a text and create an OData Feed document as result.
   * 
   * @param text  a text to parse; may be null if inputStream is not null.
   * @param collectionId  the collection id (if a collection id has been used 
   *                      for the retrieval of the feed.); may be null.
   * @param schema schema of the data service.
   *                      
   * @return a parser document that represents the parsed
   * @throws ParserException if parsing failed.
   * @throws IllegalArgumentException if both [text] and [inputStream] is null
   */
  IODataFeed parseODataFeed(
      String text,
      String collectionId, 
      IODataSchema schema)
    throws ParserException;

  // -------------------------------------------------------------------------

  /**
   * Parse an input stream and create an OData Feed document as result
   * 
   * @param inputStream  an input stream to parse;
   *                     may be null if text is not null.
   * @param collectionId  the collection id (if a collection id has been used 
   *                      for the retrieval of the feed.); may be null.
   * @param schema schema of the data service.
   *                                  
   * @return a parser document that represents the parsed object
   * @throws ParserException if parsing failed.
   * @throws IllegalArgumentException if both [text] and [inputStream] is null
   */
  IODataFeed parseODataFeed(
      InputStream inputStream,
      String collectionId, 
      IODataSchema schema)
    throws ParserException;

  // -------------------------------------------------------------------------

  /**
   * Parse a text and create an OData Entries document as result.
   * 
   * @param text  a text to parse; may be null if inputStream is not null.
   * @param collectionId  the collection id (if a collection id has been used 
   *                      for the retrieval of the feed.); may be null.
   * @param schema schema of the data service.
   *                      
   * @return a parser document that represents the parsed
   * @throws ParserException if parsing failed.
   * @throws IllegalArgumentException if both [text] and [inputStream] is null
   */
  List<IODataEntry> parseODataEntries(
      String text,
      String collectionId, 
      IODataSchema schema)
    throws ParserException, IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Parse an input stream and create an OData Entries document as result
   * 
   * @param inputStream  an input stream to parse;
   *                     may be null if text is not null.
   * @param collectionId  the collection id (if a collection id has been used 
   *                      for the retrieval of the feed.); may be null.
   * @param schema schema of the data service.
   *
   * @return a parser document that represents the parsed object
   * @throws ParserException if parsing failed.
   * @throws IllegalArgumentException if both [text] and [inputStream] is null
   */
  List<IODataEntry> parseODataEntries(
      InputStream inputStream,
      String collectionId, 
      IODataSchema schema)
    throws ParserException, IllegalArgumentException;
  
  // -------------------------------------------------------------------------

  /**
   * Parse a text and create an OData Open Search Description document as
   * result.
   * 
   * @param text  a text to parse; may be null if inputStream is not null.
   * @param rootUrl  the root URL that is needed to resolve the description
   *                 URL specified in the Open Search document
   * @param serviceDocument  the ODataServiceDocument that contains the 
   *                         namespaces and prefixes used in the Open Search
   *                         document
   * @return a parser document that represents the parsed
   * @throws ParserException if parsing failed
   * @throws IllegalArgumentException if [text] is null.
   */
  IODataOpenSearchDescription parseODataOpenSearchDescription(
      String text,
      String rootUrl,
      IODataServiceDocument serviceDocument)
    throws ParserException, IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Parse an input stream and create an OData Open Search Description document
   * as result.
   * 
   * @param inputStream  an input stream to parse; may be null if text is not
   *                     null.
   * @param rootUrl  the root URL that is needed to resolve the description
   *                 URL specified in the Open Search document
   * @param serviceDocument  the ODataServiceDocument that contains the 
   *                         namespaces and prefixes used in the Open Search
   *                         document
   * @return a parser document that represents the parsed
   * @throws ParserException if parsing failed
   * @throws IllegalArgumentException if [inputStream] is null.
   */
  IODataOpenSearchDescription parseODataOpenSearchDescription(
      InputStream inputStream,
      String rootUrl,
      IODataServiceDocument serviceDocument)
    throws ParserException, IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Create a text string with an OData Complex Type or Entry representation
   * of the given entry.
   * 
   * @param entry  an {@link IODataEntry} to serialize
   * @param collectionId  the collectionId that will be used as POST location 
   *                      for the payload provided with this text string
   * @param schema OData schema
   * @param type the type can be FORMAT_XML or FORMAT_JSON.
   *             defines the serialization format.
   * @return a text string containing the entry serialized
   * @throws ParserException if serialization failed
   */
  String buildODataEntryRequestBody(
      IODataEntry entry, 
      String collectionId, 
      IODataSchema schema, 
      int type)
    throws ParserException;
  
  // -------------------------------------------------------------------------

  /**
   * Create a text string with an OData document
   * 
   * @param document  an {@link IODataEntry} to serialize
   * @return a text string containing the entry serialized
   * @throws ParserException if serialization failed
   * @throws IllegalArgumentException  if [document] is null
   */
  String buildODataDocument(
      IParserDocument document)
    throws ParserException, IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Parse a text and create an OData Error as result.
   * 
   * @param text  a text to parse; may be null if inputStream is not null.
   * @return a parser document that represents the parsed
   * @throws ParserException if parsing failed.
   * @throws IllegalArgumentException if [text] is null
   */
  IODataError parseODataError(
      String text)
    throws ParserException, IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Parse an input stream and create an OData Error as result
   * 
   * @param inputStream  an input stream to parse;
   *                     may be null if text is not null.
   * @return a parser document that represents the parsed object
   * @throws ParserException if parsing failed.
   * @throws IllegalArgumentException if [inputStream] is null
   */
  IODataError parseODataError(
      InputStream inputStream)
    throws ParserException, IllegalArgumentException;
  
  /**
   *  Parses function import result from an input {@link String}
   * @param functionImportResult the result to parser
   * @param functionImport the original imported function
   * @param schema schema of the data service.
   * @return a {@link List} with results
   * @throws ParserException if parsing failed.
   * @throws IllegalArgumentException if argument is <code>null</code>
   */
  List<IODataEntry> parseFunctionImportResult(String functionImportResult, IODataFunctionImport functionImport, IODataSchema schema) throws ParserException, IllegalArgumentException;
  
  /**
   *  Parses function import result from an {@link InputStream}
   * @param functionImportResult the result to parser
   * @param functionImport the original imported function
   * @param schema schema of the data service.
   * @return a {@link List} with results
   * @throws ParserException if parsing failed.
   * @throws IllegalArgumentException if argument is <code>null</code>
   */
  List<IODataEntry> parseFunctionImportResult(InputStream functionImportResult, IODataFunctionImport functionImport, IODataSchema schema) throws ParserException, IllegalArgumentException;
}
