/*
 * Declares an empty type with no constants or methods.
 */
package com.sap.mobile.lib.parser;

@Deprecated
public interface ILocalSchema {
}
