package cn.rongcloud.rtc;

import static org.junit.Assert.assertEquals;

import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessage;

class BinMessageAssert {
    static void header(BinMessage message, int type, String value) {
        assertEquals(value, message.getHeader((byte) type).getString());
    }
}
