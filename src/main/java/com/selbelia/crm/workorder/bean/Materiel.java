/*
 * Holds one material's number, name and price as strings. The fields are capitalised, so setters
 * assign them without this, because the lowercase parameters do not shadow them.
 */
package com.selbelia.crm.workorder.bean;

/**
 * 物料
 */
public class Materiel {
    private String Matnr;

    public String getMatnr() {
        return Matnr;
    }

    public void setMatnr(String matnr) {
        Matnr = matnr;
    }

    public String getMaktx() {
        return Maktx;
    }

    public void setMaktx(String maktx) {
        Maktx = maktx;
    }

    private String Maktx;//名称

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    private String Price;
}
