package com.selbelia.crm.gorder.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selbelia.crm.gorder.model.PreOrderList;
import com.selbelia.crm.gorder.net.annotation.ParseClassType;

import org.junit.Test;

/** The order cloud's reply envelope {result, data, message} as every pre-order job reads it. */
public class OrderCloudEnvelopeTest {

    static class Probe extends ApiCloudResponse<PreOrderList> {
        PreOrderList list;
        String msg;

        @ParseClassType(PreOrderList.class)
        @Override
        protected void notifySuccess(int code, PreOrderList preOrderList) {
            list = preOrderList;
        }

        @Override
        protected void notifyMsg(String msg) {
            this.msg = msg;
        }
    }

    @Test
    public void successIsParsedIntoTheAnnotatedClassAndAFailureShowsTheServerMessage() {
        Probe ok = new Probe();
        ok.onNext("{\"result\":1,\"data\":{\"total\":3,\"rows\":[{\"preOrderId\":\"PO1\",\"deviceName\":\"SY1\"}]},\"message\":\"\"}");
        assertEquals(3, ok.list.getTotal());
        assertEquals("SY1", ok.list.getRows().get(0).getDeviceName());

        Probe refused = new Probe();
        refused.onNext("{\"result\":0,\"data\":null,\"message\":\"预订单已被抢\"}");
        assertNull(refused.list);
        assertEquals("预订单已被抢", refused.msg);
    }
}
