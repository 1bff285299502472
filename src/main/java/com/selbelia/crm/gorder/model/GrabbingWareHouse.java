/*
 * Serializable warehouse entry that pairs an inventory location and its description with a list of
 * MatchInfo parts and an isMatch flag.
 */
package com.selbelia.crm.gorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * 库房
 */
public class GrabbingWareHouse implements Serializable {
    private List<MatchInfo> matchInfo;
    private String inventoryLocation;

    public String getInventoryLocationDesc() {
        return inventoryLocationDesc;
    }

    public void setInventoryLocationDesc(String inventoryLocationDesc) {
        this.inventoryLocationDesc = inventoryLocationDesc;
    }

    private String inventoryLocationDesc;
    /**
     * Primitive boolean, false until setIsMatch is called and read back through getIsMatch.
     */
    private boolean isMatch;

    public void setMatchInfo(List<MatchInfo> matchInfo) {
        this.matchInfo = matchInfo;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's edits change this object;
     * it is null until set.
     */
    public List<MatchInfo> getMatchInfo() {
        return matchInfo;
    }

    public void setInventoryLocation(String inventoryLocation) {
        this.inventoryLocation = inventoryLocation;
    }

    public String getInventoryLocation() {
        return inventoryLocation;
    }

    public void setIsMatch(boolean isMatch) {
        this.isMatch = isMatch;
    }

    public boolean getIsMatch() {
        return isMatch;
    }

}
