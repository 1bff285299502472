/*
 * Stand-in for the SAP Mobile Platform client SDK's OData metadata API (com.sap.smp.client.odata.metadata),
 * which is not published anywhere this build can fetch. ODataAPIBridge builds it from the parsed $metadata.
 */
package com.sap.smp.client.odata.metadata;

public interface ODataMetaProperty {
    enum EDMType {
        Binary("Edm.Binary"), Boolean("Edm.Boolean"), Byte("Edm.Byte"), DateTime("Edm.DateTime"),
        DateTimeOffset("Edm.DateTimeOffset"), Decimal("Edm.Decimal"), Double("Edm.Double"), Guid("Edm.Guid"),
        Int16("Edm.Int16"), Int32("Edm.Int32"), Int64("Edm.Int64"), SByte("Edm.SByte"), Single("Edm.Single"),
        String("Edm.String"), Time("Edm.Time"), Complex("Complex");

        private final java.lang.String text;

        EDMType(java.lang.String text) {
            this.text = text;
        }

        public java.lang.String getText() {
            return text;
        }
    }
}
