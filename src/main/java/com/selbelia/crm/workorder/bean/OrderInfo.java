package com.selbelia.crm.workorder.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One service order of the batch-dispatch list (a row of ET_RESULT of the order search) and
 * whether the user ticked it.
 */
public class OrderInfo {
    @SerializedName("OBJECT_ID")
    private String id;
    @SerializedName("BP_DSC")
    private String bpDesc;
    @SerializedName("PRODUCT_ID")
    private String productId;
    @SerializedName("PROCESS_TYPE")
    private String type;
    @SerializedName("STATUST")
    private String status;
    private transient boolean checked;

    public String getId() {
        return id;
    }

    public String getBpDesc() {
        return bpDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
