package com.selbelia.crm.index.event;

/**
 * Posted when the workbench menu load ends: hasData tells whether the local menu table may be read.
 */
public class MenuLoadEvent {
    public final boolean hasData;

    public MenuLoadEvent(boolean hasData) {
        this.hasData = hasData;
    }
}
