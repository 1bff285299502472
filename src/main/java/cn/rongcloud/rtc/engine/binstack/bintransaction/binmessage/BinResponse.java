/*
 * Builds the response message of a binary transaction. The status code is kept in the base
 * message's method byte. A response built from a request carries clones of that request's headers
 * whose type is 1 to 4.
 */
package cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage;

public final class BinResponse extends BinMessage {
    BinResponse(byte statusCode){
        super(statusCode);
    }
    public BinResponse(BinRequest request) {
        // When the caller gives no status, the byte -128 is used.
        this(request, (byte) -128);
    }

    public BinResponse(BinRequest request, byte statusCode) {
        super(statusCode);
        // Null slots in the request's header array are skipped, and each kept header is added as
        // its clone() rather than as the request's own object.
        BinHeader[] reqHeaders = request.getHeaders();
        for (BinHeader reqHeader : reqHeaders) {
            if (null == reqHeader) {
                continue;
            }
            byte type = reqHeader.getType();
            // only header types 1..4 are copied into the response
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                    addHeader(reqHeader.clone());
                    break;
            }
        }
    }

    /**
     * The constructor stored the status through super(statusCode), so it is read back from the
     * method byte.
     */
    public byte getStatusCode() {
        return super.getMethod();
    }

    public boolean isResponseCode(byte statusCode) {
        return super.getMethod() == statusCode;
    }
}
