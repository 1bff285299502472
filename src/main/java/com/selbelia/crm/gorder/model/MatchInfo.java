/*
 * Serializable parts entry holding a product code and description, a quantity and a valid
 * quantity, with both quantities as floats.
 */
package com.selbelia.crm.gorder.model;

import java.io.Serializable;

/**
 * 配件清单
 */
public class MatchInfo implements Serializable{
    private String orderedProd;
    private float quantity;

    public float getValidQuantity() {
        return validQuantity;
    }

    public void setValidQuantity(float validQuantity) {
        this.validQuantity = validQuantity;
    }

    private float validQuantity;
    private String orderedProdDesc;

    public String getOrderedProdDesc() {
        return orderedProdDesc;
    }

    public void setOrderedProdDesc(String orderedProdDesc) {
        this.orderedProdDesc = orderedProdDesc;
    }

    public void setOrderedProd(String orderedProd) {
        this.orderedProd = orderedProd;
    }

    public String getOrderedProd() {
        return orderedProd;
    }

    /**
     * The int overload widens to float, so setQuantity(3) stores 3.0f, and getQuantity always
     * returns the float.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

}
