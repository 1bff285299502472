/*
 * Record for one OData_Entry_Local row: entry id, serialized entry bytes, state, entity type and
 * timestamp. It also carries an IODataEntry object that only setEntry assigns.
 */
package com.sap.mobile.lib.persistence.dao.model;

import com.sap.mobile.lib.parser.IODataEntry;

@Deprecated 
 public class ODataEntryLocal implements IDbSchema
{
  private String EntryId;
  private byte[] OdataEntry;
  private String State;
  private String EntityType;
  private String Timestamp;
  /**
   * The table has no column for this object, and neither constructor sets it, so it is null until
   * setEntry is called.
   */
  private IODataEntry entry;
  
  public String getEntryId()
  {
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
  
  public String getState() {
    return State;
  }
  
  public void setState(String state) {
    State = state;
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
   * Parameters follow the table's column order: ENTRY_ID, ODATA_ENTRY, STATE, ENTITY_TYPE,
   * TIMESTAMP. The byte array is kept by reference.
   */
  public ODataEntryLocal(String entryId, byte[] odataEntry, String state, String entityType, String timestamp) {
    EntryId = entryId;
    OdataEntry = odataEntry;
    State = state;
    EntityType = entityType;
    Timestamp = timestamp;
  }
  
  public ODataEntryLocal()
  {
  }
  
  public IODataEntry getEntry() {
    return entry;
  }
  
  public void setEntry(IODataEntry entry) {
    this.entry = entry;
  }
}
