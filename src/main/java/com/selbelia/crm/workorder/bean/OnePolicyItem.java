/*
 * Holds one item's worth of text values as plain mutable state: 37 String fields, each with one
 * getter that returns it and one setter that overwrites it, and no other logic. Nothing is parsed,
 * checked or converted, so a field holds exactly the text last set, and a field never set stays
 * null. Fields are declared in three places in the class body, but Java instance fields are
 * visible to every method wherever they appear, so the scattered order has no effect.
 */
package com.selbelia.crm.workorder.bean;

public class OnePolicyItem {
    /**
     * Field names are kept exactly as they stand, in capitals and with underscores, so any code
     * that maps keys to these fields by field name needs the same spelling and case.
     */
    private String ZZCTS;
    private String ZOBJECT_ID;
    private String ITEM_NO;
    private String SFYLA;
    private String YZXCC;
    private String DLAYQJE;
    private String SJGMR;
    private String SFYPJ;
    private String ZYQJE;
    private String DSFKY;
    private String ZHKFXFL;
    private String DLSBH;
    private String ZGUID;
    private String YTJTS;
    private String EQQTY;
    private String QSBDE;
    private String BDSFQS;
    private String HEADER;
    private String SFDLA;
    private String YCFWZXCLJE;
    private String ZXSSD;
    private String SFZXLA;
    private String NRSXBZXD;
    private String ZFICCONT_NO;
    private String YCFWZXTDJE;
    private String YDJWZXJE;
    private String FGYCC;
    private String KTBCS;
    private String ZZBUYOUT_T;
    private String ZZPAYBUYOUT;
    private String ZPJJE;
    private String KTJTS;

    /**
     * Accessor names append the field name unchanged after get or set. Under the JavaBeans
     * Introspector rule, a name whose first two letters are both capitals keeps its case, so
     * getZHKFXFL yields the property ZHKFXFL and getITEM_NO yields ITEM_NO, matching the fields
     * one to one.
     */
    public String getZHKFXFL() {
        return ZHKFXFL;
    }

    /**
     * Setters store the reference as given, including null or an empty string, and replace any
     * earlier value.
     */
    public void setZHKFXFL(String ZHKFXFL) {
        this.ZHKFXFL = ZHKFXFL;
    }

    public String getZZPAYBUYOUT() {
        return ZZPAYBUYOUT;
    }

    public void setZZPAYBUYOUT(String ZZPAYBUYOUT) {
        this.ZZPAYBUYOUT = ZZPAYBUYOUT;
    }

    public String getHEADER() {
        return HEADER;
    }

    public void setHEADER(String HEADER) {
        this.HEADER = HEADER;
    }

    public String getDSFKY() {
        return DSFKY;
    }

    public void setDSFKY(String DSFKY) {
        this.DSFKY = DSFKY;
    }

    public String getSFYPJ() {
        return SFYPJ;
    }

    public void setSFYPJ(String SFYPJ) {
        this.SFYPJ = SFYPJ;
    }

    public String getQSBDE() {
        return QSBDE;
    }

    public void setQSBDE(String QSBDE) {
        this.QSBDE = QSBDE;
    }

    public String getDLSBH() {
        return DLSBH;
    }

    public void setDLSBH(String DLSBH) {
        this.DLSBH = DLSBH;
    }

    public String getKTJTS() {
        return KTJTS;
    }

    public void setKTJTS(String KTJTS) {
        this.KTJTS = KTJTS;
    }

    public String getYCFWZXTDJE() {
        return YCFWZXTDJE;
    }

    public void setYCFWZXTDJE(String YCFWZXTDJE) {
        this.YCFWZXTDJE = YCFWZXTDJE;
    }

    public String getBDSFQS() {
        return BDSFQS;
    }

    public void setBDSFQS(String BDSFQS) {
        this.BDSFQS = BDSFQS;
    }

    public String getZOBJECT_ID() {
        return ZOBJECT_ID;
    }

    public void setZOBJECT_ID(String ZOBJECT_ID) {
        this.ZOBJECT_ID = ZOBJECT_ID;
    }

    public String getDLAYQJE() {
        return DLAYQJE;
    }

    public void setDLAYQJE(String DLAYQJE) {
        this.DLAYQJE = DLAYQJE;
    }

    /**
     * SYBBH and SFYDF are declared further down the class; reading them here before their
     * declaration is legal because they are instance fields, not locals.
     */
    public String getSYBBH() {
        return SYBBH;
    }

    public void setSYBBH(String SYBBH) {
        this.SYBBH = SYBBH;
    }

    public String getSFYDF() {
        return SFYDF;
    }

    public void setSFYDF(String SFYDF) {
        this.SFYDF = SFYDF;
    }

    public String getZYQJE() {
        return ZYQJE;
    }

    public void setZYQJE(String ZYQJE) {
        this.ZYQJE = ZYQJE;
    }

    /**
     * These two, like RJGSS, EQUNR and ZYQQS below, start as null like every other field until
     * their setters run.
     */
    private String SYBBH;
    private String SFYDF;

    public String getYZXCC() {
        return YZXCC;
    }

    public void setYZXCC(String YZXCC) {
        this.YZXCC = YZXCC;
    }

    public String getSFDLA() {
        return SFDLA;
    }

    public void setSFDLA(String SFDLA) {
        this.SFDLA = SFDLA;
    }

    public String getRJGSS() {
        return RJGSS;
    }

    public void setRJGSS(String RJGSS) {
        this.RJGSS = RJGSS;
    }

    public String getZFICCONT_NO() {
        return ZFICCONT_NO;
    }

    public void setZFICCONT_NO(String ZFICCONT_NO) {
        this.ZFICCONT_NO = ZFICCONT_NO;
    }

    public String getYCFWZXCLJE() {
        return YCFWZXCLJE;
    }

    public void setYCFWZXCLJE(String YCFWZXCLJE) {
        this.YCFWZXCLJE = YCFWZXCLJE;
    }

    public String getYTJTS() {
        return YTJTS;
    }

    public void setYTJTS(String YTJTS) {
        this.YTJTS = YTJTS;
    }

    public String getZXSSD() {
        return ZXSSD;
    }

    public void setZXSSD(String ZXSSD) {
        this.ZXSSD = ZXSSD;
    }

    public String getYDJWZXJE() {
        return YDJWZXJE;
    }

    public void setYDJWZXJE(String YDJWZXJE) {
        this.YDJWZXJE = YDJWZXJE;
    }

    public String getFGYCC() {
        return FGYCC;
    }

    public void setFGYCC(String FGYCC) {
        this.FGYCC = FGYCC;
    }

    public String getSFZXLA() {
        return SFZXLA;
    }

    public void setSFZXLA(String SFZXLA) {
        this.SFZXLA = SFZXLA;
    }

    public String getZGUID() {
        return ZGUID;
    }

    public void setZGUID(String ZGUID) {
        this.ZGUID = ZGUID;
    }

    public String getNRSXBZXD() {
        return NRSXBZXD;
    }

    public void setNRSXBZXD(String NRSXBZXD) {
        this.NRSXBZXD = NRSXBZXD;
    }

    public String getEQQTY() {
        return EQQTY;
    }

    public void setEQQTY(String EQQTY) {
        this.EQQTY = EQQTY;
    }

    public String getKTBCS() {
        return KTBCS;
    }

    public void setKTBCS(String KTBCS) {
        this.KTBCS = KTBCS;
    }

    public String getSFYLA() {
        return SFYLA;
    }

    public void setSFYLA(String SFYLA) {
        this.SFYLA = SFYLA;
    }

    /**
     * Returns a field declared further down, next to ZYQQS, with its own independent getter and
     * setter pair.
     */
    public String getEQUNR() {
        return EQUNR;
    }

    public void setEQUNR(String EQUNR) {
        this.EQUNR = EQUNR;
    }

    public String getZZCTS() {
        return ZZCTS;
    }

    public void setZZCTS(String ZZCTS) {
        this.ZZCTS = ZZCTS;
    }

    /**
     * Declared between accessor pairs rather than with the main block of fields; the placement
     * changes neither its default value nor its access.
     */
    private String RJGSS;

    public String getITEM_NO() {
        return ITEM_NO;
    }

    public void setITEM_NO(String ITEM_NO) {
        this.ITEM_NO = ITEM_NO;
    }

    public String getSJGMR() {
        return SJGMR;
    }

    public void setSJGMR(String SJGMR) {
        this.SJGMR = SJGMR;
    }

    public String getZYQQS() {
        return ZYQQS;
    }

    public void setZYQQS(String ZYQQS) {
        this.ZYQQS = ZYQQS;
    }

    private String EQUNR;
    private String ZYQQS;

    /**
     * ZZBUYOUT_T and ZZPAYBUYOUT are two independent fields, so setting one leaves the other
     * untouched.
     */
    public String getZZBUYOUT_T() {
        return ZZBUYOUT_T;
    }

    public void setZZBUYOUT_T(String ZZBUYOUT_T) {
        this.ZZBUYOUT_T = ZZBUYOUT_T;
    }

    public String getZPJJE() {
        return ZPJJE;
    }

    public void setZPJJE(String ZPJJE) {
        // Setting ZPJJE stores text only; a caller that needs it as a number must convert it
        // itself.
        this.ZPJJE = ZPJJE;
    }
}
