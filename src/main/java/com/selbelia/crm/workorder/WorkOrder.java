/*
 * Plain data holder for a work order, with a string order ID, an int Id and a boolean status, each
 * reached through its own getter and setter.
 */
package com.selbelia.crm.workorder;

public class WorkOrder {
    // 工单ID(工单)
    private String WorkOrderId;
    private int Id;
    private boolean status;


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getWorkOrderId() {
        return WorkOrderId;
    }

    public void setWorkOrderId(String workOrderId) {
        WorkOrderId = workOrderId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
