/*
 * Holds a list of banner items on top of the base response. hasBannerItems is true only when that
 * list is non-null and has at least one item.
 */
package com.selbelia.crm.index.bean;

import java.util.List;

public class BannerDataBean extends BaseRfcHttpRes {
    private List<BannerItem> data;

    public List<BannerItem> getData() {
        return data;
    }

    public boolean hasBannerItems() {
        if (data != null && data.size() > 0)
            return true;
        return false;

    }
}
