/*
 * Record for one OData_Entry_Server row, identified by the URL key and entry id pair. Beyond the
 * five column values, it carries an IODataEntry object and an isUpdate flag, neither of which the
 * constructors set.
 */
package com.sap.mobile.lib.persistence.dao.model;

import com.sap.mobile.lib.parser.IODataEntry;

@Deprecated  
public class ODataEntryServer implements IDbSchema
{
  private String UrlKey;
  private String EntryId;
  private byte[] OdataEntry;
  private String EntityType;
  private String Timestamp;
  
  /**
   * False unless setUpdate was called, since boolean fields default to false.
   */
  public boolean isUpdate() {
    return isUpdate;
  }
  
  public void setUpdate(boolean isUpdate) {
    this.isUpdate = isUpdate;
  }
  
  private IODataEntry entry;
  private boolean isUpdate;
  
  public String getUrlKey() {
    return UrlKey;
  }
  
  public void setUrlKey(String urlKey) {
    UrlKey = urlKey;
  }
  
  public String getEntryId() {
    return EntryId;
  }
  
  public void setEntryId(String entryId) {
    EntryId = entryId;
  }
  
  public byte[] getOdataEntry() {
    return OdataEntry;
  }
  
  public void setOdataEntry(byte[] odataEntry) {
    OdataEntry = odataEntry;
  }
  
  public String getEntityType() {
    return EntityType;
  }
  
  public void setEntityType(String entityType) {
    EntityType = entityType;
  }
  
  public String getTimestamp() {
    return Timestamp;
  }
  
  public void setTimestamp(String timestamp)
  {
    Timestamp = timestamp;
  }
  
  /**
   * Parameters follow the table's column order: URL_KEY, ENTRY_ID, ODATA_ENTRY, ENTITY_TYPE,
   * TIMESTAMP. Entry and isUpdate keep their defaults.
   */
  public ODataEntryServer(String urlKey, String entryId, byte[] odataEntry, String entityType, String timestamp) {
    UrlKey = urlKey;
    EntryId = entryId;
    OdataEntry = odataEntry;
    EntityType = entityType;
    Timestamp = timestamp;
  }
  
  public ODataEntryServer() {}
  
  public IODataEntry getEntry()
  {
    return entry;
  }
  
  public void setEntry(IODataEntry entry) {
    this.entry = entry;
  }
}
