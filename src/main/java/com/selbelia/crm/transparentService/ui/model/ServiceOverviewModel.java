/*
 * Holds one service order as read from a JSON record: Gson fills each field from the key named in
 * its @SerializedName annotation, and callers read it back through getters and setters. Nearly
 * every value, including times, coordinates, fees and flags, stays the raw String from the
 * payload, so parsing happens in callers; only theoryArrive and theoryFinish are ints. getTelNum,
 * getContactUsername and getTranslateAddress choose between stored fields by orderType (and
 * orderStatus), and getIsClaim turns the claim flag into a boolean. Their results are only
 * meaningful once those fields have been filled.
 */
package com.selbelia.crm.transparentService.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceOverviewModel implements Serializable {

    /**
     * arSolve and deLiverDate are declared apart from the other fields, but their accessors follow
     * the same pattern and sit at the end of the class.
     */
    @SerializedName("ZZAR_DEAL_R")  private  String arSolve;
    @SerializedName("ZZDELIVERDATE")    private  String deLiverDate;

    @SerializedName("OBJECT_ID")
    private String orderId;
    /**
     * orderType is the value that getTelNum, getContactUsername and getTranslateAddress compare
     * against "ZV04" with equals. A null orderType therefore takes the non-"ZV04" branch in all
     * three, with no exception.
     */
    @SerializedName("PROCESS_TYPE")
    private String orderType;
    @SerializedName("PROCESS_TYPE_TXT")
    private String orderTypeDesc;
    /**
     * orderStatus is compared against "ARRI" in getTranslateAddress; orderStatusDesc below is a
     * separate key and is never consulted there.
     */
    @SerializedName("STATUS")
    private String orderStatus;
    @SerializedName("STATUS_TXT")
    private String orderStatusDesc;
    @SerializedName("UPDATE_TIME")
    private String updateTime;
    @SerializedName("VIDEO_URL")
    private String videoUrl;
    @SerializedName("SOLDTO")
    private String bpId;
    @SerializedName("SOLDTO_NAME")
    private String bpName;
    @SerializedName("AJPARTNER")
    private String agentId;
    @SerializedName("PRODUCT_ID")
    private String deviceId;
    @SerializedName("EQUIP_BRAND")
    private String equipBrand;
    /**
     * contactName and contactTel are what getContactUsername and getTelNum return for every order
     * whose type is not "ZV04", including when orderType is null.
     */
    @SerializedName("ZZEQCONNECTOR")
    private String contactName;
    @SerializedName("ZZCONNECTORTEL")
    private String contactTel;
    /**
     * reporterName and reporterTel are returned by getContactUsername and getTelNum only when
     * orderType equals "ZV04"; otherwise the contact fields are used.
     */
    @SerializedName("ZZ_SRV_PER")
    private String reporterName;
    @SerializedName("ZZ_PERTEL")
    private String reporterTel;
    @SerializedName("ZACPTTIME")
    private String acceptTime;
    @SerializedName("ZZEQUIPADRS_STAT")
    private String customerConfirmStatus;
    @SerializedName("ZZENGARRIVE_STAT")
    private String arrivedStatus;
    @SerializedName("ZZENGARRIVE_STAT_DESC")
    private String arrivedStatusDesc;
    @SerializedName("ZARRITIME")
    private String arrivedTime;
    @SerializedName("REQUESTTIME")
    private String requiredArrivedTime;
    @SerializedName("ZTEXT_Z013")
    private String hitchDesc;
    /**
     * The raw String is kept here, but getIsClaim exposes it only as a boolean; setIsClaim still
     * takes the raw String.
     */
    @SerializedName("ZIFHAS_CLAIM")
    private String isClaim;
    @SerializedName("ZZARRIVE_REASON")
    private String arriveReason;
    @SerializedName("ZZARRIVE_REASON_DESC")
    private String arriveReasonDesc;
    @SerializedName("ZZARRIV_REASON_T")
    private String arriveReasonT;
    /**
     * The Java name navStatus differs from its key ZZEAGLE_EYE_ID; Gson reads the key, so renaming
     * the field alone changes nothing on the wire.
     */
    @SerializedName("ZZEAGLE_EYE_ID")
    private String navStatus;
    @SerializedName("ZSTARTTIME")
    private String navStartTime;
    /**
     * The accessors for cTime are getcTime and setcTime, keeping the lowercase c of the field
     * name.
     */
    @SerializedName("ZZETOC")
    private String cTime;
    @SerializedName("ZZDISTANCES")
    private String distance;

    /**
     * The leaved, arrived, device and accept groups each hold an address plus longitude and
     * latitude as Strings. A caller that plots them must parse them and handle null or empty
     * values itself.
     */
    @SerializedName("ZZENG_REGIONS")
    private String leavedAddress;
    @SerializedName("ZZENGGPS_LATS")
    private String leavedLat;
    @SerializedName("ZZENGGPS_LONGS")
    private String leavedLong;

    @SerializedName("ZZTRIP_MODE")
    private String tripModel;
    @SerializedName("ZZPENDING_TYPE")
    private String pendingType;
    /**
     * Three distance values come from three distinct keys: distance from ZZDISTANCES,
     * trackdistance from ZZDISTANCE and modifydistance from ZZDISTANCE02. Changing one mapping
     * does not affect the others.
     */
    @SerializedName("ZZDISTANCE")
    private String trackdistance;
    @SerializedName("ZZDISTANCE02")
    private String modifydistance;


    /**
     * The nav2 fields form a second-destination group: target coordinates and address here, then
     * status, mode, start point, arrival point and two mileage values below.
     */
    @SerializedName("ZZDEST_2ND_LAT")       private String nav2Lat;
    @SerializedName("ZZDEST_2ND_LONG")      private String nav2Lon;
    @SerializedName("ZZNAVI_2ND_DEST")      private String nav2Address;

    @SerializedName("OBJECT_ID_ZV13")       private String orderIdzv13;
    @SerializedName("ZZRESUME_FLAG")        private String resumeFlag;
    @SerializedName("ZZPRODUCTGROUP")       private String productId;
    @SerializedName("ZZDOWN_WELL")          private String downWell;
    @SerializedName("SYBBH")                private String syb;
    @SerializedName("SYBBH_T")              private String sybText;
    @SerializedName("ZZNAVI_2ND_STAT")          private String nav2Stat;
    @SerializedName("ZZNAVI_2ND_F")          private String nav2F;
    @SerializedName("ZZTRIP_2ND_MODE")          private String nav2Mode;

    @SerializedName("ZZSTOF_2ND_LAT")           private String nav2StartLat;
    @SerializedName("ZZSTOF_2ND_LONG")              private String nav2StartLong;
    @SerializedName("ZZSTOF_2ND_TIME")              private String nav2StartTime;
    /**
     * The key here is spelled ZZARRI_2ND_Long with mixed case. Gson matches keys exactly, so a
     * payload using ZZARRI_2ND_LONG would leave nav2ArriLong null.
     */
    @SerializedName("ZZARRI_2ND_Long")          private String nav2ArriLong;
    @SerializedName("ZZARRI_2ND_LAT")           private String nav2ArriLat;
    @SerializedName("ZZNAVI_2ND_MI")        private String nav2Mi;
    @SerializedName("ZZNAVI_2ND_MI_THE")        private String nav2MiThe;


    /**
     * The score arrives as a String, so any numeric comparison needs parsing first, and a missing
     * key gives null.
     */
    @SerializedName("ZFWZPF")
    private String totalServiceScore;//总服务质量评分
    @SerializedName("ZZPDF_URL")        private String electronicFormPDF;
    @SerializedName("BDDZ")        private String electronicForm;

    /**
     * The key BDDZ-STATUS contains a hyphen and is matched literally. A hyphen cannot appear in a
     * Java identifier, so the mapping only works through the annotation.
     */
    @SerializedName("BDDZ-STATUS")        private String electronicFormStatus;
    /**
     * totalFee and disctAmt stay Strings exactly as sent; arithmetic on them needs parsing and a
     * guard for null or empty values.
     */
    @SerializedName("TOTAL_FEE")        private String totalFee;
    @SerializedName("DISCT_AMT")        private String disctAmt;

    @SerializedName("ZZAPPTP_TIME")private String tpTime;
    @SerializedName("ZZROUTING_FORM")private String routingForm;//换进方式
    @SerializedName("ZZHALFWAY_LGORTT")private String halfWayLGoRtt;//途经仓地址
    /**
     * gpsLon, gpsLat and gpsRegions are read from the ZZLGORT keys, not the ZZENGGPS keys used by
     * the engineer coordinate groups.
     */
    @SerializedName("ZZLGORTGPS_LONGR")private String gpsLon;
    @SerializedName("ZZLGORTGPS_LAT_R")private String gpsLat;
    @SerializedName("ZZLGORT_REGIONS")private String gpsRegions;

    /**
     * arrivedAddress is what getTranslateAddress returns for a "ZV04" order whose status equals
     * "ARRI".
     */
    @SerializedName("ZZENG_REGIONA")private String arrivedAddress;
    @SerializedName("ZZENGGPS_LONGA")private String arrivedLong;
    @SerializedName("ZZENGGPS_LATA")private String arrivedLat;

    /**
     * deviceAddress is what getTranslateAddress returns for a "ZV04" order in any status other
     * than "ARRI", including a null status.
     */
    @SerializedName("ZZEQUIP_REGION_B")private String deviceAddress;
    @SerializedName("ZZEQUIPGPSLONG_B")private String deviceLong;
    @SerializedName("ZZEQUIPGPS_LAT_B")private String deviceLat;

    @SerializedName("ZZENG_REGIONR")private String acceptAddress;
    @SerializedName("ZZENGGPS_LONGR")private String acceptLong;
    @SerializedName("ZZENGGPS_LATR")private String acceptLat;

    @SerializedName("ZASSITIME")private String sendOrderTime;
    @SerializedName("ZFISH1TIME")private String siteCompletedTime;
    @SerializedName("ZFISH2TIME")private String orderCompletedTime;

    /**
     * eTArrivalTime has two accessor pairs, getETArrivalTime/setETArrivalTime and
     * geteTArrivalTime/seteTArrivalTime. Both pairs read and write this same field.
     */
    @SerializedName("ZZYTDD_TIME")private String eTArrivalTime;
    /**
     * isPay is readable through both isPay() and getIsPay(). Both return this same String, not a
     * boolean.
     */
    @SerializedName("ZZDDYSK")private String isPay;
    /**
     * The three temporary-completion values are separate keys held as raw Strings; nothing in this
     * class combines them.
     */
    @SerializedName("ZZIFAGRTEMP")private String tmpCompleteState;
    @SerializedName("ZZTEMPFISH")private String tmpCompleteTag;
    @SerializedName("IF_TEMPF_ABLE")private String tmpCompleteAllow;
    @SerializedName("ZZBCLC")private String compensate;
    @SerializedName("ZZSJDHLC")private String record;
    @SerializedName("ZZILLE_F_FLAG")private String flag;
    @SerializedName("ZZIFNOMAN_LAND")private String isNoManLand;
    @SerializedName("BDZT")private String bdzt;

    @SerializedName("ZZORDSRVCAR_STAT")private String carType;

    /**
     * Accessors are not kept beside their fields; carType's setter comes after the theoryArrive
     * and theoryFinish accessors.
     */
    public String getCarType() {
        return carType;
    }

    /**
     * theoryArrive and theoryFinish are declared further down; Java allows this because field
     * order does not affect member access.
     */
    public int getTheoryArrive() {
        return theoryArrive;
    }

    public void setTheoryArrive(int theoryArrive) {
        this.theoryArrive = theoryArrive;
    }

    public int getTheoryFinish() {
        return theoryFinish;
    }

    public void setTheoryFinish(int theoryFinish) {
        this.theoryFinish = theoryFinish;
    }

    /**
     * These two fields are ints, so a missing key leaves 0, which is indistinguishable from a real
     * zero. A JSON value Gson cannot read as an int makes the whole parse fail rather than only
     * this field.
     */
    @SerializedName("ZZIDEALARRI_SEC")
    private int theoryArrive;
    @SerializedName("ZZIDEAL_FISH1S")
    private int theoryFinish;

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getNav2F() {
        return nav2F;
    }

    public void setNav2F(String nav2F) {
        this.nav2F = nav2F;
    }

    public String getNav2Stat() {
        return nav2Stat;
    }

    public void setNav2Stat(String nav2Stat) {
        this.nav2Stat = nav2Stat;
    }

    public String getNav2Mode() {
        return nav2Mode;
    }

    public void setNav2Mode(String nav2Mode) {
        this.nav2Mode = nav2Mode;
    }

    public String getNav2StartLat() {
        return nav2StartLat;
    }

    public void setNav2StartLat(String nav2StartLat) {
        this.nav2StartLat = nav2StartLat;
    }

    public String getNav2StartLong() {
        return nav2StartLong;
    }

    public void setNav2StartLong(String nav2StartLong) {
        this.nav2StartLong = nav2StartLong;
    }

    public String getNav2ArriLong() {
        return nav2ArriLong;
    }

    public void setNav2ArriLong(String nav2ArriLong) {
        this.nav2ArriLong = nav2ArriLong;
    }

    public String getNav2ArriLat() {
        return nav2ArriLat;
    }

    public void setNav2ArriLat(String nav2ArriLat) {
        this.nav2ArriLat = nav2ArriLat;
    }

    public String getNav2Mi() {
        return nav2Mi;
    }

    public void setNav2Mi(String nav2Mi) {
        this.nav2Mi = nav2Mi;
    }

    public String getNav2MiThe() {
        return nav2MiThe;
    }

    public void setNav2MiThe(String nav2MiThe) {
        this.nav2MiThe = nav2MiThe;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getCompensate() {
        return compensate;
    }

    public void setCompensate(String compensate) {
        this.compensate = compensate;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSendOrderTime() {
        return sendOrderTime;
    }

    public void setSendOrderTime(String sendOrderTime) {
        this.sendOrderTime = sendOrderTime;
    }

    public String getSiteCompletedTime() {
        return siteCompletedTime;
    }

    public void setSiteCompletedTime(String siteCompletedTime) {
        this.siteCompletedTime = siteCompletedTime;
    }

    public String getOrderCompletedTime() {
        return orderCompletedTime;
    }

    public void setOrderCompletedTime(String orderCompletedTime) {
        this.orderCompletedTime = orderCompletedTime;
    }

    public String getLeavedLong() {
        return leavedLong;
    }

    public void setLeavedLong(String leavedLong) {
        this.leavedLong = leavedLong;
    }

    public String getLeavedLat() {
        return leavedLat;
    }

    public void setLeavedLat(String leavedLat) {
        this.leavedLat = leavedLat;
    }

    public String getLeavedAddress() {
        return leavedAddress;
    }

    public void setLeavedAddress(String leavedAddress) {
        this.leavedAddress = leavedAddress;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderTypeDesc() {
        return orderTypeDesc;
    }

    public void setOrderTypeDesc(String orderTypeDesc) {
        this.orderTypeDesc = orderTypeDesc;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusDesc() {
        return orderStatusDesc;
    }

    public void setOrderStatusDesc(String orderStatusDesc) {
        this.orderStatusDesc = orderStatusDesc;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getBpId() {
        return bpId;
    }

    public void setBpId(String bpId) {
        this.bpId = bpId;
    }

    public String getBpName() {
        return bpName;
    }

    public void setBpName(String bpName) {
        this.bpName = bpName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceLong() {
        return deviceLong;
    }

    public String getAcceptAddress() {
        return acceptAddress;
    }

    public void setAcceptAddress(String acceptAddress) {
        this.acceptAddress = acceptAddress;
    }

    public String getAcceptLong() {
        return acceptLong;
    }

    public void setAcceptLong(String acceptLong) {
        this.acceptLong = acceptLong;
    }

    public String getAcceptLat() {
        return acceptLat;
    }

    public void setAcceptLat(String acceptLat) {
        this.acceptLat = acceptLat;
    }

    public String getArrivedAddress() {
        return arrivedAddress;
    }

    public void setArrivedAddress(String arrivedAddress) {
        this.arrivedAddress = arrivedAddress;
    }

    public String getArrivedLong() {
        return arrivedLong;
    }

    public void setArrivedLong(String arrivedLong) {
        this.arrivedLong = arrivedLong;
    }

    public String getArrivedLat() {
        return arrivedLat;
    }

    public void setArrivedLat(String arrivedLat) {
        this.arrivedLat = arrivedLat;
    }

    /**
     * This is the setter paired with getDeviceLong further up; the two are separated by the accept
     * and arrived accessors.
     */
    public void setDeviceLong(String deviceLong) {
        this.deviceLong = deviceLong;
    }

    public String getDeviceLat() {
        return deviceLat;
    }

    public void setDeviceLat(String deviceLat) {
        this.deviceLat = deviceLat;
    }


    /**
     * The getter for reporterName appears much later, next to getReporterTel.
     */
    public void setReporterName(String reporterName) {
        this.reporterName = reporterName;
    }

    public String getCustomerConfirmStatus() {
        return customerConfirmStatus;
    }

    public void setCustomerConfirmStatus(String customerConfirmStatus) {
        this.customerConfirmStatus = customerConfirmStatus;
    }

    public String getArrivedStatus() {
        return arrivedStatus;
    }

    public String getHitchDesc() {
        return hitchDesc;
    }

    public void setHitchDesc(String hitchDesc) {
        this.hitchDesc = hitchDesc;
    }

    public String getRequiredArrivedTime() {
        return requiredArrivedTime;
    }

    public void setRequiredArrivedTime(String requiredArrivedTime) {
        this.requiredArrivedTime = requiredArrivedTime;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getArrivedTime() {
        return arrivedTime;
    }

    public void setArrivedTime(String arrivedTime) {
        this.arrivedTime = arrivedTime;
    }

    public String getNavStatus() {
        return navStatus;
    }

    public void setNavStatus(String navStatus) {
        this.navStatus = navStatus;
    }

    public String getNavStartTime() {
        return navStartTime;
    }

    public void setNavStartTime(String navStartTime) {
        this.navStartTime = navStartTime;
    }


    public String getTrackdistance() {
        return trackdistance;
    }

    public void setTrackdistance(String trackdistance) {
        this.trackdistance = trackdistance;
    }

    public String getModifydistance() {
        return modifydistance;
    }

    public void setModifydistance(String modifydistance) {
        this.modifydistance = modifydistance;
    }

    public String getOrderIdzv13() {
        return orderIdzv13;
    }

    public void setOrderIdzv13(String orderIdzv13) {
        this.orderIdzv13 = orderIdzv13;
    }

    public String getArrivedStatusDesc() {
        return arrivedStatusDesc;
    }

    public void setArrivedStatusDesc(String arrivedStatusDesc) {
        this.arrivedStatusDesc = arrivedStatusDesc;
    }

    public String getArriveReason() {
        return arriveReason;
    }

    public void setArriveReason(String arriveReason) {
        this.arriveReason = arriveReason;
    }

    public String getArriveReasonDesc() {
        return arriveReasonDesc;
    }

    public void setArriveReasonDesc(String arriveReasonDesc) {
        this.arriveReasonDesc = arriveReasonDesc;
    }

    public String getArriveReasonT() {
        return arriveReasonT;
    }

    public void setArriveReasonT(String arriveReasonT) {
        this.arriveReasonT = arriveReasonT;
    }

    public String getEquipBrand() {
        return equipBrand;
    }

    public void setEquipBrand(String equipBrand) {
        this.equipBrand = equipBrand;
    }

    /**
     * Returns reporterTel when orderType equals "ZV04", otherwise contactTel. For example,
     * orderType "ZV04" with reporterTel "123" and contactTel "456" gives "123"; orderType "ZV01"
     * or null gives "456". The chosen field may itself be null.
     */
    public String getTelNum() {
        if ("ZV04".equals(getOrderType())) {
            return reporterTel;
        }
        return contactTel;
    }

    /**
     * Mirrors getTelNum: "ZV04" orders return reporterName, all others return contactName. Keep
     * the two methods in step so the name and number shown always belong to the same person.
     */
    public String getContactUsername() {
        if ("ZV04".equals(getOrderType())) {
            return reporterName;
        }
        return contactName;
    }

    /**
     * Only the exact String "X" gives true. "x", "Y", an empty string and null all give false,
     * because equals is called on the literal and so null is handled without an exception.
     */
    public boolean getIsClaim() {
        if ("X".equals(isClaim)) {
            return true;
        } else {
            return false;
        }
    }

    public void setIsClaim(String isClaim) {
        this.isClaim = isClaim;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }


    public String getReporterName() {
        return reporterName;
    }

    public String getReporterTel() {
        return reporterTel;
    }

    public void setReporterTel(String reporterTel) {
        this.reporterTel = reporterTel;
    }

    /**
     * This is the setter for arrivedStatus, whose getter sits much earlier beside getHitchDesc.
     */
    public void setArrivedStatus(String arrivedStatus) {
        this.arrivedStatus = arrivedStatus;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }


    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public String getPendingType() {
        return pendingType;
    }

    public void setPendingType(String pendingType) {
        this.pendingType = pendingType;
    }

    public String getTpTime() {
        return tpTime;
    }

    public void setTpTime(String tpTime) {
        this.tpTime = tpTime;
    }

    public String getRoutingForm() {
        return routingForm;
    }

    public void setRoutingForm(String routingForm) {
        this.routingForm = routingForm;
    }

    public String getTripModel() {
        return tripModel;
    }

    public void setTripModel(String tripModel) {
        this.tripModel = tripModel;
    }

    public String getHalfWayLGoRtt() {
        return halfWayLGoRtt;
    }

    public void setHalfWayLGoRtt(String halfWayLGoRtt) {
        this.halfWayLGoRtt = halfWayLGoRtt;
    }

    public String getGpsLon() {
        return gpsLon;
    }

    public void setGpsLon(String gpsLon) {
        this.gpsLon = gpsLon;
    }

    public String getGpsLat() {
        return gpsLat;
    }

    public void setGpsLat(String gpsLat) {
        this.gpsLat = gpsLat;
    }


    public String getGpsRegions() {
        return gpsRegions;
    }

    public void setGpsRegions(String gpsRegions) {
        this.gpsRegions = gpsRegions;
    }

    public String getResumeFlag() {
        return resumeFlag;
    }

    public void setResumeFlag(String resumeFlag) {
        this.resumeFlag = resumeFlag;
    }

    /**
     * Non-"ZV04" orders always get null, so callers must handle a null address. For "ZV04", status
     * "ARRI" yields arrivedAddress and any other status yields deviceAddress. For example, a
     * "ZV04" order with status "ARRI" returns arrivedAddress even if deviceAddress is also set.
     */
    public String getTranslateAddress() {
        if ("ZV04".equals(getOrderType())) {
            if ("ARRI".equals(orderStatus)) {
                return arrivedAddress;
            } else {
                return deviceAddress;
            }
        } else {
            return null;
        }
    }

    public String getTotalServiceScore() {
        return totalServiceScore;
    }

    public void setTotalServiceScore(String totalServiceScore) {
        this.totalServiceScore = totalServiceScore;
    }


    /**
     * These one-line accessors share eTArrivalTime with geteTArrivalTime and seteTArrivalTime
     * below, so a write through either setter is seen by both getters.
     */
    public String getETArrivalTime() {return eTArrivalTime;}

    public void setETArrivalTime(String eTArrivalTime) {this.eTArrivalTime = eTArrivalTime;}

    /**
     * Despite the is prefix this returns the raw String, not a boolean. It returns the same value
     * as getIsPay.
     */
    public String isPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }


    public String getElectronicForm() {
        return electronicForm;
    }

    public void setElectronicForm(String electronicForm) {
        this.electronicForm = electronicForm;
    }

    public String getElectronicFormPDF() {
        return electronicFormPDF;
    }

    public void setElectronicFormPDF(String electronicFormPDF) {
        this.electronicFormPDF = electronicFormPDF;
    }

    public String getElectronicFormStatus() {
        return electronicFormStatus;
    }

    public void setElectronicFormStatus(String electronicFormStatus) {
        this.electronicFormStatus = electronicFormStatus;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getDisctAmt() {
        return disctAmt;
    }

    public void setDisctAmt(String disctAmt) {
        this.disctAmt = disctAmt;
    }

    public String getBdzt() {
        return bdzt;
    }

    public void setBdzt(String bdzt) {
        this.bdzt = bdzt;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getNav2StartTime() {
        return nav2StartTime;
    }

    public void setNav2StartTime(String nav2StartTime) {
        this.nav2StartTime = nav2StartTime;
    }

    public String getDownWell() {
        return downWell;
    }

    public void setDownWell(String downWell) {
        this.downWell = downWell;
    }

    public String getNav2Address() {
        return nav2Address;
    }

    public void setNav2Address(String nav2Address) {
        this.nav2Address = nav2Address;
    }

    public String getNav2Lon() {
        return nav2Lon;
    }

    public void setNav2Lon(String nav2Lon) {
        this.nav2Lon = nav2Lon;
    }

    public String getNav2Lat() {
        return nav2Lat;
    }

    public void setNav2Lat(String nav2Lat) {
        this.nav2Lat = nav2Lat;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * This second accessor pair for eTArrivalTime behaves exactly like getETArrivalTime and
     * setETArrivalTime above.
     */
    public String geteTArrivalTime() {
        return eTArrivalTime;
    }

    public void seteTArrivalTime(String eTArrivalTime) {
        this.eTArrivalTime = eTArrivalTime;
    }

    /**
     * Returns the same isPay field as isPay(), which is why setIsPay serves both readers.
     */
    public String getIsPay() {
        return isPay;
    }

    public String getTmpCompleteTag() {
        return tmpCompleteTag;
    }

    public void setTmpCompleteTag(String tmpCompleteTag) {
        this.tmpCompleteTag = tmpCompleteTag;
    }

    public String getTmpCompleteState() {
        return tmpCompleteState;
    }

    public void setTmpCompleteState(String tmpCompleteState) {
        this.tmpCompleteState = tmpCompleteState;
    }

    public String getTmpCompleteAllow() {
        return tmpCompleteAllow;
    }

    public void setTmpCompleteAllow(String tmpCompleteAllow) {
        this.tmpCompleteAllow = tmpCompleteAllow;
    }


    /**
     * syb and sybText come from two separate keys, SYBBH and SYBBH_T, and are not kept in sync by
     * this class.
     */
    public String getSyb() {
        return syb;
    }

    public void setSyb(String syb) {
        this.syb = syb;
    }

    public String getSybText() {
        return sybText;
    }

    public void setSybText(String sybText) {
        this.sybText = sybText;
    }

    public String getIsNoManLand() {
        return isNoManLand;
    }

    public void setIsNoManLand(String isNoManLand) {
        this.isNoManLand = isNoManLand;
    }

    /**
     * Accessors for the two fields declared inline at the top of the class.
     */
    public String getArSolve() {
        return arSolve;
    }

    public void setArSolve(String arSolve) {
        this.arSolve = arSolve;
    }

    /**
     * deLiverDate is kept as the raw String from ZZDELIVERDATE; any date parsing is left to the
     * caller.
     */
    public String getDeLiverDate() {
        return deLiverDate;
    }

    public void setDeLiverDate(String deLiverDate) {
        this.deLiverDate = deLiverDate;
    }
}
