/*
 * Groups one name with a list of ZhiShiKuChild entries.
 */
package com.selbelia.glcrm.bean;

import java.util.List;

public class ZhiShiKuGroup {

    /**
     * 叶子节点 下的名字
     */
    public String name;
    /**
     * 子节点
     */
    public List<ZhiShiKuChild> listChild;

}
