package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Standard implementation of {@link IODataAssociation}. 
 */
@Deprecated
public class ODataAssociation 
extends 
  ParserDocument 
implements 
  IODataAssociation
{
  /** Implementation of {@link IODataAssociationEnd} */
  public static class ODataAssociationEnd 
  extends 
    ParserDocument 
  implements 
    IODataAssociationEnd
  {
    /**
     * @see ParserDocument#ParserDocument(int[], String[])
     */
    protected ODataAssociationEnd(
        int[] anchorLengths, 
        String[] valueDocument)
    {
      super(anchorLengths, valueDocument);
    }

    // -------------------------------------------------------------------------
    
    /**
     * A default constructor for {@link ODataAssociationEnd}.
     * 
     * <p>
     * Sets the element name to "End".
     */
    public ODataAssociationEnd()
    {
      // "End" is the same key that getAssociationEnds looks up, so ends created this way are found
      // when they are attached.
      super("End");
    }
    
    // -------------------------------------------------------------------------
    
    /**
     * Create a {@link ODataAssociationEnd} based on a given parser 
     * document.
     * 
     * @param document  a parser document to use
     */
    public ODataAssociationEnd(
        ParserDocument document)
    {
      super(document);
    }
  
    // -------------------------------------------------------------------------
    
    /**
     * @see com.sap.mobile.lib.parser.IODataAssociation.IODataAssociationEnd#getCollectionId()
     */
    public String getCollectionId()
    {
      // The collection id is the EntitySet attribute; there is no separate value.
      return getEntitySet();
    }

    // -------------------------------------------------------------------------
    
    /**
     * @see com.sap.mobile.lib.parser.IODataAssociation.IODataAssociationEnd#getEntitySet()
     */
    public String getEntitySet()
    {
      return getAttribute("EntitySet");
    }

    // -------------------------------------------------------------------------
    
    /**
     * @see com.sap.mobile.lib.parser.IODataAssociation.IODataAssociationEnd#getMultiplicity()
     */
    public String getMultiplicity()
    {
      return getAttribute("Multiplicity");
    }

    // -------------------------------------------------------------------------
    
    /**
     * @see com.sap.mobile.lib.parser.IODataAssociation.IODataAssociationEnd#getRole()
     */
    public String getRole()
    {
      return getAttribute("Role");
    }

    // -------------------------------------------------------------------------
    
    /**
     * @see com.sap.mobile.lib.parser.IODataAssociation.IODataAssociationEnd#getType()
     */
    public String getType()
    {
      return getAttribute("Type");
    }
  }
  
  /**
   * Create an instance of {@link ODataAssociation}
   */
  public ODataAssociation()
  {
    super("Association");
  }
  
  
  // -------------------------------------------------------------------------
  /**
   * Create an instance of {@link ODataAssociation}
   */
  protected ODataAssociation(int[] anchorLengths, String[] valueDocument)
  {
    super(anchorLengths, valueDocument);
  }

  // -------------------------------------------------------------------------
  /**
   * Create an instance of {@link ODataAssociation}
   * 
   * @param name  the element name of this document.
   */
  protected ODataAssociation(String name)
  {
    super(name);
  }

  // -------------------------------------------------------------------------
  /**
   * Clone a given {@link ODataAssociation}
   * 
   * @param  source  the associaten to clone
   */
  public ODataAssociation(ParserDocument source)
  {
    super(source);
  }
  
  // -------------------------------------------------------------------------
  
  /**
   * @see com.sap.mobile.lib.parser.IODataAssociation#getAssociationEnd(java.lang.String)
   */
  public IODataAssociationEnd getAssociationEnd(String role)
  {
    if(role == null)
    {
      throw new IllegalArgumentException("Argument 'role' must not be null.");
    }
    // Linear scan; the first end whose Role equals the argument wins. Ends without a Role never
    // match.
    for(IODataAssociationEnd end: getAssociationEnds())
    {
      if(role.equals(end.getRole())) 
        return end;
    }
    return null;
  }

  // -------------------------------------------------------------------------
  
  /**
   * @see com.sap.mobile.lib.parser.IODataAssociation#getAssociationEnds()
   */
  public List<IODataAssociationEnd> getAssociationEnds()
  {
    // The cast below requires every "End" sub document to be a ParserDocument. A new wrapper list
    // is built on each call.
    List<IParserDocument> ends = getDocuments("End");
    List<IODataAssociationEnd> result = 
      new ArrayList<IODataAssociation.IODataAssociationEnd>();
    for(IParserDocument end: ends)
    {
      result.add(new ODataAssociationEnd((ParserDocument)end));
    }
    return result;
  }
  
  // -------------------------------------------------------------------------
  
  /**
   * @see com.sap.mobile.lib.parser.IODataAssociation#getName()
   */
  public String getName()
  {
    return getAttribute("Name");
  }
}
