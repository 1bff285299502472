/*
 * Record for one Delta_Link_Schema row, pairing a URL key with its delta link, filled through
 * either the constructor or the setters.
 */
package com.sap.mobile.lib.persistence.dao.model;

@Deprecated 
public class DeltaLinkSchema implements IDbSchema
{
  private String UrlKey;
  private String DeltaLink;
  
  public String getUrlKey() {
    return UrlKey;
  }
  
  public void setUrlKey(String urlKey) {
    UrlKey = urlKey;
  }
  
  public String getDeltaLink() {
    return DeltaLink;
  }
  
  public void setDeltaLink(String deltaLink) {
    DeltaLink = deltaLink;
  }
  
  public DeltaLinkSchema() {}
  
  public DeltaLinkSchema(String urlKey, String deltaLink)
  {
    UrlKey = urlKey;
    DeltaLink = deltaLink;
  }
}
