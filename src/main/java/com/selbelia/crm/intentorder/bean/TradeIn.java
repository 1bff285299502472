/*
 * Carries one trade-in record for an intent order, describing the old machine, its valuation and
 * the vouchers applied, as plain mutable strings. Each field has one getter and one setter with no
 * validation or defaults, so a field is null until set. Prices, hours and voucher values are text,
 * so any arithmetic or formatting is left to the code that fills or reads the object.
 */
package com.selbelia.crm.intentorder.bean;

/**
 * 登记意向订单-意向订单提交参数对象(以旧换新)
 */
public class TradeIn {
    /**
     * Identifies this trade-in entry; nothing in the class makes it unique or non-null.
     */
    private String recordId;// 记录标识
    private String zzzygprodname;// 原工程机械名称
    private String zzoldmachbrand;// 原工程机械品牌
    private String zzzcpxh;// 原设备类型
    private String zzoriequipmentno;// 原产品出厂编号
    /**
     * Usage hours and years of use are stored as entered, with no unit conversion or range check.
     */
    private String zzfld0000wj;// 原工程机械使用小时
    private String zzfld0001rq;// 原工程机械使用年限
    /**
     * Assessed price, market price and deduction amount are independent strings; nothing here
     * derives the deduction from the other two.
     */
    private String zzoldmevaluate;// 评估价格
    private String zzrecycleprice;// 投放市场价格
    private String zzresistamount;// 抵扣金额
    private String zzremark;// 备注
    /**
     * Both voucher face values are text, so a caller that totals them must parse them first.
     */
    private String zzzquantity;// 电子换新券电子面值
    private String zzdwnum;// 换新抵货款券电子面值
    /**
     * Free-form status text; no allowed values are enforced here.
     */
    private String tradeMode;// 状态

    /**
     * Each accessor returns or stores the field exactly as given, including null or an empty
     * string.
     */
    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getZzzygprodname() {
        return zzzygprodname;
    }

    public void setZzzygprodname(String zzzygprodname) {
        this.zzzygprodname = zzzygprodname;
    }

    public String getZzoldmachbrand() {
        return zzoldmachbrand;
    }

    public void setZzoldmachbrand(String zzoldmachbrand) {
        this.zzoldmachbrand = zzoldmachbrand;
    }

    public String getZzzcpxh() {
        return zzzcpxh;
    }

    public void setZzzcpxh(String zzzcpxh) {
        this.zzzcpxh = zzzcpxh;
    }

    public String getZzoriequipmentno() {
        return zzoriequipmentno;
    }

    public void setZzoriequipmentno(String zzoriequipmentno) {
        this.zzoriequipmentno = zzoriequipmentno;
    }

    public String getZzfld0000wj() {
        return zzfld0000wj;
    }

    public void setZzfld0000wj(String zzfld0000wj) {
        this.zzfld0000wj = zzfld0000wj;
    }

    public String getZzfld0001rq() {
        return zzfld0001rq;
    }

    public void setZzfld0001rq(String zzfld0001rq) {
        this.zzfld0001rq = zzfld0001rq;
    }

    public String getZzoldmevaluate() {
        return zzoldmevaluate;
    }

    public void setZzoldmevaluate(String zzoldmevaluate) {
        this.zzoldmevaluate = zzoldmevaluate;
    }

    public String getZzrecycleprice() {
        return zzrecycleprice;
    }

    public void setZzrecycleprice(String zzrecycleprice) {
        this.zzrecycleprice = zzrecycleprice;
    }

    public String getZzresistamount() {
        return zzresistamount;
    }

    public void setZzresistamount(String zzresistamount) {
        this.zzresistamount = zzresistamount;
    }

    public String getZzremark() {
        return zzremark;
    }

    public void setZzremark(String zzremark) {
        this.zzremark = zzremark;
    }

    public String getZzzquantity() {
        return zzzquantity;
    }

    public void setZzzquantity(String zzzquantity) {
        this.zzzquantity = zzzquantity;
    }

    public String getZzdwnum() {
        return zzdwnum;
    }

    public void setZzdwnum(String zzdwnum) {
        this.zzdwnum = zzdwnum;
    }

    public String getTradeMode() {
        return tradeMode;
    }

    public void setTradeMode(String tradeMode) {
        this.tradeMode = tradeMode;
    }
}
