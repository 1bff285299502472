/*
 * Record that carries its own table name together with a byte blob and two string values, so one
 * type can describe rows in more than one table.
 */
package com.sap.mobile.lib.persistence.dao.model;

@Deprecated 
public class RequestSchema implements IDbSchema
{
  /**
   * Unlike the other record types, the target table is chosen per instance.
   */
  private String TableName;
  /**
   * BlobCloumn holds the bytes themselves, while BlobIdColumn and StateColumn hold strings.
   */
  private byte[] BlobCloumn;
  private String BlobIdColumn;
  private String StateColumn;
  
  public String getTableName()
  {
    return TableName;
  }
  
  public void setTableName(String tableName) {
    TableName = tableName;
  }
  
  public byte[] getBlobCloumn() {
    return BlobCloumn;
  }
  
  public void setBlobCloumn(byte[] blobCloumn) {
    BlobCloumn = blobCloumn;
  }
  
  public String getBlobIdColumn() {
    return BlobIdColumn;
  }
  
  public void setBlobIdColumn(String blobIdColumn) {
    BlobIdColumn = blobIdColumn;
  }
  
  public String getStateColumn() {
    return StateColumn;
  }
  
  public void setStateColumn(String stateColumn) {
    StateColumn = stateColumn;
  }
  
  public RequestSchema(String tableName, byte[] blobCloumn, String blobIdColumn, String stateColumn) {
    TableName = tableName;
    BlobCloumn = blobCloumn;
    BlobIdColumn = blobIdColumn;
    StateColumn = stateColumn;
  }
  
  public RequestSchema() {}
}
