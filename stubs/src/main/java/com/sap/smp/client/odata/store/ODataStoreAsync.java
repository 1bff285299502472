/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * The scheduling calls of a store; results arrive through an ODataRequestListener.
 */
package com.sap.smp.client.odata.store;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.exception.ODataContractViolationException;

import java.util.Map;

public interface ODataStoreAsync extends ODataStore {
    ODataRequestExecution scheduleRequest(ODataRequestParam request, ODataRequestListener listener) throws ODataContractViolationException;

    ODataRequestExecution scheduleReadEntitySet(String collectionPath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException;

    ODataRequestExecution scheduleReadEntity(String resourcePath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException;

    ODataRequestExecution scheduleReadEntity(ODataEntity entity, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException;

    ODataRequestExecution scheduleCreateEntity(ODataEntity entity, String collectionPath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException;

    ODataRequestExecution scheduleUpdateEntity(ODataEntity entity, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException;

    ODataRequestExecution schedulePatchEntity(ODataEntity entity, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException;

    ODataRequestExecution scheduleDeleteEntity(ODataEntity entity, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException;

    ODataRequestExecution scheduleDeleteEntity(String resourcePath, String etag, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException;

    ODataRequestExecution scheduleReadPropertyPrimitive(String propertyPath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException;

    ODataRequestExecution scheduleReadPropertyComplex(String propertyPath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException;

    ODataRequestExecution scheduleReadPropertyRaw(String propertyPath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException;

    ODataRequestExecution scheduleReadLink(String resourcePath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException;

    ODataRequestExecution scheduleReadLinkSet(String collectionPath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException;

    ODataRequestExecution scheduleFunction(String functionPath, ODataRequestListener listener, Map<String, String> options) throws ODataContractViolationException;
}
