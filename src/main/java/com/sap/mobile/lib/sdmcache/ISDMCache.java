package com.sap.mobile.lib.sdmcache;

import com.sap.mobile.lib.sdmpersistence.ISDMPersistable;

/**
 * A cache that SDMPersistence can store and load as one object.
 */
@Deprecated
public interface ISDMCache extends ISDMPersistable {
}
