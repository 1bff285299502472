/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * One annotation: a term and its value.
 */
package com.sap.xscript.data;

public class Annotation {
    private final AnnotationTerm term;
    private final Object value;

    public Annotation(AnnotationTerm term, Object value) {
        this.term = term;
        this.value = value;
    }

    public AnnotationTerm getTerm() {
        return term;
    }

    public Object getValue() {
        return value;
    }
}
