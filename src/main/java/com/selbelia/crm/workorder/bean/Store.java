/*
 * Pairs a zzlgorth value with its zzlgorthDes text in two String fields with plain getters and
 * setters.
 */
package com.selbelia.crm.workorder.bean;

public class Store
{
    private String zzlgorth ;
    private String zzlgorthDes;

    public String getZzlgorth()
    {
        return zzlgorth;
    }

    public String getZzlgorthDes()
    {
        return zzlgorthDes;
    }

    public void setZzlgorth(String zzlgorth)
    {
        this.zzlgorth = zzlgorth;
    }

    public void setZzlgorthDes(String zzlgorthDes)
    {
        this.zzlgorthDes = zzlgorthDes;
    }
}
