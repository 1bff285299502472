/*
 * Holds one business record as plain strings plus an int id, filled through setters only.
 */
package com.selbelia.crm.common.beans;

public class Bussiness {


    /**
     * Starts null, like every String field here, since the class declares no constructor that sets
     * them.
     */
    private String strBpId;// bp
    private String strBussinessId;// id
    private String strCustomerName;// 客户名称
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String strDate;// 最近更新时间
    private String strRemarks;// 备注
    /**
     * Defaults to 0 until setId is called.
     */
    private int id;// ID

    public String getStrBpId() {
        return strBpId;
    }

    public void setStrBpId(String strBpId) {
        this.strBpId = strBpId;
    }

    public String getStrBussinessId() {
        return strBussinessId;
    }

    public void setStrBussinessId(String strBussinessId) {
        this.strBussinessId = strBussinessId;
    }

    public String getStrCustomerName() {
        return strCustomerName;
    }

    public void setStrCustomerName(String strCustomerName) {
        this.strCustomerName = strCustomerName;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public String getStrRemarks() {
        return strRemarks;
    }

    public void setStrRemarks(String strRemarks) {
        this.strRemarks = strRemarks;
    }

    public int getId() {
        return id;
    }

    /**
     * Any int is accepted, including 0 and negatives.
     */
    public void setId(int id) {
        this.id = id;
    }
}
