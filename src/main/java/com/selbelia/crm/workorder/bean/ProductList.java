/*
 * Carries seven String values for one product entry, each with a plain getter and setter and no
 * validation.
 */
package com.selbelia.crm.workorder.bean;

public class ProductList {
    private String Count;
    private String Description;
    private String NumberInt;

    /**
     * Introspector lowercases the first letter here, so getNumberInt gives the property numberInt
     * while the field itself is NumberInt; price is the one field already spelled in lower case.
     */
    public String getNumberInt() {
        return NumberInt;
    }

    public void setNumberInt(String numberInt) {
        // The parameter differs from the field only in case, and Java names are case-sensitive, so
        // assigning without this still targets the field.
        NumberInt = numberInt;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }



    public String getPayMode() {
        return PayMode;
    }

    public void setPayMode(String payMode) {
        PayMode = payMode;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getConfigure() {
        return Configure;
    }

    public void setConfigure(String configure) {
        Configure = configure;
    }

    private String PayMode;
    private String Discount;
    private String Configure;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private String price;
}
