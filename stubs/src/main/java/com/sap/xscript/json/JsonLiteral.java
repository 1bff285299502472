/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch.
 * A JSON number, true, false or null, kept as its text.
 */
package com.sap.xscript.json;

public class JsonLiteral extends JsonValue {
    static final JsonLiteral NULL = new JsonLiteral("null");

    private final String text;

    public JsonLiteral(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
