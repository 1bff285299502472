/*
 * Holds one competitor product entry as plain String fields, each with a get/set pair. Nothing is
 * validated or converted, so quantity and price stay text and any parsing falls to the code that
 * reads them. recordId identifies the entry and flag marks whether it is new or changed. No field
 * has a default, so any field not yet set reads as null.
 */
package com.selbelia.crm.visit.bean;

public class Competitive {
    private String recordId;
    //标识（新建还是变更）
    private String flag;
    private String zzjpbrand; //品牌
    /**
     * Kept as text, like the price below; a value such as "3" must be parsed by whoever needs a
     * number.
     */
    private String zzquan; //数量
    private String zzpaymentype; //付款方式
    private String zzfavopolicy; //优惠政策
    private String zzygprodname;  //产品名称
    private String zzcpxh;  //产品型号
    private String zzmachineprice;   //成交价格
    private String zzprodconfig;  //产品配置
    private String zzprodstandard;//设备配置
    private String zzremarks; //备注

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getZzjpbrand() {
        return zzjpbrand;
    }

    public void setZzjpbrand(String zzjpbrand) {
        this.zzjpbrand = zzjpbrand;
    }

    public String getZzquan() {
        return zzquan;
    }

    public void setZzquan(String zzquan) {
        this.zzquan = zzquan;
    }

    public String getZzpaymentype() {
        return zzpaymentype;
    }

    public void setZzpaymentype(String zzpaymentype) {
        this.zzpaymentype = zzpaymentype;
    }

    public String getZzfavopolicy() {
        return zzfavopolicy;
    }

    public void setZzfavopolicy(String zzfavopolicy) {
        this.zzfavopolicy = zzfavopolicy;
    }

    public String getZzygprodname() {
        return zzygprodname;
    }

    public void setZzygprodname(String zzygprodname) {
        this.zzygprodname = zzygprodname;
    }

    public String getZzcpxh() {
        return zzcpxh;
    }

    public void setZzcpxh(String zzcpxh) {
        this.zzcpxh = zzcpxh;
    }

    public String getZzmachineprice() {
        return zzmachineprice;
    }

    public void setZzmachineprice(String zzmachineprice) {
        this.zzmachineprice = zzmachineprice;
    }

    public String getZzprodconfig() {
        return zzprodconfig;
    }

    public void setZzprodconfig(String zzprodconfig) {
        this.zzprodconfig = zzprodconfig;
    }

    public String getZzprodstandard() {
        return zzprodstandard;
    }

    public void setZzprodstandard(String zzprodstandard) {
        this.zzprodstandard = zzprodstandard;
    }

    public String getZzremarks() {
        return zzremarks;
    }

    public void setZzremarks(String zzremarks) {
        this.zzremarks = zzremarks;
    }
}
