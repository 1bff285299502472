package com.sap.mobile.lib.sdmpersistence;

/**
 * Stores persistable objects, raw data and streams under keys.
 */
@Deprecated
public interface ISDMPersistence {
}
