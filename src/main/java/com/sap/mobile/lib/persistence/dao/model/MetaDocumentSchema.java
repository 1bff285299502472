/*
 * Record for one Meta_Document_Schema row: URL key, document bytes and an integer document type.
 * It also has an untyped Documentcache slot that neither constructor sets.
 */
package com.sap.mobile.lib.persistence.dao.model;

@Deprecated 
public class MetaDocumentSchema implements IDbSchema
{
  /**
   * Has no matching table column; only its getter and setter touch it.
   */
  private Object Documentcache;
  private String UrlKey;
  private byte[] Document;
  private int DocumentType;
  
  public String getUrlKey() { return UrlKey; }
  


  public void setUrlKey(String urlKey) { UrlKey = urlKey; }
  
  public byte[] getDocument() {
    return Document;
  }
  
  public void setDocument(byte[] document) { Document = document; }
  
  public int getDocumentType() {
    return DocumentType;
  }
  
  public void setDocumentType(int documentType) { DocumentType = documentType; }
  
  public MetaDocumentSchema() {}
  
  public MetaDocumentSchema(String urlKey, byte[] document, int documentType)
  {
    UrlKey = urlKey;
    // Keeps the caller's array reference, so later changes to that array show through this record.
    Document = document;
    DocumentType = documentType;
  }
  
  public Object getDocumentcache() {
    return Documentcache;
  }
  
  public void setDocumentcache(Object documentcache) { Documentcache = documentcache; }
}
