/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * The term an annotation applies.
 */
package com.sap.xscript.data;

public class AnnotationTerm {
    private final String qualifiedName;

    public AnnotationTerm(String qualifiedName) {
        this.qualifiedName = qualifiedName;
    }

    public String getQualifiedName() {
        return qualifiedName;
    }
}
