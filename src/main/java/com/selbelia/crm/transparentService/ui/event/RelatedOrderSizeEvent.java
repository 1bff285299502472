/*
 * Wraps a single count that the constructor sets once.
 */
package com.selbelia.crm.transparentService.ui.event;

public class RelatedOrderSizeEvent {
    public int relateCount;

    public RelatedOrderSizeEvent(int relateCount) {
        this.relateCount = relateCount;
    }
}
