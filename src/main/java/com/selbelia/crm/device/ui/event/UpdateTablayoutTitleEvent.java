package com.selbelia.crm.device.ui.event;

/**
 * Pairs an index with a device count, both set at construction.
 */
public class UpdateTablayoutTitleEvent {
    public int index;
    public int deviceCount;
    public UpdateTablayoutTitleEvent(int index, int deviceCount) {
        this.index = index;
        this.deviceCount = deviceCount;
    }
}
