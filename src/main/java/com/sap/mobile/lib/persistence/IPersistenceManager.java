/*
 * Declares the persistence operations on IDbSchema records: creating a table, storing one or many
 * records, reading records back by a template record and a list of columns, updating by where
 * clause or by record, replacing, deleting one or many, and dropping. Every operation reports
 * failure through PersistenceException.
 */
package com.sap.mobile.lib.persistence;

import android.content.ContentValues;

import com.sap.mobile.lib.persistence.dao.model.IDbSchema;

import java.util.List;

@Deprecated 
public abstract interface IPersistenceManager
{
  public abstract void createTable(IDbSchema schema)
    throws PersistenceException;
  
  public abstract void update(IDbSchema schema, ContentValues values, String whereClause, String[] whereArgs)
    throws PersistenceException;
  
  public abstract void deleteEntry(IDbSchema schema)
    throws PersistenceException;
  
  public abstract void deleteEntries(List<? extends IDbSchema> schemas)
    throws PersistenceException;
  
  public abstract List<IDbSchema> getEntry(IDbSchema schema, List<String> columns)
    throws PersistenceException;
  
  public abstract void persistEntry(IDbSchema schema)
    throws PersistenceException;
  
  public abstract void persistEntries(List<? extends IDbSchema> schemas)
    throws PersistenceException;
  
  public abstract void dropEntries(IDbSchema schema)
    throws PersistenceException;
  
  public abstract void replace(IDbSchema schema)
    throws PersistenceException;
  
  public abstract void updateEntry(IDbSchema schema)
    throws PersistenceException;
}
