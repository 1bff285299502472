package com.sap.mobile.lib.sdmparser;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.ILocalSchema}.
 */
@Deprecated
public interface ISDMLocalSchema {
}
