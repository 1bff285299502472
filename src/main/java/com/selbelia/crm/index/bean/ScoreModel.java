/*
 * Gson target for an engineer's basic score record: three codes, their matching descriptions, a
 * points value and six medal slots, each read from an upper-case JSON key. Every field is a
 * String, so any numeric handling of the score is left to the caller.
 */
package com.selbelia.crm.index.bean;

import com.google.gson.annotations.SerializedName;

public class ScoreModel {

    /**
     * Each code field pairs with a field ending in _d, which is read from the same JSON key with a
     * _DES suffix.
     */
    @SerializedName("SYBBH")
    String syb;
    @SerializedName("AJPARTNER")
    String aj;
    @SerializedName("SRVBP")
    String bp;
    /**
     * score comes from SRVBP_POINTS and stays a string; a missing key leaves it null rather than
     * zero.
     */
    @SerializedName("SRVBP_POINTS")
    String score;
    @SerializedName("SYBBH_DES")
    String syb_d;
    @SerializedName("AJPARTNER_DES")
    String aj_d;
    @SerializedName("SRVBP_DES")
    String bp_d;

    /**
     * m1 to m6 map in order to MEDALS01 through MEDALS06. The fields are package-private, so code
     * in the same package can read them without the getters.
     */
    @SerializedName("MEDALS01")
    String m1;
    @SerializedName("MEDALS02")
    String m2;
    @SerializedName("MEDALS03")
    String m3;
    @SerializedName("MEDALS04")
    String m4;
    @SerializedName("MEDALS05")
    String m5;
    @SerializedName("MEDALS06")
    String m6;

    public String getSyb() {
        return syb;
    }

    public void setSyb(String syb) {
        this.syb = syb;
    }

    public String getAj() {
        return aj;
    }

    public void setAj(String aj) {
        this.aj = aj;
    }

    public String getBp() {
        return bp;
    }

    public void setBp(String bp) {
        this.bp = bp;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSyb_d() {
        return syb_d;
    }

    public void setSyb_d(String syb_d) {
        this.syb_d = syb_d;
    }

    public String getAj_d() {
        return aj_d;
    }

    public void setAj_d(String aj_d) {
        this.aj_d = aj_d;
    }

    public String getBp_d() {
        return bp_d;
    }

    public void setBp_d(String bp_d) {
        this.bp_d = bp_d;
    }

    public String getM1() {
        return m1;
    }

    public void setM1(String m1) {
        this.m1 = m1;
    }

    public String getM2() {
        return m2;
    }

    public void setM2(String m2) {
        this.m2 = m2;
    }

    public String getM3() {
        return m3;
    }

    public void setM3(String m3) {
        this.m3 = m3;
    }

    public String getM4() {
        return m4;
    }

    public void setM4(String m4) {
        this.m4 = m4;
    }

    public String getM5() {
        return m5;
    }

    public void setM5(String m5) {
        this.m5 = m5;
    }

    public String getM6() {
        return m6;
    }

    public void setM6(String m6) {
        this.m6 = m6;
    }
}
