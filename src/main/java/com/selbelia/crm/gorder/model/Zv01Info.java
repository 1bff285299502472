/*
 * Holds a detail block attached to a PreOrderData through its zv01Info field. It carries
 * description and remark text, cost center, a measure-type code, a test date string, whole-number
 * work hours and travel fee, an inventory location code with its description, two zz-prefixed
 * strings and a list of ReplaceInfo entries. It is a Serializable bean of getters and setters with
 * no derived values. Because PreOrderData.clone copies only the reference, a clone and its
 * original share one Zv01Info instance and its replacement list.
 */
package com.selbelia.crm.gorder.model;

import com.prilanor.test.TestListType;

import java.io.Serializable;
import java.util.List;

public class Zv01Info implements Serializable {
    private String description; // 描述
    private String zztechupgrdnum;
    private String zzupGrade;
    private String zzfycd;//措施类型编号
    private String costCenter;//成本中心名称
    private String beiz; //备注
    /**
     * Kept as a string; nothing here parses or validates the date, so any format check belongs to
     * the caller.
     */
    private String techcomDate; //测试日期
    /**
     * An int, so fractional hours cannot be stored, and an unset value reads 0.
     */
    private int workhoure;//处理工时
    /**
     * Names the list's element class for the com.prilanor.test annotations. Keep it equal to the List
     * type argument. The list is null until set.
     */
    @TestListType(listType=ReplaceInfo.class)
    private List<ReplaceInfo>replaceInfo;
    /**
     * An int like workhoure, so it reads 0 when unset and holds whole amounts only.
     */
    private int travelFee; // 路费
    private String inventoryLocation; // 库存地点
    private String inventoryLocationDesc; // 库存描述

    public String getZztechupgrdnum() {
        return zztechupgrdnum;
    }

    public void setZztechupgrdnum(String zztechupgrdnum) {
        this.zztechupgrdnum = zztechupgrdnum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getZzupGrade() {
        return zzupGrade;
    }

    public void setZzupGrade(String zzupGrade) {
        this.zzupGrade = zzupGrade;
    }

    public String getZzfycd() {
        return zzfycd;
    }

    public void setZzfycd(String zzfycd) {
        this.zzfycd = zzfycd;
    }

    public String getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(String costCenter) {
        this.costCenter = costCenter;
    }

    public String getBeiz() {
        return beiz;
    }

    public void setBeiz(String beiz) {
        this.beiz = beiz;
    }

    public int getWorkhoure() {
        return workhoure;
    }

    public void setWorkhoure(int workhoure) {
        this.workhoure = workhoure;
    }

    /**
     * Returns the stored list itself, so edits through it change this object and every
     * PreOrderData clone that shares it.
     */
    public List<ReplaceInfo> getReplaceInfo() {
        return replaceInfo;
    }

    public void setReplaceInfo(List<ReplaceInfo> replaceInfo) {
        this.replaceInfo = replaceInfo;
    }

    public int getTravelFee() {
        return travelFee;
    }

    public void setTravelFee(int travelFee) {
        this.travelFee = travelFee;
    }

    public String getTechcomDate() {
        return techcomDate;
    }

    public void setTechcomDate(String techcomDate) {
        this.techcomDate = techcomDate;
    }

    public String getInventoryLocationDesc() {
        return inventoryLocationDesc;
    }

    public void setInventoryLocationDesc(String inventoryLocationDesc) {
        this.inventoryLocationDesc = inventoryLocationDesc;
    }

    public String getInventoryLocation() {
        return inventoryLocation;
    }

    public void setInventoryLocation(String inventoryLocation) {
        this.inventoryLocation = inventoryLocation;
    }
}
