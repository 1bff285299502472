/*
 * Plain data holder of twelve string fields, each with a getter and setter that store and return
 * the value unchanged. Nothing is validated, defaulted or derived, so every field is null until it
 * is set.
 */
package com.selbelia.crm.workorder.bean;

public class BreakdownList
{
    private String zzGzgs;

        public String getZzGzgs() {
            return zzGzgs;
        }

        public void setZzGzgs(String zzGzgs) {
            this.zzGzgs = zzGzgs;
        }
    private String zzGzgsT;

        public String getZzGzgsT() {
            return zzGzgsT;
        }

        public void setZzGzgsT(String zzGzgsT) {
            this.zzGzgsT = zzGzgsT;
        }
    private String zzzbroklocation1;

    public String getZzzbroklocation1 ()
    {
        return zzzbroklocation1;
    }

    public void setZzzbroklocation1 (String zzzbroklocation1)
    {
        this.zzzbroklocation1 = zzzbroklocation1;
    }

    private String zzzbroklocation2;

    public String getZzzbroklocation2 ()
    {
        return zzzbroklocation2;
    }

    public void setZzzbroklocation2 (String zzzbroklocation2)
    {
        this.zzzbroklocation2 = zzzbroklocation2;
    }

    private String zzzbroktype;

    public String getZzzbroktype ()
    {
        return zzzbroktype;
    }

    public void setZzzbroktype (String zzzbroktype)
    {
        this.zzzbroktype = zzzbroktype;
    }

    private String zzbrokdesc;

    public String getZzbrokdesc ()
    {
        return zzbrokdesc;
    }

    public void setZzbrokdesc (String zzbrokdesc)
    {
        this.zzbrokdesc = zzbrokdesc;
    }

    private String zzlocationt1;

    public String getZzlocationt1 ()
    {
        return zzlocationt1;
    }

    public void setZzlocationt1 (String zzlocationt1)
    {
        this.zzlocationt1 = zzlocationt1;
    }

    private String zzlocationt2;

    public String getZzlocationt2 ()
    {
        return zzlocationt2;
    }

    public void setZzlocationt2 (String zzlocationt2)
    {
        this.zzlocationt2 = zzlocationt2;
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

    private String recordId;

    public String getRecordId ()
    {
        return recordId;
    }

    public void setRecordId (String recordId)
    {
        this.recordId = recordId;
    }

    public String getZzlocationt3() {
        return zzlocationt3;
    }

    public void setZzlocationt3(String zzlocationt3) {
        this.zzlocationt3 = zzlocationt3;
    }

    private String zzlocationt3;

    /**
     * The third location field is spelled zzbroklocation3 with two leading z's while the first two
     * use three, so its accessor names follow that spelling.
     */
    public String getZzbroklocation3() {
        return zzbroklocation3;
    }

    public void setZzbroklocation3(String zzbroklocation3) {
        this.zzbroklocation3 = zzbroklocation3;
    }

    private String zzbroklocation3;

}
