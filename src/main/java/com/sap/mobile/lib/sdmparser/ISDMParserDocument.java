package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.ISDMPersistable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IParserDocument}.
 */
@Deprecated
public interface ISDMParserDocument extends ISDMPersistable
{

  String getElementName();

  void setElementName(
      String documentName, 
      String... names)
    throws IllegalArgumentException;

  public String[] getStrings();

  String getPrefixForUri(
  String namespaceUri)
  throws IllegalArgumentException;

  String getAttribute(
      String... names)
    throws IllegalArgumentException;

  List<String> getAttributes(
      String... names)
    throws IllegalArgumentException;

  void putAttribute(
      String value, 
      String... keys)
  throws IllegalArgumentException;

  boolean removeAttribute(String... keys);

  boolean removeAttributes(String... keys);

  ISDMParserDocument getDocument(
      String... names)
    throws IllegalArgumentException;

  List<ISDMParserDocument> getDocuments(
      String... names)
  throws IllegalArgumentException;

  List<ISDMParserDocument> getChildDocuments(String... route);

  List<ISDMParserDocument> getDocumentsWithAttribute(
      String key, 
      String value,
      boolean doRecurse,
      String... names);

  List<ISDMParserDocument> getDocumentsWithAttribute(
      String key, 
      String value,
      String... names);

  List<ISDMParserDocument> getChildDocumentsWithAttribute(
      String key, 
      String value,
      String... names)
  throws IllegalArgumentException;

  List<ISDMParserDocument> getChildDocumentsWithAttribute(
      String key, 
      String value,
      boolean doRecurse,
      String... names);

  ISDMParserDocument getDocumentWithAttribute(
      String key, 
      String value,
      boolean doRecurse,
      String... names);

  ISDMParserDocument getDocumentWithAttribute(
      String key, 
      String value,
      String... names);

  void putDocument(
      ISDMParserDocument document, 
      String... keys)
  throws IllegalArgumentException;

  boolean removeDocument(
      String... keys)
  throws IllegalArgumentException;

  void setDocuments(
      List<ISDMParserDocument> values, 
      String... names)
  throws IllegalArgumentException;

  String getValue(
      String... names)
    throws IllegalArgumentException;

  List<String> getValues(
      String... names)
    throws IllegalArgumentException;

  void putValue(
      String value, 
      String... names)
    throws IllegalArgumentException;

  void setValues(
      List<String> values, 
      String... names)
    throws IllegalArgumentException;

  void setAttributes(
      List<String> values, 
      String... names)
    throws IllegalArgumentException;

  Map<String, String> getChildAttributeMap(
      String... names)
    throws IllegalArgumentException;

  List<String> getChildAttributes(
      String... names)
    throws IllegalArgumentException;

  String toXMLString();

  ISDMParserDocument clone() throws CloneNotSupportedException;

  String getFunctionImportComplexPropertyValue(String ... keys);

  public static enum EDMSIMPLETYPES
  {

    BINARY,

    BOOLEAN,

    DATETIME,

    TIME,

    DATETIMEOFFSET,

    DECIMAL,

    FLOAT,

    DOUBLE,

    GUID,

    SBYTE,

    INT16,

    INT32,

    INT64,

    BYTE,

    STRING,

    SINGLE
  }

  static final String ROOT_DOCUMENT_NAME = "ROOT";

  static final String XMLNS_ATOM_URI = "http://www.w3.org/2005/Atom";

  static final String XMLNS_APPLICATION_URI =
    "http://www.w3.org/2007/app";

  static final String ELEMENT_FEED = "feed";

  static final String ELEMENT_ID = "id";

  static final String XMLNS_GENERICPLAYER_URI =
    "http://www.sap.com/Protocols/SAPData/GenericPlayer";

  static final String XMLNS_SAP_URI = 
    "http://www.sap.com/Protocols/SAPData";

  static final String XMLNS_DATASERVICES_URI =
    "http://schemas.microsoft.com/ado/2007/08/dataservices";

  static final String XMLNS_METADATA_URI =
    "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";

  static final String XMLNS_EDM_URI = 
    "http://schemas.microsoft.com/ado/2007/05/edm";

  static final String XMLNS_EDMX_URI = 
    "http://schemas.microsoft.com/ado/2007/06/edmx";

  static final String ATTRIBUTE_ETAG = "m:etag";

  static final String ATTRIBUTE_VALUEPREFIX_EDMTYPE = "EDM.";

  static final String EDMTIME_PATTERN = 
    "P((\\d+)Y)?((\\d+)M)?((\\d+)D)?(T((\\d+)H)?((\\d+)M)?((\\d+)(\\.(\\d+))?S)?)?";

  static final Map<String,String> DEFAULT_PREFIXMAPPING = 
    new HashMap<String,String>();

  static final String[] EDMDATETIME_PATTERNS = {
    "yyyy-MM-dd'T'HH:mm:ss.SSSZZ", "yyyy-MM-dd'T'HH:mm:ss.SSS", 
    "yyyy-MM-dd'T'HH:mm:ssZZ", "yyyy-MM-dd'T'HH:mm:ss", 
    "yyyy-MM-dd'T'HH:mmZZ", "yyyy-MM-dd'T'HH:mm"
  };

  static final String[] EDMDATETIMEOFFSET_PATTERNS ={
    "yyyy-MM-dd'T'HH:mm:ss.SSS0000ZZ", "yyyy-MM-dd'T'HH:mm:ss.SSS0000", 
    "yyyy-MM-dd'T'HH:mm:ssZZ", "yyyy-MM-dd'T'HH:mm:ss", 
    "yyyy-MM-dd'T'HH:mmZZ", "yyyy-MM-dd'T'HH:mm"
  };
}
