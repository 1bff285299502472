/*
 * Stand-in for the SAP Mobile Platform client SDK's OData exceptions (com.sap.smp.client.odata.exception),
 * which are not published anywhere this build can fetch.
 * A payload or metadata document that can't be read or written.
 */
package com.sap.smp.client.odata.exception;

public class ODataParserException extends ODataException {
    private static final long serialVersionUID = 1L;

    public ODataParserException(ErrorCode errorCode) {
        super(errorCode);
    }

    public ODataParserException(ErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public ODataParserException(ErrorCode errorCode, String detail) {
        super(errorCode, detail);
    }

    public enum ErrorCode implements AbstractErrorCode {
        DataDeserializationError("The payload can't be parsed"),
        DataSerializationError("The payload can't be serialized"),
        InternalError("Internal parser error"),
        MetadataDeserializationError("The metadata can't be parsed"),
        ODataErrorDeserializationError("The OData error can't be parsed"),
        ValidationError("The data doesn't match the metadata");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
