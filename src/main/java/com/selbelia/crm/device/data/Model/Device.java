/*
 * Holds one device record that Gson parses from the backend's JSON, with each field bound to its
 * upper-case key through @SerializedName. Almost every value, counts and measures included, is
 * kept as the text received, and only the incomplete-order count is an int. The coordinate getters
 * parse longitude and latitude on each call and fall back to -1.0. needDecoderAddress builds on
 * those getters, while hasDecoderAddress checks only the stored address text. Together the two
 * report whether usable coordinates exist and whether an address is already present.
 */
package com.selbelia.crm.device.data.Model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class Device {
    //设备ID
    @SerializedName("SB_BH")
    private String deviceId;//设备ID
    @SerializedName("SB_MC")
    private String deviceName;//设备名称
    @SerializedName("CPZ_MC")
    private String productName;//产品组名称
    @SerializedName("GPS_ZT")
    private String gpsStatus;//GPS状态
    /**
     * Unlike the other order counts this is an int, so an absent key reads as 0 rather than null.
     */
    @SerializedName("COUNT_WWG_ORDER")
    private int incompleteOrderBindNumber;//未完工工单数量
    @SerializedName("ZJXSLC")
    private String mileage;//最近行驶里程
    /**
     * Kept as text; getDeviceLongDouble and getDeviceLatDouble parse it on demand.
     */
    @SerializedName("JD")
    private String deviceLong;//经度
    @SerializedName("WD")
    private String deviceLat;//纬度
    /**
     * Work time, volume and fuel values are strings as received; this class does no number or unit
     * conversion on them.
     */
    @SerializedName("ZJGZSJ")
    private String workTime;//最近工作时间
    @SerializedName("ZJGZFL")
    private String squareQuantity;//最近工作方量
    @SerializedName("ZYH")
    private String TotaloilConsumption;//总油耗
    @SerializedName("GZYH")
    private String oilConsumption;//最近工作油耗
    @SerializedName("GPS_ZHDWSJ")
    private String gpsLocationTime;//GPS最后定位时间
    @SerializedName("ZJFWSJ")
    private String latelyServiceDate;//最近一次服务日期
    @SerializedName("LXSC")
    private String offlineTime;//连续无信号时长
    /**
     * Held as text; this class does not interpret the flag's values.
     */
    @SerializedName("UPKEEP_FLAG")
    private String upkeepFlag;//是否保养提醒
    @SerializedName("XC")
    private String county;//县
    /**
     * Whether this is empty is all that hasDecoderAddress checks.
     */
    @SerializedName("XZQY")
    private String deviceAddress;//设备位置
    @SerializedName("CS")
    private String city;//市
    @SerializedName("SF")
    private String province;//省
    @SerializedName("SJGMR_BH")
    private String buyerNumber;//授权买主编号
    @SerializedName("SJGMR_MC")
    private String buyerName;//授权买主名称
    @SerializedName("MYGMR_BH")
    private String TruebuyerNumber;//实际买主编号
    @SerializedName("MYGMR_MC")
    private String TruebuyerName;//实际买主名称
    @SerializedName("SYB_BH")
    private String branchNumber;//事业部编号
    @SerializedName("SYB_MC")
    private String branchName;//事业部名称
    @SerializedName("SSDLS_BH")
    private String agentNumber;//代理商编号
    @SerializedName("SSDLS_MC")
    private String agentName;//代理商名称
    @SerializedName("FWWD_BH")
    private String dotNumber;//服务网点编号
    @SerializedName("FWWD_MC")
    private String dotName;//服务网点名称
    @SerializedName("FWZR_BH")
    private String serviceDirectorBp;//服务主任id
    @SerializedName("FWZR_MC")
    private String serviceDirectorName;//服务主任名称
    @SerializedName("FWGCS_BH")
    private String engineerBp;//服务工程师id
    @SerializedName("FWGCS_MC")
    private String engineerName;//服务工程师名称
    /**
     * Like the two counts after it, this is held as a String, so callers must parse it themselves.
     */
    @SerializedName("COUNT_FW_ORDER")
    private String serviceOrderBindNumber;//退服务单数量
    @SerializedName("COUNT_ZQ_ORDER")
    private String callOrderBindNumber;//退召去数量
    @SerializedName("COUNT_BY_ORDER")
    private String maintainOrderBindNumber;//退保养单数量
    /**
     * The accessors return and replace fields exactly as stored, with no checks; fields absent
     * from the JSON read as null.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(String gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    /**
     * Raw longitude text, possibly null; use getDeviceLongDouble for a number.
     */
    public String getDeviceLong() {
        return deviceLong;
    }

    public void setDeviceLong(String deviceLong) {
        this.deviceLong = deviceLong;
    }

    public String getDeviceLat() {
        return deviceLat;
    }

    /**
     * Parses deviceLat on every call, so the result follows setDeviceLat. "30.6" yields 30.6;
     * null, empty or non-numeric text is caught, logged and yields -1.0.
     */
    public double getDeviceLatDouble() {
        // -1.0 marks a failed parse; needDecoderAddress treats it as unusable because it is not
        // above zero.
        double result = -1.0;
        try {
            result = Double.parseDouble(deviceLat);
        } catch (Exception e) {
            Log.e("Device", "getDeviceLatDouble< " + deviceLat + " > error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Uses the same approach for longitude: "114.3" yields 114.3, and anything unparsable yields
     * -1.0 after logging.
     */
    public double getDeviceLongDouble() {
        double result = -1.0;
        try {
            result = Double.parseDouble(deviceLong);
        } catch (Exception e) {
            Log.e("Device", "getDeviceLongDouble< " + deviceLong + " > error: " + e.getMessage());
        }
        return result;
    }


    /**
     * Changing the text immediately changes getDeviceLatDouble and needDecoderAddress, since
     * neither one stores a parsed value.
     */
    public void setDeviceLat(String deviceLat) {
        this.deviceLat = deviceLat;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * A non-empty value here makes hasDecoderAddress return true.
     */
    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getSquareQuantity() {
        return squareQuantity;
    }

    public void setSquareQuantity(String squareQuantity) {
        this.squareQuantity = squareQuantity;
    }

    public String getOilConsumption() {
        return oilConsumption;
    }

    public void setOilConsumption(String oilConsumption) {
        this.oilConsumption = oilConsumption;
    }

    public String getTotaloilConsumption() {
        return TotaloilConsumption;
    }

    /**
     * Assigns without this because the field's capitalised name differs from the parameter.
     */
    public void setTotaloilConsumption(String totaloilConsumption) {
        TotaloilConsumption = totaloilConsumption;
    }

    public String getGpsLocationTime() {
        return gpsLocationTime;
    }

    public void setGpsLocationTime(String gpsLocationTime) {
        this.gpsLocationTime = gpsLocationTime;
    }

    public String getLatelyServiceDate() {
        return latelyServiceDate;
    }

    public void setLatelyServiceDate(String latelyServiceDate) {
        this.latelyServiceDate = latelyServiceDate;
    }

    public String getBuyerNumber() {
        return buyerNumber;
    }

    public void setBuyerNumber(String buyerNumber) {
        this.buyerNumber = buyerNumber;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getTruebuyerNumber() {
        return TruebuyerNumber;
    }

    /**
     * Like setTotaloilConsumption, this assigns the capitalised field directly.
     */
    public void setTruebuyerNumber(String truebuyerNumber) {
        TruebuyerNumber = truebuyerNumber;
    }

    public String getTruebuyerName() {
        return TruebuyerName;
    }

    public void setTruebuyerName(String truebuyerName) {
        TruebuyerName = truebuyerName;
    }

    public String getBranchNumber() {
        return branchNumber;
    }

    public void setBranchNumber(String branchNumber) {
        this.branchNumber = branchNumber;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getAgentNumber() {
        return agentNumber;
    }

    public void setAgentNumber(String agentNumber) {
        this.agentNumber = agentNumber;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getDotNumber() {
        return dotNumber;
    }

    public void setDotNumber(String dotNumber) {
        this.dotNumber = dotNumber;
    }

    public String getDotName() {
        return dotName;
    }

    public void setDotName(String dotName) {
        this.dotName = dotName;
    }

    public String getServiceDirectorBp() {
        return serviceDirectorBp;
    }

    public void setServiceDirectorBp(String serviceDirectorBp) {
        this.serviceDirectorBp = serviceDirectorBp;
    }

    public String getServiceDirectorName() {
        return serviceDirectorName;
    }

    public void setServiceDirectorName(String serviceDirectorName) {
        this.serviceDirectorName = serviceDirectorName;
    }

    public String getEngineerBp() {
        return engineerBp;
    }

    public void setEngineerBp(String engineerBp) {
        this.engineerBp = engineerBp;
    }

    public String getEngineerName() {
        return engineerName;
    }

    public void setEngineerName(String engineerName) {
        this.engineerName = engineerName;
    }

    public String getServiceOrderBindNumber() {
        return serviceOrderBindNumber;
    }

    public void setServiceOrderBindNumber(String serviceOrderBindNumber) {
        this.serviceOrderBindNumber = serviceOrderBindNumber;
    }

    public String getCallOrderBindNumber() {
        return callOrderBindNumber;
    }

    public void setCallOrderBindNumber(String callOrderBindNumber) {
        this.callOrderBindNumber = callOrderBindNumber;
    }

    public String getMaintainOrderBindNumber() {
        return maintainOrderBindNumber;
    }

    public void setMaintainOrderBindNumber(String maintainOrderBindNumber) {
        this.maintainOrderBindNumber = maintainOrderBindNumber;
    }

    /**
     * Returns 0 when the count was never set or was absent from the JSON.
     */
    public int getIncompleteOrderBindNumber() {
        return incompleteOrderBindNumber;
    }

    public void setIncompleteOrderBindNumber(int incompleteOrderBindNumber) {
        this.incompleteOrderBindNumber = incompleteOrderBindNumber;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public String getUpkeepFlag() {
        return upkeepFlag;
    }

    public void setUpkeepFlag(String upkeepFlag) {
        this.upkeepFlag = upkeepFlag;
    }


    /**
     * Null and "" both count as no address; any other text, even whitespace, counts as present.
     */
    public boolean hasDecoderAddress() {
        return !TextUtils.isEmpty(deviceAddress);
    }

    /**
     * Both coordinates must parse to values strictly above zero. Longitude "114.3" with latitude
     * "30.6" gives true, while a failed parse (-1.0), an exact 0 or any negative coordinate gives
     * false. Longitude is parsed first; if it fails, && skips latitude and only one error is
     * logged.
     */
    public boolean needDecoderAddress() {
        return getDeviceLongDouble() > 0.0 && getDeviceLatDouble() > 0.0;
    }

    /**
     * Shows only the name, for example "deviceName: null" when it is unset; all other fields are
     * left out.
     */
    @Override
    public String toString() {
        return "deviceName: " + deviceName;
    }
}
