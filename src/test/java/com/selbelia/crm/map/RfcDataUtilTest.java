package com.selbelia.crm.map;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The RFC rows' UPPER_SNAKE keys become the CamelKeys the screens read, and back. */
public class RfcDataUtilTest {

    @Test
    public void rfcRowKeysConvertBothWays() {
        Map<String, Object> row = new HashMap<>();
        row.put("ACC_NOVAL", "1");
        row.put("ATTRIBUTE1", "a");
        row.put("bpNumber", "100");
        List<Map<String, Object>> rows = RfcDataUtil.getNewMapList(Arrays.asList(row, null));

        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).get("AccNoval"));
        assertEquals("a", rows.get(0).get("Attribute1"));
        assertEquals("100", rows.get(0).get("bpNumber"));

        Map<String, Object> back = RfcDataUtil.getUpNewMap(rows.get(0));
        assertEquals("1", back.get("ACC_NOVAL"));
        assertEquals("100", back.get("BP_NUMBER"));
    }
}
