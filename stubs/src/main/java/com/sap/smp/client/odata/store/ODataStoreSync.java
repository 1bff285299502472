/*
 * Stand-in for the SAP Mobile Platform client SDK's OData store API (com.sap.smp.client.odata.store),
 * which is not published anywhere this build can fetch. Written from the calls of the bundled stores.
 * The blocking calls of a store.
 */
package com.sap.smp.client.odata.store;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.exception.ODataContractViolationException;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.exception.ODataParserException;

import java.util.Map;

public interface ODataStoreSync extends ODataStore {
    ODataResponse executeRequest(ODataRequestParam request) throws ODataNetworkException, ODataParserException, ODataContractViolationException;

    ODataResponseSingle executeReadEntitySet(String resourcePath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException;

    ODataResponseSingle executeReadEntity(String resourcePath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException;

    ODataResponseSingle executeReadEntity(ODataEntity entity, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException;

    ODataResponseSingle executeCreateEntity(ODataEntity entity, String collectionPath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException;

    ODataResponseSingle executeUpdateEntity(ODataEntity entity, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException;

    ODataResponseSingle executePatchEntity(ODataEntity entity, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException;

    ODataResponseSingle executeDeleteEntity(ODataEntity entity, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException;

    ODataResponseSingle executeDeleteEntity(String resourcePath, String etag, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException;

    ODataResponseSingle executeReadLink(String resourcePath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException;

    ODataResponseSingle executeReadLinkSet(String collectionPath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException;

    ODataResponseSingle executeReadPropertyPrimitive(String propertyPath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException;

    ODataResponseSingle executeReadPropertyRaw(String propertyPath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException;

    ODataResponseSingle executeReadPropertyComplex(String propertyPath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException;

    ODataResponseSingle executeFunction(String functionPath, Map<String, String> options) throws ODataNetworkException, ODataParserException, ODataContractViolationException;
}
