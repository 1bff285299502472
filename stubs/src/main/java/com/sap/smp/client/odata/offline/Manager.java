/*
 * Stand-in for the SAP Mobile Platform offline OData library (com.sap.smp.client.odata.offline), whose
 * engine is the native library odataofflinejni and which is not published anywhere this build can
 * fetch. Plain stand-in: the Java side runs, the native engine is reported as not present.
 * The native engine's entry points.
 */
package com.sap.smp.client.odata.offline;

final class Manager {
    private Manager() {
    }

    static void Init() {
    }

    static void Fini() {
    }

    static void setLibraryLocation(String path) {
    }

    static Store CreateStore() {
        return new Store();
    }

    static void DropStore(StoreInfo info, LodataError error) {
        error.set(MessageCode.NATIVE_LIBRARY_MISSING);
    }
}
