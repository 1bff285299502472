/*
 * Data holder for one order item line that keeps every value, numeric ones included, as a String
 * with a plain getter and setter. Several field names match the map keys that InitValue,
 * VirtualMaterial and MaterialUtils read, such as quantity, zzkbetr, conditionamount1 to
 * conditionamount3, orderedProd and zzrepairecode. Nothing here converts or checks them, so
 * parsing is left to the callers.
 */
package com.selbelia.crm.workorder.bean;

public class ItemList
{
    private String price;

    public String getPrice ()
    {
        return price;
    }

    public void setPrice (String price)
    {
        this.price = price;
    }

    private String guid;

    public String getGuid ()
    {
        return guid;
    }

    public void setGuid (String guid)
    {
        this.guid = guid;
    }

    /**
     * An empty or null repair code together with an empty orderedProd makes MaterialUtils.isEmpty
     * true for a row map with the same keys.
     */
    private String zzrepairecode;

    public String getZzrepairecode ()
    {
        return zzrepairecode;
    }

    public void setZzrepairecode (String zzrepairecode)
    {
        this.zzrepairecode = zzrepairecode;
    }

    /**
     * MaterialUtils.isReal reads this text: a value starting with ZSERV_ counts as not real, and
     * any other non-null value counts as real.
     */
    private String orderedProd;

    public String getOrderedProd ()
    {
        return orderedProd;
    }

    public void setOrderedProd (String orderedProd)
    {
        this.orderedProd = orderedProd;
    }

    private String description;

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    /**
     * InitValue multiplies the quantity by conditionamount1 to get its total; quantity "3" with
     * conditionamount1 "10.0" becomes multiply(10.0, 3.0).
     */
    private String quantity;

    public String getQuantity ()
    {
        return quantity;
    }

    public void setQuantity (String quantity)
    {
        this.quantity = quantity;
    }

    private String unit;
    public String getUnit ()
    {
        return unit;
    }

    public void setUnit (String unit)
    {
        this.unit = unit;
    }

    private String processQtyUnit;

    public String getProcessQtyUnit ()
    {
        return processQtyUnit;
    }

    public void setProcessQtyUnit (String processQtyUnit)
    {
        this.processQtyUnit = processQtyUnit;
    }

    /**
     * Kept as text; InitValue parses the map entry with the same key through isNumStr and
     * parseDouble, so a value failing that check counts as 0 there.
     */
    private String conditionamount1;

    public String getConditionamount1 ()
    {
        return conditionamount1;
    }

    public void setConditionamount1 (String conditionamount1)
    {
        this.conditionamount1 = conditionamount1;
    }

    /**
     * This field and conditionamount3 may carry a minus sign, because InitValue strips every "-"
     * from the same keys before parsing.
     */
    private String conditionamount2;

    public String getConditionamount2 ()
    {
        return conditionamount2;
    }

    public void setConditionamount2 (String conditionamount2)
    {
        this.conditionamount2 = conditionamount2;
    }

    private String conditionamount3;

    public String getConditionamount3 ()
    {
        return conditionamount3;
    }

    public void setConditionamount3 (String conditionamount3)
    {
        this.conditionamount3 = conditionamount3;
    }

    /**
     * Read elsewhere as a number: on a paid order a value above 0 keeps the virtual row's delete
     * control hidden.
     */
    private String zzkbetr;

    public String getZzkbetr ()
    {
        return zzkbetr;
    }

    public void setZzkbetr (String zzkbetr)
    {
        this.zzkbetr = zzkbetr;
    }

    private String zzspclasi;

    public String getZzspclasi ()
    {
        return zzspclasi;
    }

    public void setZzspclasi (String zzspclasi)
    {
        this.zzspclasi = zzspclasi;
    }

    private String mode;

    public String getMode ()
    {
        return mode;
    }

    public void setMode (String mode)
    {
        this.mode = mode;
    }

    public String getParentGuid() {
        return parentGuid;
    }

    public void setParentGuid(String parentGuid) {
        this.parentGuid = parentGuid;
    }

    private String parentGuid;

    private String zzifself;
    private String zzcontinfo;
    private String zzrecaddr;
    private String zzlgort;
    private String zpjzt;
    private String prodTypet;

    public String getZzifself() {
        return zzifself;
    }

    public void setZzifself(String zzifself) {
        this.zzifself = zzifself;
    }

    public String getZzcontinfo() {
        return zzcontinfo;
    }

    public void setZzcontinfo(String zzcontinfo) {
        this.zzcontinfo = zzcontinfo;
    }

    public String getZzrecaddr() {
        return zzrecaddr;
    }

    public void setZzrecaddr(String zzrecaddr) {
        this.zzrecaddr = zzrecaddr;
    }

    public String getZzlgort() {
        return zzlgort;
    }

    public void setZzlgort(String zzlgort) {
        this.zzlgort = zzlgort;
    }

    public String getZpjzt() {
        return zpjzt;
    }

    public void setZpjzt(String zpjzt) {
        this.zpjzt = zpjzt;
    }

    public String getProdTypet() {
        return prodTypet;
    }

    public void setProdTypet(String prodTypet) {
        this.prodTypet = prodTypet;
    }

    private String zzfld0004yd;
    private String zzfld0004yb;

    /**
     * Unlike the other accessors, these two pairs keep the field name lowercase after get and set,
     * so callers must use getzzfld0004yd and the others exactly as spelled.
     */
    public String getzzfld0004yd() {
        return zzfld0004yd;
    }

    public void setzzfld0004yd(String zzfld0004yd) {
        this.zzfld0004yd = zzfld0004yd;
    }

    public String getzzfld0004yb() {
        return zzfld0004yb;
    }

    public void setzzfld0004yb(String zzfld0004yb) {
        this.zzfld0004yb = zzfld0004yb;
    }
}
