/*
 * Stand-in for the SAP Mobile Platform offline OData library (com.sap.smp.client.odata.offline), whose
 * engine is the native library odataofflinejni and which is not published anywhere this build can
 * fetch. Plain stand-in: the Java side runs, the native engine is reported as not present.
 * The settings a native store is opened with.
 */
package com.sap.smp.client.odata.offline;

import java.util.LinkedHashMap;
import java.util.Map;

class StoreInfo {
    final Map<String, Object> settings = new LinkedHashMap<>();

    void setServiceRoot(String value) {
        settings.put("serviceRoot", value);
    }

    void setStoreEncryptionKey(String value) {
        settings.put("storeEncryptionKey", value);
    }

    void setHost(String value) {
        settings.put("host", value);
    }

    void setUrlSuffix(String value) {
        settings.put("urlSuffix", value);
    }

    void setExtraStreamParms(String value) {
        settings.put("extraStreamParms", value);
    }

    void setStoreName(String value) {
        settings.put("storeName", value);
    }

    void setStorePath(String value) {
        settings.put("storePath", value);
    }

    void setPort(int value) {
        settings.put("port", value);
    }

    void setEnableHTTPS(boolean value) {
        settings.put("enableHTTPS", value);
    }

    void setEnableRepeatableRequests(boolean value) {
        settings.put("enableRepeatableRequests", value);
    }

    void setPageSize(int value) {
        settings.put("pageSize", value);
    }

    void addDefiningRequest(String name, String url, boolean retrieveStreams, LodataError error) {
        settings.put("definingRequest." + name, url);
    }

    void addCustomHeader(String name, String value, LodataError error) {
        settings.put("header." + name, value);
    }

    void addCustomCookie(String name, String value, LodataError error) {
        settings.put("cookie." + name, value);
    }

    void close() {
        settings.clear();
    }
}
