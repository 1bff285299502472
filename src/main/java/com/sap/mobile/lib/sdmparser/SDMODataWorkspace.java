/*
 * Wraps a parsed workspace element from the app namespace and reads its semantics attribute, its
 * Atom title and its collection children. Each name is built from the prefix that the shared
 * prefixMapping holds for a namespace URI, then a colon and a local name. Lookups therefore match
 * only when parsing recorded those prefixes. getCollections hands baseUrl to every collection it
 * builds, so setBaseUrl has to run before it.
 */
package com.sap.mobile.lib.sdmparser;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class SDMODataWorkspace that implements ISDMODataWorkspace interface.
 *
 */
@Deprecated
public class SDMODataWorkspace extends SDMParserDocument implements ISDMODataWorkspace{

  /**
   * Null until setBaseUrl runs; getCollections copies whatever value it holds at call time into
   * each collection.
   */
  protected String baseUrl;

  public SDMODataWorkspace() 
  {
    super(prefixMapping.get("http://www.w3.org/2007/app") + ":" + "workspace");
  }

  
  protected SDMODataWorkspace(int[] route, String[] values) {
    super(route, values);
  }
  
  /**
   * Copy ctor.
   * @param documentToCopy the document to copy
   */
  public SDMODataWorkspace(final SDMParserDocument documentToCopy) {
    super(documentToCopy);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.sap.mobile.lib.sdmparser.ISDMODataWorkspace#getSemantics()
   */
  public String getSemantics() {
    return getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "semantics");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.mobile.lib.sdmparser.ISDMODataWorkspace#getTitle()
   */
  public String getTitle() {
    return getValue(prefixMapping.get("http://www.w3.org/2005/Atom") + ":" + "title");
  }

  public List<ISDMODataCollection> getCollections() {
    List<ISDMParserDocument> documents = super.getDocuments(prefixMapping.get("http://www.w3.org/2007/app") + ":" + "collection");
    List<ISDMODataCollection> collections = new ArrayList<ISDMODataCollection>();
    SDMODataCollection collection;
    for (ISDMParserDocument document : documents) {
      // The cast requires getDocuments to return SDMParserDocument instances.
      collection = new SDMODataCollection((SDMParserDocument) document);
      collection.setBaseUrl(baseUrl);
      collections.add(collection);
    }
    return collections;
  }
  
  protected void setBaseUrl(String baseUrl){
    this.baseUrl = baseUrl;
  }
}
