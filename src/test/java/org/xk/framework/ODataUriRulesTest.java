package org.xk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.MissingFormatArgumentException;

import org.junit.Test;
import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;
import org.xk.framework.type.ODataDate;
import org.xk.framework.util.ODataNamingForamt;

/** The URI and naming rules the OData jobs build their requests with. */
public class ODataUriRulesTest {

    @Test
    public void queryUriJoinsFiltersThenTopSkipAndOrder() {
        Criterion nativeFilter = new Criterion();
        nativeFilter.setNativeCriterion("sex%20eq%20%27male%27");
        Order order = new Order("desc");
        order.setKey("pkId");
        assertEquals("UserSet?$filter=(id%20eq%2012345)%20and%20(user%20eq%20%27sample_user%27)%20and%20(sex%20eq%20%27male%27)"
                        + "%20and%20(ValidTo%20eq%20datetime%272015-07-21T14:49:52%27)&$top=0&$skip=10&$orderby=pkId%20desc",
                GetMethodUtils.createQueryUri("UserSet", order, 0, 10, Restrictions.eq("id", 12345), null,
                        Restrictions.eq("user", "sample_user"), nativeFilter, Restrictions.eq("NO", null),
                        Restrictions.eq("ValidTo", new ODataDate("2015-07-21T14:49:52"))));
        assertEquals("UserSet", GetMethodUtils.createQueryUri("UserSet"));
        assertEquals("UserSet?$filter=Name%20eq%20%27Bob%27", GetMethodUtils.createQueryUri("UserSet", Restrictions.eq("Name", "Bob")));
    }

    @Test
    public void readUriQuotesTextKeysOnly() {
        assertEquals("UserSet(id=12345,user='sample_user')",
                GetMethodUtils.createReadUri("UserSet", Restrictions.readEq("id", 12345), Restrictions.readEq("user", "sample_user")));
        assertEquals("UserSet()", GetMethodUtils.createReadUri("UserSet"));
    }

    @Test
    public void entityTypeNameIsTheSetNameWithoutSet() {
        assertEquals("ZGW_MOB_SANY_CRM_SRV.LicOrderChangeEntity", ODataNamingForamt.getEntityName("LicOrderChangeEntitySet", null));
        try {
            ODataNamingForamt.getEntityName("Messages", null);
            fail("a collection not named ...Set has no entity name");
        } catch (MissingFormatArgumentException expected) {
            // refused
        }
    }
}
