/*
 * Parses the numeric fields of one material row map into doubles, then derives a discount factor
 * and a price-times-quantity total once, at construction. Each field stays 0 when its key is
 * missing or its text fails NumberUtils.isNumStr. The setters change single fields later without
 * recomputing total or calcDiscount.
 */
package com.selbelia.crm.workorder.adapter.material.model;

import com.prilanor.commonpopup.utls.NumberUtils;

import java.util.Map;

public class InitValue {
    double num = 0;
    double claimAmount = 0;
    double discount = 0;
    double price = 0;
    double zk= 0;
    double total = 0;
    double calcDiscount = 0;

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public double getClaimAmount() {
        return claimAmount;
    }

    public void setClaimAmount(double claimAmount) {
        this.claimAmount = claimAmount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getZk() {
        return zk;
    }

    public void setZk(double zk) {
        this.zk = zk;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getCalcDiscount() {
        return calcDiscount;
    }

    public void setCalcDiscount(double calcDiscount) {
        this.calcDiscount = calcDiscount;
    }

    /**
     * The item map must not be null, since item.get is called on it without a check.
     */
    public InitValue(Map<String,Object> item) {
        num = 0;
        claimAmount = 0;
        discount = 0;
        price = 0;
        zk= 0;
        num = 0;
        if(item.get("quantity") != null && NumberUtils.isNumStr(item.get("quantity").toString())) {
            num = Double.parseDouble(item.get("quantity").toString());
        }

        if(item.get("zzkbetr") != null && NumberUtils.isNumStr(item.get("zzkbetr").toString())) {
            zk = Double.parseDouble(item.get("zzkbetr").toString());
        }

        if(item.get("conditionamount1") != null && NumberUtils.isNumStr(item.get("conditionamount1").toString())) {
            price = Double.parseDouble(item.get("conditionamount1").toString());
        }

        // Every "-" is removed before the check and the parse, so "-15.5" is stored as 15.5;
        // claimAmount and discount, read the same way, are kept as magnitudes.
        if(item.get("conditionamount3") != null && NumberUtils.isNumStr(item.get("conditionamount3").toString().replace("-",""))) {
            claimAmount = Double.parseDouble(item.get("conditionamount3").toString().replace("-",""));
        }

        if(item.get("conditionamount2") != null && NumberUtils.isNumStr(item.get("conditionamount2").toString().replace("-",""))) {
            discount = Double.parseDouble(item.get("conditionamount2").toString().replace("-",""));
        }

        // Uses discount after sign removal, so a stored "-20" enters this step as 20, passed to
        // NumberUtils.subtract against 100.0 and then to NumberUtils.divide by 100.0.
        calcDiscount = NumberUtils.divide(NumberUtils.subtract(100.0,discount),100.0);

        // Only price and num enter the total; for price "12.5" and quantity "4" this calls
        // NumberUtils.multiply(12.5, 4.0), and zk, claimAmount and discount play no part.
        total = NumberUtils.multiply(price,num);

    }
}
