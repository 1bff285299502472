/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * The blocking calls of a store.
 */
package com.sap.smp.client.odata.store;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.exception.ODataException;

import java.util.Map;

public interface ODataStoreSync extends ODataStore {
    ODataResponse executeRequest(ODataRequestParam request) throws ODataException;

    ODataResponseSingle executeReadEntitySet(String resourcePath, Map<String, String> options) throws ODataException;

    ODataResponseSingle executeReadEntity(String resourcePath, Map<String, String> options) throws ODataException;

    ODataResponseSingle executeReadEntity(ODataEntity entity, Map<String, String> options) throws ODataException;

    ODataResponseSingle executeCreateEntity(ODataEntity entity, String collectionPath, Map<String, String> options) throws ODataException;

    ODataResponseSingle executeUpdateEntity(ODataEntity entity, Map<String, String> options) throws ODataException;

    ODataResponseSingle executePatchEntity(ODataEntity entity, Map<String, String> options) throws ODataException;

    ODataResponseSingle executeDeleteEntity(ODataEntity entity, Map<String, String> options) throws ODataException;

    ODataResponseSingle executeDeleteEntity(String resourcePath, String etag, Map<String, String> options) throws ODataException;

    ODataResponseSingle executeReadLink(String resourcePath, Map<String, String> options) throws ODataException;

    ODataResponseSingle executeReadLinkSet(String collectionPath, Map<String, String> options) throws ODataException;

    ODataResponseSingle executeReadPropertyPrimitive(String propertyPath, Map<String, String> options) throws ODataException;

    ODataResponseSingle executeReadPropertyRaw(String propertyPath, Map<String, String> options) throws ODataException;

    ODataResponseSingle executeReadPropertyComplex(String propertyPath, Map<String, String> options) throws ODataException;

    ODataResponseSingle executeFunction(String functionPath, Map<String, String> options) throws ODataException;
}
