/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API default implementations
 * (com.sap.smp.client.odata.impl), which are not published anywhere this build can fetch.
 * Properties by name, in insertion order.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataPropMap;
import com.sap.smp.client.odata.ODataProperty;

import java.util.LinkedHashMap;

public class ODataPropMapDefaultImpl extends LinkedHashMap<String, ODataProperty> implements ODataPropMap {
    private static final long serialVersionUID = 1L;
}
