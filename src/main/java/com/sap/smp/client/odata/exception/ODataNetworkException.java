package com.sap.smp.client.odata.exception;

import com.sap.smp.client.odata.store.ODataResponse;

import java.io.Serializable;

/**
 * This Exception is used to combine all the networking based errors.
 */
public class ODataNetworkException extends ODataException {

    /**
     * Keep this value unchanged so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -821121097273798141L;

    /**
     * Null when the exception is built through a constructor that takes no additional info.
     */
    private AdditionalNetworkExceptionInfo additionalInfo;

    /**
     * Constructs a new ODataNetworkException with the specified ErrorCode.
     * @param errorCode the error code which signals what the caller is interested in.
     */
    public ODataNetworkException(final ErrorCode errorCode) {
        super(errorCode);
    }

    /**
     * Constructs a new ODataNetworkException with the specified ErrorCode and throwable.
     * @param errorCode the error code which signals what the caller is interested in.
     * @param throwable the throwable as the root cause of the error
     */
    public ODataNetworkException(final ErrorCode errorCode, final Throwable throwable) {
        super(errorCode, throwable);
    }

    /**
     * Constructs a new ODataNetworkException with the specified ErrorCode and additional information.
     * @param errorCode the error code which signals what the caller is interested in.
     * @param additionalInfo further details about the error
     */
    public ODataNetworkException(final ErrorCode errorCode, final AdditionalNetworkExceptionInfo additionalInfo) {
        super(errorCode);
        this.additionalInfo = additionalInfo;
    }

    /**
     * Constructs a new ODataNetworkException with the specified ErrorCode, throwable and additional information.
     * @param errorCode the error code which signals what the caller is interested in.
     * @param throwable the throwable as the root cause of the error
     * @param additionalInfo further details about the error
     */
    public ODataNetworkException(final ErrorCode errorCode,
                                 final Throwable throwable,
                                 final AdditionalNetworkExceptionInfo additionalInfo) {
        super(errorCode, throwable);
        this.additionalInfo = additionalInfo;
    }

    /**
     * Returns network specific exception details.
     * @return the exception details
     */
    public AdditionalNetworkExceptionInfo getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * Enumeration of all the possible error codes regarding the OData store request operations.
     */
    public enum ErrorCode implements AbstractErrorCode {
        /**
         * Error occurred while handling the cache.
         */
        CacheError("Error occured regarding the cache"),

        /**
         * Internal error occurred. Some further investigation is needed.
         */
        InternalError("Unknown internal error occured"),

        /**
         * Network error occurred. Typically there is some network error during the communication.
         */
        NetworkError("Unknown network error occured"),

        /**
         * Error occurred during server's response analizing. Typically this is missing or invalid information
         * in the header.
         */
        ResponseError("Unknown network response error occured");

        /**
         * Error message describing the reason of the failed operation.
         */
        private final String message;

        /**
         * Each constant carries a fixed message that getMessage returns unchanged.
         */
        ErrorCode(final String message) {
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    /**
     * Stores network specific error details.
     */
    public static class AdditionalNetworkExceptionInfo implements Serializable {

        /**
         * Keep this value unchanged so serialized instances stay compatible.
         */
        private static final long serialVersionUID = 4180254433830497509L;

        /**
         * The HTTP status code is kept as text, exactly as it was supplied.
         */
        private final String statusCode;

        private final String message;

        /**
         * Transient, so the response is not serialized. After deserialization this field is null,
         * while statusCode and message survive.
         */
        private final transient ODataResponse response;

        /**
         * Constructs the additional network error details.
         * @param statusCode the returned HTTP status code
         * @param message the HTTP status line or a generated message
         * @param response the {@link ODataResponse} object on which this exception occurred
         */
        public AdditionalNetworkExceptionInfo(final String statusCode, final String message, final ODataResponse response) {
            this.statusCode = statusCode;
            this.message = message;
            this.response = response;
        }

        /**
         * Returns HTTP status code.
         */
        public String getStatusCode() {
            return statusCode;
        }

        /**
         * Returns HTTP status line.
         */
        public String getMessage() {
            return message;
        }

        /**
         * Returns the {@link ODataResponse} that caused the error.
         * @return the ODataResponse
         */
        public ODataResponse getResponse() {
            // Returns null on a deserialized instance, because the response field is transient.
            return response;
        }
    }
}
