package com.selbelia.crm.index;

import static org.junit.Assert.assertEquals;

import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.index.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The workbench stores the user's agent, division and branch from the gateway. */
@RunWith(RobolectricTestRunner.class)
public class AgentSyncTest {

    @Test
    public void organisationsAreStoredLocally() {
        IndexActivity home = HomeTestSupport.signIn();
        HomeTestSupport.await(() -> !CommonUtils.getAgentDataBaseData(home, "Flag", "=", "BRANCH").isEmpty());
        List<Agent> division = CommonUtils.getAgentDataBaseData(home, "Flag", "=", "SYB");
        assertEquals(1, division.size());
        assertEquals("0100000007", division.get(0).getBpPartner());
        assertEquals("湖南中联工程机械代理", CommonUtils.getAgentDataBaseData(home, "Flag", "=", "DLS").get(0).getBpName());
    }
}
