/*
 * Holds one service-order record for the order screens: identifiers, customer and device contacts,
 * addresses and coordinates, appointment and status strings, an engineer, dispatch records and a
 * Zv01Info detail block, all exposed through plain getters and setters. Gson maps three JSON keys
 * to differently named fields through @SerializedName, and fields marked @TestObject carry string
 * value lists for the com.prilanor.test annotations. A few methods derive display values.
 * getServiceTypeStr turns the serviceType code into a label. The static getConnectStateDes and
 * getConnectStateColor turn a connection-state code, passed in by the caller, into a label and a
 * color int. clone gives a field-by-field copy that shares every referenced object with the
 * original.
 */
package com.selbelia.crm.gorder.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.prilanor.test.TestListType;
import com.prilanor.test.TestObject;

import java.io.Serializable;
import java.util.List;

public class PreOrderData implements Serializable, Cloneable {
    /**
     * All time fields here, such as creatTime and appointmentTime, are kept as plain strings;
     * nothing in this class parses or compares them, so any ordering or arithmetic needs parsing
     * by the caller.
     */
    @TestObject({"2021-09-28 18:44:12","2021-09-30 18:44:12"})
    private String creatTime; // 创建时间
    @TestObject({"KM0251","CM5642"})
    private String currentNodeId; // 当前处理节点
    @TestObject({"2021-09-28 18:44:12","2021-09-30 18:44:12"})
    private String appointmentTime; // 预约时间
    /**
     * A double with no unit fixed by this class. setLineDistance does not update lineDistanceDesc,
     * so code that changes the distance must set the description too, or the page keeps showing
     * the old text.
     */
    @TestObject({"100","200"})
    private double lineDistance; // 直线距离
    private String lineDistanceDesc; // 直线距离desc 仅仅页面展示使用
    private String preOrderId; // 服务单号
    @TestObject({"1383535331","1383535668"})
    private String sjgmrTel;  // 联系方式
    /**
     * longitude/latitude and svrLongitude/svrLatitude are separate string pairs with no link
     * between them here, so setting one pair leaves the other unchanged; parse them to numbers
     * before any distance math.
     */
    @TestObject({"113.0846","113.1846"})
    private String longitude; // 服务单位置
    @TestObject({"28.204844","28.212222"})
    private String latitude; // 服务单位置
    @TestObject({"113.0846","113.1846"})
    private String svrLongitude; // 服务单经度
    @TestObject({"28.204844","28.212222"})
    private String svrLatitude; // 服务单纬度
    @TestObject({"地址A","地址BBBBBBBBBBB"})
    private String svrAddress; // 服务单地址
    /**
     * Only ZV02, ZV03 and ZV06 get a label from getServiceTypeStr; any other code shows as an
     * empty string.
     */
    @TestObject({"ZV02","ZV03"})
    private String serviceType; // 工单类型 ZV02 保养  ZV03 检查  ZV06 预验收
    /**
     * Public, unlike the other fields, so code can read or write it directly as well as through
     * getUserTel and setUserTel; both paths touch the same value.
     */
    @TestObject({"13511111111","13500000000"})
    public String userTel; // 客户电话
    /**
     * With Gson the JSON key is productGroup, not prdGroup, so renaming the Java field keeps the
     * mapping while changing the annotation value breaks it.
     */
    @SerializedName("productGroup")
    private String prdGroup;//产品组名称
    private String userName;  // 客户姓名

    private String sjgmr; // 联系人
    private String sjgmrmc; // 联系人名称

    private String userId; // 客户id
    private Engineer engineer;  // 工程师
    private String workSumTime; // 总工时
    private String deviceUuid; // 设备uuid

    private String deviceName; // 设备名称
    private String provinceName;
    private String cityName;
    private String areaName;

    /**
     * With Gson the JSON keys are cpName and cpTel, so these fields keep longer names in Java
     * while still matching the shorter keys in the payload.
     */
    @SerializedName("cpName")
    private String deviceContactName; // 设备联系人
    @SerializedName("cpTel")
    private String deviceTel; // 设备联系人联系方式
    private String startAppointment; // 预约时间开始区间
    private String latestAppointment; // 预约时间结束区间

    private String workMileage; // 服务里程

    /**
     * Names the list's element class for the com.prilanor.test annotations. Keep it equal to the List
     * type argument.
     */
    @TestListType(listType = DispatchRecord.class)
    private List<DispatchRecord> dispatchRecord; // 派工记录
    private String clientType;// 客户类别

    /**
     * Copied as-is by clone, so a cloned record starts with the same selection state as its
     * source.
     */
    private boolean checked = false;//是否选择
    private String callServiceType; // 呼叫类型
    private String connectedState; // 沟通状态

    public String getPrdGroup() {
        return prdGroup;
    }

    public void setPrdGroup(String prdGroup) {
        this.prdGroup = prdGroup;
    }

    // 响应状态
    private int MEFlag;

    public int getMEFlag() {
        return MEFlag;
    }

    public void setMEFlag(int MEFlag) {
        this.MEFlag = MEFlag;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setSvrAddress(String svrAddress) {
        this.svrAddress = svrAddress;
    }

    public String getSvrAddress() {
        return svrAddress;
    }

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }

    public String getPreOrderId() {
        return preOrderId;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setCallServiceType(String callServiceType) {
        this.callServiceType = callServiceType;
    }

    public String getCallServiceType() {
        return callServiceType;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getCreatTime() {
        return creatTime;
    }

    /**
     * status, like modelId, expireTime and the other fields used by the accessors below, is
     * declared further down the class; methods may refer to fields declared after them.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setSvrLongitude(String svrLongitude) {
        this.svrLongitude = svrLongitude;
    }

    public String getSvrLongitude() {
        return svrLongitude;
    }

    public void setSvrLatitude(String svrLatitude) {
        this.svrLatitude = svrLatitude;
    }

    public String getSvrLatitude() {
        return svrLatitude;
    }
    public void setWorkSumTime(String workSumTime) {
        this.workSumTime = workSumTime;
    }

    public String getWorkSumTime() {
        return workSumTime;
    }
    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }

    public void setMainClassId(String mainClassId) {
        this.mainClassId = mainClassId;
    }

    public String getMainClassId() {
        return mainClassId;
    }

    public void setMainClassName(String mainClassName) {
        this.mainClassName = mainClassName;
    }

    public String getMainClassName() {
        return mainClassName;
    }

    /**
     * An int with no mapping to text in this class; an absent value reads 0, which cannot be told
     * apart from a real 0.
     */
    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setEngineer(Engineer engineer) {
        this.engineer = engineer;
    }

    public Engineer getEngineer() {
        return engineer;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getReassignReason() {
        return reassignReason;
    }

    public void setReassignReason(String reassignReason) {
        this.reassignReason = reassignReason;
    }

    public String getReassignRemark() {
        return reassignRemark;
    }

    public void setReassignRemark(String reassignRemark) {
        this.reassignRemark = reassignRemark;
    }

    public String getWorkMileage() {
        return workMileage;
    }

    public void setWorkMileage(String workMileage) {
        this.workMileage = workMileage;
    }

    public String getSjgmr() {
        return sjgmr;
    }

    public void setSjgmr(String sjgmr) {
        this.sjgmr = sjgmr;
    }

    public String getSjgmrmc() {
        return sjgmrmc;
    }

    public void setSjgmrmc(String sjgmrmc) {
        this.sjgmrmc = sjgmrmc;
    }

    public String getSjgmrTel() {
        return sjgmrTel;
    }

    public void setSjgmrTel(String sjgmrTel) {
        this.sjgmrTel = sjgmrTel;
    }


    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * record and any clone made from it.
     */
    public List<DispatchRecord> getDispatchRecord() {
        return dispatchRecord;
    }

    public void setDispatchRecord(List<DispatchRecord> dispatchRecord) {
        this.dispatchRecord = dispatchRecord;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public double getLineDistance() {
        return lineDistance;
    }

    public void setLineDistance(double lineDistance) {
        this.lineDistance = lineDistance;
    }

    public String getClientType() {
        return clientType;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(String currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    public String getServiceType() {
        return serviceType;
    }

    /**
     * Compares with the literal on the left, so a null serviceType falls through without an
     * exception and yields the empty string. For example, ZV03 gives 检查 and ZV01 gives an empty
     * string.
     */
    public String getServiceTypeStr() {
        String str = "";
        if ("ZV02".equals(serviceType)) {
            str = "保养";
        } else if ("ZV03".equals(serviceType)) {
            str = "检查";
        } else if ("ZV06".equals(serviceType)) {
            str = "预验收";
        }
        return str;
    }

    public String getLineDistanceDesc() {
        return lineDistanceDesc;
    }

    public void setLineDistanceDesc(String lineDistanceDesc) {
        this.lineDistanceDesc = lineDistanceDesc;
    }

    public boolean isChecked() {
        return checked;
    }


    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getDeviceTel() {
        return deviceTel;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setDeviceTel(String deviceTel) {
        this.deviceTel = deviceTel;
    }

    public String getDeviceContactName() {
        return deviceContactName;
    }
    public void setDeviceContactName(String deviceContactName) {
        this.deviceContactName = deviceContactName;
    }

    public String getStartAppointment() {
        return startAppointment;
    }

    public void setStartAppointment(String startAppointment) {
        this.startAppointment = startAppointment;
    }

    public String getLatestAppointment() {
        return latestAppointment;
    }

    public void setLatestAppointment(String latestAppointment) {
        this.latestAppointment = latestAppointment;
    }

    public String getConnectedState() {
        return connectedState;
    }

    public void setConnectedState(String connectedState) {
        this.connectedState = connectedState;
    }

    /**
     * Static and driven only by its argument, so it does not read connectedState; pass
     * getConnectedState() for this record. TextUtils.isEmpty treats null and the empty string
     * alike, and both give 未沟通. Any code other than Y, N, S and E, for example W, also gives 未沟通.
     */
    public static String getConnectStateDes(String val) {
        if (TextUtils.isEmpty(val)) return "未沟通";
                switch (val) {
                    case "Y" :
                        return "有效沟通";
                    case "N":
                        return "无效沟通";
                    case "S":
                        return "按需沟通";
                    case "E":
                        return "沟通失败";
                    default:
                       return "未沟通";
                }
            }
    /**
     * Y and S share one color and N has its own. Empty, null, W, E and any unknown code all fall
     * to the same third color as the empty case. The result is a color int from Color.parseColor,
     * parsed again on every call.
     */
    public static int getConnectStateColor(String val) {
        if (TextUtils.isEmpty(val)) return Color.parseColor("#E60000");
        switch (val) {
            case "Y":
            case "S":
                return Color.parseColor("#0E83FC");
            case "N":
                return Color.parseColor("#EB8600");
            case  "W":
            case "E":
                return Color.parseColor("#E60000");
            default:
                return  Color.parseColor("#E60000");
        }
    }

    public Zv01Info getZv01Info() {
        return zv01Info;
    }

    public void setZv01Info(Zv01Info zv01Info) {
        this.zv01Info = zv01Info;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }
    private AlgorithmInfo algorithmInfo;
    private String modelId; // 设备型号id
    private String className; // 设备产品类别
    private String classId; // 设备产品类别id
    private String mainClassId; // 设备主产品类别id
    private String mainClassName; // 设备主产品类别名
    private int onlineStatus; // 设备在线状态

       private String expireTime; // 过期时间
    private String reassignReason; // 转派返回事由
    private String reassignRemark; // 转派返回事由详细内容
        private String cancelReason;//驳回原因

    private String status; // 目前状态代码
    private Zv01Info zv01Info;

    private String sendCompleteTime;//派工完成时间
    private String preCheckOrderNo;

    public String getSendCompleteTime() {
        return sendCompleteTime;
    }

    public void setSendCompleteTime(String sendCompleteTime) {
        this.sendCompleteTime = sendCompleteTime;
    }

    public String getPreCheckOrderNo() {
        return preCheckOrderNo;
    }

    public void setPreCheckOrderNo(String preCheckOrderNo) {
        this.preCheckOrderNo = preCheckOrderNo;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    private String deliveryDate;//交货日期

    public AlgorithmInfo getAlgorithmInfo() {
        return algorithmInfo;
    }

    public void setAlgorithmInfo(AlgorithmInfo algorithmInfo) {
        this.algorithmInfo = algorithmInfo;
    }
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Object.clone copies each field, so engineer, dispatchRecord, zv01Info and algorithmInfo stay
     * shared between the copy and its source. Since the class implements Cloneable, super.clone
     * does not throw here, and o would stay null only on that exception. Callers must cast the
     * Object result back to PreOrderData.
     */
    @Override
    public Object clone() {
        PreOrderData o = null;
        try {
            o =  (PreOrderData )super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
    public String getUserFaultDesc() {
        return userFaultDesc;
    }

    public void setUserFaultDesc(String userFaultDesc) {
        this.userFaultDesc = userFaultDesc;
    }

    private String userFaultDesc;
}
