package com.sap.mobile.lib.parser;

/**
 * Standard implementation of {@link IODataAssociationSet}.
 * Note, most methods are inherited from {@link ODataAssociation} and 
 * thus {@link IODataAssociation}.  
 */
@Deprecated
public class ODataAssociationSet 
extends 
  ODataAssociation 
implements 
  IODataAssociationSet
{
  /**
   * @see ODataAssociation#ODataAssociation(int[], String[])
   */
  protected ODataAssociationSet(int[] anchorLengths, String[] valueDocument)
  {
    super(anchorLengths, valueDocument);
  }


  // -------------------------------------------------------------------------

  /**
   * Clone a given {@link ODataAssociationSet}
   * 
   * @param source  the association set to clone
   */
  public ODataAssociationSet(ParserDocument source)
  {
    super(source);
  }
  
  // -------------------------------------------------------------------------

  /**
   * Create a default instance of {@link ODataAssociationSet}
   * 
   * <p>
   * Sets the 'ElementName' to 'AssociationSet'
   */
  public ODataAssociationSet()
  {
    // The element name is "AssociationSet", but ends are still looked up under "End" through the
    // inherited methods.
    super("AssociationSet");
  }

  // -------------------------------------------------------------------------
  
  /**
   * @see com.sap.mobile.lib.parser.IODataAssociationSet#getAssociation()
   */
  public String getAssociation()
  {
    // The Association attribute holds the name of the association this set refers to.
    return getAttribute("Association");
  }
}
