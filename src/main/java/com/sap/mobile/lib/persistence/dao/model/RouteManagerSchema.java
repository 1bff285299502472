/*
 * Holds one byte array for the Route_Manager blob; it has no field for the KEY column.
 */
package com.sap.mobile.lib.persistence.dao.model;

@Deprecated
public class RouteManagerSchema implements IDbSchema
{
  private byte[] BlobCloumn;
  
  public byte[] getBlobCloumn()
  {
    return BlobCloumn;
  }
  
  public void setBlobCloumn(byte[] blobCloumn) {
    BlobCloumn = blobCloumn;
  }
}
