/*
 * Carries one product line of an intent order as plain mutable strings, one getter and one setter
 * per field, with no validation, conversion or defaults. Every field stays null until its setter
 * is called. Quantities, values and service periods are all held as text, so any parsing or number
 * formatting is left to the code that fills or reads the object.
 */
package com.selbelia.crm.intentorder.bean;

/**
 * 登记意向订单-意向订单提交参数对象(结果)
 */
public class Equipment {
    /**
     * All fields are independent; setting one never changes another, and nothing ties guid,
     * numberInt and productId together here.
     */
    private String guid;// 标识
    private String numberInt;// 意向订单产品内部标识
    private String productId;// 产品标识
    private String description;// 产品描述
    private String zzconfig;// 配置
    /**
     * Kept as text rather than a number, so a value such as "2" or "2.000" passes through
     * unchanged and is never checked for being numeric or positive.
     */
    private String quantity;// 订单数量
    /**
     * Its note marks it as required, but no check exists in this class, so the code that builds
     * the object has to set it before the object is sent.
     */
    private String kmein;// 工程销售单位 ,此项为必输项
    /**
     * Net value, currency and amount are separate strings; nothing here converts between them or
     * keeps them consistent.
     */
    private String netValueMan;// 净值
    private String curr;// 货币
    private String amount;// 数值
    private String zztermofservice;// 服务期
    private String zzqaunit;// 服务时间单位
    private String zzqahour;// 服务时间量(下班)
    private String zzqamonth;// 服务周期
    /**
     * Free-form status text; no set of allowed values is enforced here.
     */
    private String itemMode;// 状态

    /**
     * Each accessor returns or stores the field exactly as given, including null or an empty
     * string.
     */
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getNumberInt() {
        return numberInt;
    }

    public void setNumberInt(String numberInt) {
        this.numberInt = numberInt;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getZzconfig() {
        return zzconfig;
    }

    public void setZzconfig(String zzconfig) {
        this.zzconfig = zzconfig;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getKmein() {
        return kmein;
    }

    public void setKmein(String kmein) {
        this.kmein = kmein;
    }

    public String getNetValueMan() {
        return netValueMan;
    }

    public void setNetValueMan(String netValueMan) {
        this.netValueMan = netValueMan;
    }

    public String getCurr() {
        return curr;
    }

    public void setCurr(String curr) {
        this.curr = curr;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getZztermofservice() {
        return zztermofservice;
    }

    public void setZztermofservice(String zztermofservice) {
        this.zztermofservice = zztermofservice;
    }

    public String getZzqamonth() {
        return zzqamonth;
    }

    public void setZzqamonth(String zzqamonth) {
        this.zzqamonth = zzqamonth;
    }

    public String getZzqahour() {
        return zzqahour;
    }

    public void setZzqahour(String zzqahour) {
        this.zzqahour = zzqahour;
    }

    public String getZzqaunit() {
        return zzqaunit;
    }

    public void setZzqaunit(String zzqaunit) {
        this.zzqaunit = zzqaunit;
    }

    public String getItemMode() {
        return itemMode;
    }

    public void setItemMode(String itemMode) {
        this.itemMode = itemMode;
    }
}
