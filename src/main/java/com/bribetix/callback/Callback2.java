/*
 * Marker interface with no methods; implementing it adds only a type.
 */
package com.bribetix.callback;

public interface Callback2 {
}
