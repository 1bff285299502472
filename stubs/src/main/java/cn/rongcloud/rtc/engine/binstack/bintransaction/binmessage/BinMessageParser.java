/*
 * Stand-in for the RongRTC signalling transport (binary messages over TCP), whose classes are not in
 * the tree: cuts the bytes read from one connection into messages (format in BinMessage), keeping a
 * partial message until the rest arrives.
 */
package cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;

public class BinMessageParser {
    private byte[] pending = new byte[0];

    public synchronized LinkedList<BinMessage> parse(byte[] data, int length) {
        byte[] bytes = Arrays.copyOf(pending, pending.length + length);
        System.arraycopy(data, 0, bytes, pending.length, length);
        LinkedList<BinMessage> messages = new LinkedList<>();
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        while (buffer.remaining() >= 4 && buffer.remaining() >= 4 + buffer.getInt(buffer.position())) {
            int size = buffer.getInt();
            int end = buffer.position() + size;
            messages.add(read(buffer));
            buffer.position(end);
        }
        pending = Arrays.copyOfRange(bytes, buffer.position(), bytes.length);
        return messages;
    }

    private static BinMessage read(ByteBuffer buffer) {
        byte kind = buffer.get();
        byte method = buffer.get();
        BinMessage message = kind == BinMessage.KIND_RESPONSE ? new BinResponse(method) : new BinRequest(method);
        for (int count = buffer.getShort(); count > 0; count--) {
            byte type = buffer.get();
            byte[] value = new byte[buffer.getInt()];
            buffer.get(value);
            message.addHeader(new BinHeader(type, value));
        }
        for (int count = buffer.getShort(); count > 0; count--) {
            byte[] value = new byte[buffer.getInt()];
            buffer.get(value);
            message.addBody(value);
        }
        return message;
    }
}
