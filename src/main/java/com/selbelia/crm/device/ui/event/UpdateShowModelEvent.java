package com.selbelia.crm.device.ui.event;

/**
 * Carries one flag, showListModel, set at construction.
 */
public class UpdateShowModelEvent {
    public boolean showListModel;
    public UpdateShowModelEvent(boolean showListModel){
        this.showListModel = showListModel;
    }
}
