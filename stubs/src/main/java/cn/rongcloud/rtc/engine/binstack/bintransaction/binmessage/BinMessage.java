/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree. A message is a method byte (a response's status), typed headers and bodies. Header 1 is
 * the sender, 10 the type, 13 the event and 4 the transaction key, which a response copies from its
 * request. On the wire: a 4-byte length, then kind (1 request, 2 response), method, a 2-byte header
 * count, each header as type, 4-byte length and value, a 2-byte body count and each body as 4-byte
 * length and value.
 */
package cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class BinMessage {
    static final byte KIND_REQUEST = 1;
    static final byte KIND_RESPONSE = 2;
    public static final byte HEADER_KEY = 4;

    public BinHeader From;
    public BinHeader Type;
    public BinHeader Event;

    private final byte method;
    private final ArrayList<BinHeader> headers = new ArrayList<>();
    private final ArrayList<BinBody> bodys = new ArrayList<>();

    BinMessage(byte method) {
        this.method = method;
    }

    public byte getMethod() {
        return method;
    }

    public boolean isMethod(byte method) {
        return this.method == method;
    }

    public boolean isMessageType(BinMessageType type) {
        return type == (this instanceof BinResponse ? BinMessageType.CinResponse : BinMessageType.CinRequest);
    }

    public BinRequest toRequest() {
        return (BinRequest) this;
    }

    public BinResponse toResponse() {
        return (BinResponse) this;
    }

    public void addHeader(BinHeader header) {
        headers.add(header);
        switch (header.getType()) {
            case 1:
                From = header;
                break;
            case 10:
                Type = header;
                break;
            case 13:
                Event = header;
                break;
            default:
                break;
        }
    }

    public boolean containsHeader(byte type) {
        return getHeader(type) != null;
    }

    /**
     * The first header of that type, or null.
     */
    public BinHeader getHeader(byte type) {
        for (BinHeader header : headers) {
            if (header.getType() == type) {
                return header;
            }
        }
        return null;
    }

    public BinHeader[] getHeaders() {
        return headers.toArray(new BinHeader[0]);
    }

    public void addBody(byte[] value) {
        bodys.add(new BinBody(value));
    }

    public void addBody(BinBody body) {
        bodys.add(body);
    }

    /**
     * The first body, or null.
     */
    public BinBody getBody() {
        return bodys.isEmpty() ? null : bodys.get(0);
    }

    public ArrayList<BinBody> getBodys() {
        return bodys;
    }

    /**
     * The transaction key: the value of header 4, or "" without one.
     */
    public String getKey() {
        BinHeader key = getHeader(HEADER_KEY);
        return key == null ? "" : String.valueOf(key.getInt64());
    }

    public byte[] toBytes() {
        try {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(frame);
            out.writeByte(this instanceof BinResponse ? KIND_RESPONSE : KIND_REQUEST);
            out.writeByte(method);
            out.writeShort(headers.size());
            for (BinHeader header : headers) {
                out.writeByte(header.getType());
                out.writeInt(header.getValue().length);
                out.write(header.getValue());
            }
            out.writeShort(bodys.size());
            for (BinBody body : bodys) {
                out.writeInt(body.getValue().length);
                out.write(body.getValue());
            }
            byte[] content = frame.toByteArray();
            return ByteBuffer.allocate(4 + content.length).putInt(content.length).put(content).array();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public ByteBuffer toByteBuffer() {
        return ByteBuffer.wrap(toBytes());
    }

    public String toHexString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : toBytes()) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(this instanceof BinResponse ? "response " : "request ").append(method);
        for (BinHeader header : headers) {
            sb.append("\n  ").append(header.getType()).append(": ")
                    .append(header.getValue().length == 8 ? String.valueOf(header.getInt64()) : header.getString());
        }
        for (BinBody body : bodys) {
            sb.append("\n  body: ").append(body.getString());
        }
        return sb.toString();
    }
}
