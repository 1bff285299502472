package com.sap.mobile.lib.parser;

import com.sap.mobile.lib.persistence.IPersistable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interface defining operations for a parser document, i.e.
 * a object model for parsed documents, regardless of their format
 * (e.g. JSON, XMl).
 *  
 */
@Deprecated
public interface IParserDocument extends IPersistable
{
  /**
   * Get the name of this document element.
   * 
   * @return the element's name (without namespace prefix); may neither
   *         be null nor empty.
   */
  String getElementName();

  // -------------------------------------------------------------------------

  /**
   * Set the name of this document element.
   * 
   * @param documentName  the element's name (without namespace prefix);
   *                      must neither be null nor empty.
   * @param names  the key for a sub document which may be navigated multiple
   *               levels deep, or [null] to use just this parser document.
   *               Example: [a][b] if this point to the parser document
   *               assigned to the parser document keyed [a][b][-1] and its
   *               ancestors.
   * @throws IllegalArgumentException if the document name is not specified.
   */
  void setElementName(
      String documentName, 
      String... names)
    throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Return a string array representation reflecting document's key
   * information (name, namespace...)
   * 
   * @return a string array containing following elements                             
   *         [0] = documentName                                
   *         [1] = namespaceUri
   *         [0] is not expected to be null or an empty string
   *         [1] is assumed to be an empty string, if there is no name space
   *         information available
   */
  public String[] getStrings();

  // -------------------------------------------------------------------------

  /**
   * Return the namespace prefix associated to the given namespace URI
   * globally within this {@link IParserDocument} hierarchy.
   * 
   * @param namespaceUri  a namespace URI; must not be null.
   * @return the associated namespace prefix or null in case of no prefix found
   * @throws IllegalArgumentException if namespaceUri is null
   */  
  String getPrefixForUri(
  String namespaceUri)
  throws IllegalArgumentException;
  
  // -------------------------------------------------------------------------

  /**
   * Return the attribute keyed by the given path.
   * 
   * @param names  the path navigation e.g. [a],[b],[d] for addressing
   *               the attribute on position/index [-1] of sub document [d]
   * @return the attribute value or null in case no attribute was assigned
   * @throws IllegalArgumentException if names is not specified.
   */
  String getAttribute(
      String... names)
    throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Get a list of all attributes with a given key for a given sub document
   * path.
   * 
   * @param names  the path navigation e.g. [a],[b],[d] for addressing
   *               the attribute on position/index [-1] of sub document [d]
   * @return a (possibly empty) list of attribute keys; the list may
   *         neither be null nor contain null values.
   * @throws IllegalArgumentException if names is not specified.
   */
  List<String> getAttributes(
      String... names)
    throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Put an attribute keyed by the given keys.
   * 
   * @param value  the attribute value
   * @param keys  the keys and sub keys over which the assigned value
   *              go addressed. Example [a][b] if this navigate to 
   *              parser document [a][b][-1] and assigns an attribute value.
   *              Note the size of the subdocument anchor's list is determined
   *              by the analysis of the names used and the list is resized
   *              properly in order to hold all sub documents.
   * @throws IllegalArgumentException if names is not specified.
   */
  void putAttribute(
      String value, 
      String... keys)
  throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Remove a single attribute referenced by the given keys & sub keys.
   * 
   * @param keys  the keys and sub keys over which the addressed attributes
   *              go addressed. Example [a][b] if this navigate to 
   *              parser document [a][b] and remove the last attribute 
   *              that was assigned.
   * @return true in case an attribute was removed; otherwise false.
   */
  boolean removeAttribute(String... keys);

  // -------------------------------------------------------------------------

  /**
   * Remove all attributes referenced by a sub document with the given keys
   * &amp; sub keys.
   * 
   * @param keys  the keys and sub keys over which the addressed attributes 
   *              go addressed. Example [a][b] if this navigate to 
   *              parser document [a][b]' and remove the last attribute 
   *              that was assigned.
   * @return true in case a attributes were removed; otherwise false.
   */
  boolean removeAttributes(String... keys);

  // -------------------------------------------------------------------------

  /**
   * Get a single the sub document keyed by the given keys
   * 
   * @param names  the keys and sub key identifying the requested sub document.
   *               To identify remove sub elements the keys are hierarchically
   *               navigated.
   * @return the sub document or null in case no sub document with the given
   *         keys exist.
   * @throws IllegalArgumentException if names is not specified.
   */
  IParserDocument getDocument(
      String... names)
    throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Get a list of all sub documents keyed by the given key sequence
   * 
   * @param names  the key sequence; if null the sub documents of the  
   *               current docuemnt are returned.
   * @return a list of available documents or an empty list. 
   *         NOTE contract does not allow null values within list or null 
   *         as return value.
   * @throws IllegalArgumentException if names is not specified.
   */
  List<IParserDocument> getDocuments(
      String... names)
  throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Get the direct child documents of the document at the given route.
   * 
   * @param route  the key sequence; empty for the children of this document.
   * @return  a list of available documents or an empty list.
   */
  List<IParserDocument> getChildDocuments(String... route);

  // -------------------------------------------------------------------------

  /**
   * Get a list of all sub documents whose elements match an attribute value.
   * 
   * <p>
   * The method is searching just on childr's level downwards and is not 
   * aware of any wildcards or partial search patterns.
   * 
   * @param key  the key of the attribute to examine.
   * @param value  the request attribute value of the attribute specified.
   * @param doRecurse  if true the documents navigated are searched recursively.
   * @param names  the key sequence; if null the sub documents of the current
   *               document are returned.
   * @return  a list of available documents or an empty list.
   */
  List<IParserDocument> getDocumentsWithAttribute(
      String key, 
      String value,
      boolean doRecurse,
      String... names);

  // -------------------------------------------------------------------------

  /**
   * Get a list of all sub documents whose elements match an attribute value.
   * 
   * <p>
   * The method is searching just on children level downwards. No recursion
   * and is not aware of any wildcards or partial search patterns.
   * 
   * @param key  the key of the attribute to examine.
   * @param value  the request attribute value of the attribute specified;
   *               may be null in order to search for attribute key wildcards.
   * @param names  the key sequence; if NULL the sub documents of the current
   *               document are returned.
   * @return a list of available documents or an empty list. 
   * @throws IllegalArgumentException if names is not specified.
   */
  List<IParserDocument> getDocumentsWithAttribute(
      String key, 
      String value,
      String... names);

  // -------------------------------------------------------------------------

  /**
   * Get a list of all sub documents whose elements match an attribute value.
   * 
   * <p>
   * The method is searching just on children level downwards. No recursion
   * and is not aware of any wildcards or partial search patterns.
   * 
   * @param key  the key of the attribute to examine.
   * @param value  the request attribute value of the attribute specified
   * @param names  the key sequence; if null the sub documents of the current
   *               document are returned.
   * @return a single document or null in case no such document found. None
   *         of the documents within the list might be null.
   * @throws IllegalArgumentException if names is not specified.
   */
  List<IParserDocument> getChildDocumentsWithAttribute(
      String key, 
      String value,
      String... names)
  throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Get a list of all sub documents whose elements match an attribute value.
   * 
   * <p>
   * The method is searching just on children level downwards. No recursion
   * and is not aware of any wildcards or partial search patterns.
   * 
   * @param key  the key of the attribute to examine.
   * @param value  the request attribute value of the attribute specified;
   *               may be null in order to search for attribute key wildcards.
   * @param doRecurse  if true the documents navigated are searched recursively.
   * @param names  the key sequence; if null the sub documents of the current
   *               document are returned.
   * @return a list of available documents or an empty list.
   */
  List<IParserDocument> getChildDocumentsWithAttribute(
      String key, 
      String value,
      boolean doRecurse,
      String... names);

  // -------------------------------------------------------------------------

  /**
   * Get the first document whose elements match an attribute value.
   * 
   * @param key  the key of the attribute to examine.
   * @param value  the request attribute value of the attribute specified;
   *               may be null in order to search for attribute key wildcards.
   * @param doRecurse  if true the documents navigated are searched recursively.
   * @param names  the key sequence; if null the sub documents of the current
   *               document are returned.
   * @return a single document or null in case no such document found.
   */
  IParserDocument getDocumentWithAttribute(
      String key, 
      String value,
      boolean doRecurse,
      String... names);

  // -------------------------------------------------------------------------

  /**
   * Get the first document whose elements match an attribute value.
   * 
   * <p>
   * The method is searching just on children level downwards. No recursion
   * and is not aware of any wildcards or partial search patterns.
   * 
   * @param key  the key of the attribute to examine.
   * @param value  the request attribute value of the attribute specified
   * @param names  the key sequence; if null the sub documents of the current
   *               document are returned.
   * @return a single document or null in case no such document found.
   */
  IParserDocument getDocumentWithAttribute(
      String key, 
      String value,
      String... names);

  // -------------------------------------------------------------------------

  /**
   * Put the sub document keyed by the given keys
   * 
   * @param document  the sub document
   * @param keys  the keys over which the assigned sub document go addressed.
   *              The last key is the key of the item assigned in this document.
   *              All preceding keys navigate into the corresponding hierarchy.
   *              Example [a][b] if this navigate to parser document [a][b]
   *              and assigns a sub document keyed with [-1] on this 
   *              parser document. Note the size of the subdocument anchor's 
   *              list is determined by the analysis of the names used and the 
   *              list is resized properly in order to hold all sub documents.
   * @throws IllegalArgumentException if keys is not specified.
   */
  void putDocument(
      IParserDocument document, 
      String... keys)
  throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Remove a list of sub documents referenced by the given keys &amp; 
   * sub keys.
   * 
   * @param keys  the keys and sub keys over which the assigned attributes 
   *              go addressed. Example [a][d] if this navigate to parser 
   *              document [a][d] and removes the last document. If the 
   *              referenced node is an attribute or value no node will be 
   *              removed.
   * @return true in case the element was removed. Otherwise false (e.g. if 
   *         there was no such element)     
   * @throws IllegalArgumentException if names is not specified.
   */
  boolean removeDocument(
      String... keys)
  throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Set a list of documents
   * 
   * @param values  a list of attribute values to set. The content of previous
   *                calls will be replaced completely
   * @param names  the keys and sub keys over which the assigned documents go 
   *               addressed. Note the size of the subdocument anchor's list is 
   *               determined by the analysis of the names used and the list 
   *               is resized properly in order to hold all sub documents.
   *               Null delivers document directly addressed by this parser 
   *               document.
   * @throws IllegalArgumentException if values was not specified.
   */
  void setDocuments(
      List<IParserDocument> values, 
      String... names)
  throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Get the content/value assigned in this document for the given keys.
   * 
   * @param names  the keys identifying the requested content. The keys are
   *               processed hierarchically. To get the root value of this
   *               document a single null value is used (names.lenth is == 1 
   *               and names[0] == null)
   * @return the content. On blank content
   * @throws IllegalArgumentException if names is not specified.
   */
  String getValue(
      String... names)
    throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Get the attribute values of the given attribute keyed by the keys sequence
   * 
   * @param names  the keys identifying the requested content. The keys are
   *               processed hierarchically. To get the root value of this
   *               document a single null value is used (names.lenth is == 1 
   *               and names[0] == null)
   * @return the content. If no such attribute was assigned the attribute
   *         returned is an empty list. The list may neither contain null nor
   *         can it be null
   * @throws IllegalArgumentException if names is not specified.
   */
  List<String> getValues(
      String... names)
    throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Put the content/value to this document..
   * 
   * @param value  the content; must not be null, but may be empty.
   * @param names  the keys over which the assigned value go addressed.
   *               Example [a][d][-1] if this navigate to parser document 
   *               [a][d][-1] and assigns the value. Note the size of the 
   *               value anchor's list is determined by the analysis of the 
   *               names used and the list is resized properly in order to hold 
   *               all sub documents.
   * @throws IllegalArgumentException if names is not specified.
   */
  void putValue(
      String value, 
      String... names)
    throws IllegalArgumentException;
  
  // -------------------------------------------------------------------------

  /**
   * Set a list of attributes of the given attribute key
   * 
   * @param values  a list of attribute values to set. The content of previous
   *                calls will be replaced completely
   * @param names  the keys keys identifying the requested content. The keys 
   *               are processed hierarchically. To get the root value of this
   *               document a single null value is used 
   *               (names.lenth is == 1 and names[0] == null)
   * @throws IllegalArgumentException if values was not specified.
   */
  void setValues(
      List<String> values, 
      String... names)
    throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Set a list of attributes of the given attribute key
   * 
   * @param values  a list of attribute values to set. The content of previous
   *                calls will be replaced completely
   * @param names  the keys keys identifying the requested content. The keys 
   *               are processed hierarchically. To get the root value of this
   *               document a single null value is used 
   *               (names.lenth is == 1 and names[0] == null)
   * @throws IllegalArgumentException if values was not specified.
   */
  void setAttributes(
      List<String> values, 
      String... names)
    throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Returns the child documents as {@link Map} that might be referenced by
   * the given key.
   * 
   * @param names  the key over which the assigned documents go addressed.
   *               The last key is ignored; the size of the child document 
   *               anchor's list is determined by the analysis of the names 
   *               used and the list is evaluated properly in order to hold 
   *               all sub documents.
   * @return a map of containing available child documents where a child
   *         document is defined as document stored in a table along with its 
   *         first attribute value. The map may be empty and must not be null
   *         containing a null entry. The attribute key is ignored.
   * @throws IllegalArgumentException in case names is not specified.
   */
  Map<String, String> getChildAttributeMap(
      String... names)
    throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Returns the child attributes of all child documents as {@link List} of all 
   * available attribute keys and/or names for a given child document.
   * 
   * @param names  the key over which the assigned documents go addressed.
   *               The last key is ignored; the size of the child document anchor's 
   *               list is determined by the analysis of the names used and the 
   *               list is evaluated properly in order to hold all sub documents.
   * @return a list of all available attributes of the child documents. May be empty.
   *         Must not be null or contain null elements. Duplicate entries are not allowed.
   * @throws IllegalArgumentException if names is not specified
   */
  List<String> getChildAttributes(
      String... names)
    throws IllegalArgumentException;

  // -------------------------------------------------------------------------

  /**
   * Get a string representation of this document.
   * 
   * @return a string representation; may be null in case of failed string extraction.
   */
  String toXMLString();

  // -------------------------------------------------------------------------

  /**
   * Clones a given {@link IParserDocument}
   * 
   * @return the cloned {@link IParserDocument}
   * @throws CloneNotSupportedException if cloning fails
   */
  IParserDocument clone() throws CloneNotSupportedException;
  
  // ---------------------------------------------------------------------------

  /**
   * Returns the value of a complex type property of a function import result
   * 
   * @param keys the document keys where the complex type is expected
   * @return the value of the complex type value encoded as XML or Json
   */
  String getFunctionImportComplexPropertyValue(String ... keys);
  

  /** Known simple type property types */
  public static enum EDMSIMPLETYPES
  {
    /** Type 'Edm.Binary' in documents */
    BINARY,
    /** Type 'Edm.Boolean' in documents */
    BOOLEAN,
    /** Type 'Edm.DateTime' in documents */
    DATETIME,
    /** Special XML time type */
    TIME,
    /** Type 'Edm.DateTimeOffset' in documents */
    DATETIMEOFFSET,
    /** Type 'Edm.Decimal' in documents */
    DECIMAL,
    /** Type 'Edm.Float' in documents */
    FLOAT,
    /** Type 'Edm.Double' in documents */
    DOUBLE,
    /** Type 'Edm.Guid' in documents */
    GUID,
    /** Type 'Edm.SByte' in documents */
    SBYTE,
    /** Type 'Edm.Int16' in documents */
    INT16,
    /** Type 'Edm.Int32' in documents */
    INT32,
    /** Type 'Edm.Int64' in documents */
    INT64,
    /** Type 'Edm.Byte' in documents */
    BYTE,
    /** Type 'Edm.String' in documents */
    STRING,
    /** Type 'Edm.Single' in documents */
    SINGLE
  }

  /** Root 'document' for parser documents. */
  static final String ROOT_DOCUMENT_NAME = "ROOT";
    
  /** Name of the XML namespace 'atom' */
  static final String XMLNS_ATOM_URI = "http://www.w3.org/2005/Atom";
  
  /** Name of the XML namespace 'application protocol' */
  static final String XMLNS_APPLICATION_URI =
    "http://www.w3.org/2007/app";

  /** Document name 'feed' in the application service document */
  static final String ELEMENT_FEED = "feed";

  /** Document name 'id' in the application service document */
  static final String ELEMENT_ID = "id";
    
  /** Name of the XML namespace of the generic player protocol */
  static final String XMLNS_GENERICPLAYER_URI =
    "http://www.sap.com/Protocols/SAPData/GenericPlayer";

  /** Name of the XML namespace of the data protocol extensions */
  static final String XMLNS_SAP_URI = 
    "http://www.sap.com/Protocols/SAPData";
    
  /** Name of the XML namespace for ADO OData protocol */
  static final String XMLNS_DATASERVICES_URI =
    "http://schemas.microsoft.com/ado/2007/08/dataservices";
  
  /** Name of the XML namespace for ADO OData metadata */
  static final String XMLNS_METADATA_URI =
    "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
  
  /** Name of the XML namespace for ADO OData edm */
  static final String XMLNS_EDM_URI = 
    "http://schemas.microsoft.com/ado/2007/05/edm";
  
  /** Name of the XML namespace for ADO OData edmx */
  static final String XMLNS_EDMX_URI = 
    "http://schemas.microsoft.com/ado/2007/06/edmx";

  
  /** Attribute name 'etag' to store the etag name */
  static final String ATTRIBUTE_ETAG = "m:etag";
  
  /** Prefix of the EDM datatype */
  static final String ATTRIBUTE_VALUEPREFIX_EDMTYPE = "EDM.";
  
  /** Pattern of a duration value such as used by Edm.Time */
  static final String EDMTIME_PATTERN = 
    "P((\\d+)Y)?((\\d+)M)?((\\d+)D)?(T((\\d+)H)?((\\d+)M)?((\\d+)(\\.(\\d+))?S)?)?";

  /** A default prefix mapping */
  static final Map<String,String> DEFAULT_PREFIXMAPPING = 
    new HashMap<String,String>();

  /**
   * Date-time layouts for Edm.DateTime values, ordered from most to least specific. Each later
   * entry drops a part of the one before it: first the offset, then the milliseconds, then the
   * seconds. For example, a value with seconds but no fraction and no offset fits only the fourth
   * layout. If a caller tries the layouts in this order, the first match keeps the most precision.
   * Moving a shorter layout ahead of a longer one could let it match a prefix first, or reject
   * input that a later layout would accept, depending on the formatter. The offset letters "ZZ"
   * are read by whichever date formatter consumes these strings, so keep them in the syntax of
   * that formatter.
   */
  static final String[] EDMDATETIME_PATTERNS = {
    "yyyy-MM-dd'T'HH:mm:ss.SSSZZ", "yyyy-MM-dd'T'HH:mm:ss.SSS", 
    "yyyy-MM-dd'T'HH:mm:ssZZ", "yyyy-MM-dd'T'HH:mm:ss", 
    "yyyy-MM-dd'T'HH:mmZZ", "yyyy-MM-dd'T'HH:mm"
  };
  
  /**
   * Date-time layouts for Edm.DateTimeOffset values, in the same most-to-least specific order as
   * the Edm.DateTime list. The first two differ from their Edm.DateTime counterparts because
   * "0000" follows the milliseconds. Digits are not pattern letters, so the usual date-pattern
   * syntax matches them literally. Those first two layouts therefore accept a seven-digit fraction
   * only when its last four digits are zeros, and keep three digits of precision. The remaining
   * four layouts are identical to the Edm.DateTime list. Keep both lists the same length and order
   * if code pairs them by index.
   */
  static final String[] EDMDATETIMEOFFSET_PATTERNS ={
    "yyyy-MM-dd'T'HH:mm:ss.SSS0000ZZ", "yyyy-MM-dd'T'HH:mm:ss.SSS0000", 
    "yyyy-MM-dd'T'HH:mm:ssZZ", "yyyy-MM-dd'T'HH:mm:ss", 
    "yyyy-MM-dd'T'HH:mmZZ", "yyyy-MM-dd'T'HH:mm"
  };
}
