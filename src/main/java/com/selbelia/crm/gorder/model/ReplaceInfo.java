/*
 * Holds one replacement-part entry: ordered product code and description, a quantity with its
 * unit, and three zz-prefixed strings, all exposed through plain Serializable getters and setters.
 * Zv01Info keeps a list of these entries.
 */
package com.selbelia.crm.gorder.model;

import java.io.Serializable;

public class ReplaceInfo implements Serializable {
    private String orderedProd; // 订货单号
    private String orderedProdDesc; // 物料描述
    /**
     * An int, so it holds whole units only and reads 0 until set; the unit text lives separately
     * in processQtyUnit.
     */
    private int quantity; // 数量
    private String processQtyUnit; // 单位
    private String zzfld000159; // 替换原因
    private String zzfld000154; // 替换部位
    private String zzfsadr; // 更换路径

    public String getOrderedProd() {
        return orderedProd;
    }

    public void setOrderedProd(String orderedProd) {
        this.orderedProd = orderedProd;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getProcessQtyUnit() {
        return processQtyUnit;
    }

    public void setProcessQtyUnit(String processQtyUnit) {
        this.processQtyUnit = processQtyUnit;
    }

    public String getZzfld000159() {
        return zzfld000159;
    }

    public void setZzfld000159(String zzfld000159) {
        this.zzfld000159 = zzfld000159;
    }

    public String getZzfld000154() {
        return zzfld000154;
    }

    public void setZzfld000154(String zzfld000154) {
        this.zzfld000154 = zzfld000154;
    }

    public String getZzfsadr() {
        return zzfsadr;
    }

    public void setZzfsadr(String zzfsadr) {
        this.zzfsadr = zzfsadr;
    }

    public String getOrderedProdDesc() {
        return orderedProdDesc;
    }

    public void setOrderedProdDesc(String orderedProdDesc) {
        this.orderedProdDesc = orderedProdDesc;
    }
}
