/*
 * Marker interface with no members; record types implement it so IPersistenceManager methods
 * accept them.
 */
package com.sap.mobile.lib.persistence.dao.model;

@Deprecated 
public abstract interface IDbSchema {}
