/*
 * Shows a pre-order passed in the launching Intent as Gson JSON, lets the user change its
 * appointment time, device, service address, warehouse and service type, and then confirms it with
 * ApiCloudRequest.confirmOrder. initData decodes the data into mPreOrderData and keeps the
 * original appointment in mInitAppointment. fullData() then draws the rows from mPreOrderData.
 * Each editing path (click handlers, popup callbacks, onActivityResult) changes mPreOrderData and
 * calls fullData() again to redraw. toSubmit works out which appointment and reason code to send,
 * and may show a reason popup that calls toSubmit again with the chosen code.
 */
package com.selbelia.crm.gorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilanor.common.YLLineLayout;
import com.prilanor.commonpopup.CommonPopup;
import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.utls.Format2Format;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.prilanor.commonpopup.view.common.ArrayPopup2;
import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.gorder.base.BaseGrabbingActivity;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.model.DeviceModel;
import com.selbelia.crm.gorder.model.ListGrabbingWareHouse;
import com.selbelia.crm.gorder.model.LocationModel;
import com.selbelia.crm.gorder.model.PreOrderData;
import com.selbelia.crm.gorder.model.WebCallLocationModel;
import com.selbelia.crm.gorder.model.WebCallSelectDeviceModel;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.gorder.net.ApiCloudResponse;
import com.selbelia.crm.gorder.net.annotation.ParseClassType;
import com.selbelia.crm.gorder.view.GrabbingSelectWareHouseDialog;
import com.selbelia.crm.order.activity.NewServiceOrderActivity;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.selbelia.glcrm.util.ToastUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * desc     : 创建订单
 */
public class CreateOrderActivity extends BaseGrabbingActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Request code checked in onActivityResult for a device pick. Results with code 3333 carry a
     * new service location, and code 4444 carries a whole replacement PreOrderData from the batch
     * screen.
     */
    private static final int REQUEST_CODE_DEVICE_SELECT = 2222;
    /**
     * Appointment the pre-order arrived with. toSubmit compares the row text against it to tell
     * whether the user changed the time.
     */
    String mInitAppointment = "";
    private TextView mTvSubmit;
    /**
     * Shared state: decoded from the Intent, changed by every edit path and redrawn by fullData().
     * It is null when the Intent has no "DATA" extra, because Gson returns null for null input.
     */
    PreOrderData mPreOrderData;
    private YLLineLayout mYLLLUserName;
    private YLLineLayout mYLLLDeviceName;
    private YLLineLayout mYLLLWorkSumTime;
    private YLLineLayout mYLLLWorkMileage;
    private YLLineLayout mYLLLWorkStatus;
    private YLLineLayout mYLLLServerAddress;
    private YLLineLayout mYLLLEngineerUserName;
    private YLLineLayout mYLLLEngineerWdName;
    private YLLineLayout mYLLLEngineerPositionText;
    private YLLineLayout mYLLLStop;
    private YLLineLayout mYLLLOrderType;
    private YLLineLayout mYLLLAppointmentTime;
    private YLLineLayout mYLLLCreateTime;
    private TextView mTvRight;
    /**
     * Reason code picked in the appointment-reason popup. It stays empty until chosen and is
     * passed into toSubmit on every later submit click.
     */
    private String mAppointmentR = "";
    /**
     * Code half of the chosen serviceData entry, sent to confirmOrder. It stays empty unless the
     * ZV04 service-type row is used.
     */
    private String mServiceType = "";

    /**
     * Serializes the pre-order to JSON under the key "DATA". getData reads the same key, so the
     * two must stay in step.
     */
    public static void start(Activity context, PreOrderData preOrderData) {
        Intent intent = new Intent(context, CreateOrderActivity.class);
        intent.putExtra("DATA", new Gson().toJson(preOrderData));
        context.startActivity(intent);
    }

    /**
     * Builds a new PreOrderData from the Intent JSON on every call, so edits made to an earlier
     * result are not reflected.
     */
    public static PreOrderData getData(Activity activity) {
        return new Gson().fromJson(activity.getIntent().getStringExtra("DATA"), PreOrderData.class);
    }

    @Override
    protected void initData() {
        super.initData();
        mPreOrderData = getData(this);
        if (mPreOrderData != null) {
            // Kept apart from mPreOrderData because the picker and the cancel callback overwrite
            // or clear the appointment there.
            mInitAppointment = mPreOrderData.getAppointmentTime();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_create_order;
    }

    @Override
    protected void initView() {
        mTvSubmit = findViewById(R.id.tv_submit);
        mYLLLUserName = findViewById(R.id.yLLL_userName);
        mYLLLDeviceName = findViewById(R.id.yLLL_deviceName);
        mYLLLWorkSumTime = findViewById(R.id.yLLL_workSumTime);
        mYLLLWorkMileage = findViewById(R.id.yLLL_workMileage);
        mYLLLWorkStatus = findViewById(R.id.yLLL_workStatus);
        mYLLLServerAddress = findViewById(R.id.yLLL_serverAddress);
        mYLLLEngineerUserName = findViewById(R.id.yLLL_engineer_userName);
        mYLLLEngineerWdName = findViewById(R.id.yLLL_engineer_wdName);
        mYLLLEngineerPositionText = findViewById(R.id.yLLL_engineer_positionText);
        mYLLLStop = findViewById(R.id.yLLL_stop);
        mYLLLOrderType = findViewById(R.id.yLLL_order_type);
        mYLLLAppointmentTime = findViewById(R.id.yLLL_appointmentTime);
        mYLLLCreateTime = findViewById(R.id.yLLL_createTime);
        // The position row still gets text in fullData but stays hidden.
        mYLLLEngineerPositionText.setVisibility(View.GONE);
        mTvRight = findViewById(R.id.tv_right);
        fullData();

        // Toggling the stop row shows or hides the appointment row in onCheckedChanged.
        mYLLLStop.onCheckedChangeListener(this);
        mTvSubmit.setOnClickListener(this);
        mYLLLAppointmentTime.setOnClickListener(this);
        mYLLLDeviceName.setOnClickListener(this);
        mYLLLServerAddress.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        // fullData fills these two rows only for ZV01 orders that carry zv01Info.
        UIUtils.setOnClickListener(this, this, R.id.yLLL_ttPartList, R.id.yLLL_ttSelectWareHouse);
    }

    /**
     * Redraws the rows from mPreOrderData and is called again after each edit. Rows it skips when
     * data is missing (engineer, order type) keep their earlier text.
     */
    private void fullData() {
        if (mPreOrderData != null) {
            // Shows sjgmrmc, and falls back to userName when sjgmrmc is null or empty.
            if (!TextUtils.isEmpty(mPreOrderData.getSjgmrmc())) {
                mYLLLUserName.setRightText(mPreOrderData.getSjgmrmc());
            } else {
                mYLLLUserName.setRightText(mPreOrderData.getUserName());

            }
            mYLLLDeviceName.setRightText(mPreOrderData.getDeviceName());
            // The work-time row and its v_workTime divider show only for a non-empty value.
            // Mileage and v_workMileage below follow the same rule.
            if (!TextUtils.isEmpty(mPreOrderData.getWorkSumTime())) {
                mYLLLWorkSumTime.setRightText(mPreOrderData.getWorkSumTime());
                mYLLLWorkSumTime.setVisibility(View.VISIBLE);
                findViewById(R.id.v_workTime).setVisibility(View.VISIBLE);
            } else {
                mYLLLWorkSumTime.setVisibility(View.GONE);
                findViewById(R.id.v_workTime).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mPreOrderData.getWorkMileage())) {
                mYLLLWorkMileage.setRightText(mPreOrderData.getWorkMileage());
                mYLLLWorkMileage.setVisibility(View.VISIBLE);
                findViewById(R.id.v_workMileage).setVisibility(View.VISIBLE);
            } else {
                mYLLLWorkMileage.setVisibility(View.GONE);
                findViewById(R.id.v_workMileage).setVisibility(View.GONE);
            }
            // onlineStatus 0 maps to the online label; any other value maps to offline.
            mYLLLWorkStatus.setRightText(getWorkStatus(mPreOrderData.getOnlineStatus()));
            mYLLLServerAddress.setRightText(mPreOrderData.getSvrAddress());
            if (mPreOrderData.getEngineer() != null) {
                mYLLLEngineerUserName.setRightText(mPreOrderData.getEngineer().getEngineerName());
                mYLLLEngineerWdName.setRightText(mPreOrderData.getEngineer().getWdName());
                mYLLLEngineerPositionText.setRightText(mPreOrderData.getEngineer().getPositionText());
            }
            if (!TextUtils.isEmpty(mPreOrderData.getCallServiceType())) {
                mYLLLOrderType.setRightText(OrderStatusUtils.getOrderTypeDesByType(mPreOrderData.getCallServiceType()));
            }
            mYLLLAppointmentTime.setRightText(mPreOrderData.getAppointmentTime());
            mYLLLCreateTime.setRightText(mPreOrderData.getCreatTime());
            // The batch-order entry is shown whenever pre-order data exists.
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText("批量下单");
            // ZV01 with zv01Info reveals the ll_tt block. ZV01 without zv01Info matches neither
            // branch, so neither ll_tt nor the service-type row is shown.
            if ("ZV01".equals(mPreOrderData.getCallServiceType()) && mPreOrderData.getZv01Info() != null) {
                UIUtils.show(this, R.id.ll_tt);
                YLLineLayout.rightText(this, R.id.yLLL_ttDes, mPreOrderData.getZv01Info().getDescription());
                YLLineLayout.rightText(this, R.id.yLLL_ttRemark, mPreOrderData.getZv01Info().getBeiz());
                YLLineLayout.rightText(this, R.id.yLLL_ttFinishTime, mPreOrderData.getZv01Info().getTechcomDate());
                // Puts zztechupgrdnum followed by zzupGrade wrapped in a coloured font tag.
                YLLineLayout.rightText(this, R.id.yLLL_ttNum, String.format("%s   <font color='#00e298'>%s</font>"
                        , mPreOrderData.getZv01Info().getZztechupgrdnum(), mPreOrderData.getZv01Info().getZzupGrade()));
                YLLineLayout.rightText(this, R.id.yLLL_ttSelectWareHouse, mPreOrderData.getZv01Info().getInventoryLocationDesc());
                YLLineLayout.rightText(this, R.id.yLLL_ttWT, mPreOrderData.getZv01Info().getWorkhoure() + "小时");
            } else if ("ZV04".equals(mPreOrderData.getCallServiceType())) {
                // ZV04 orders reveal the service-type row and its divider and make the row
                // clickable; showServiceType handles the click.
                UIUtils.show(this,R.id.yLLL_service_type,R.id.v_service_type);
                UIUtils.setOnClickListener(this,this,R.id.yLLL_service_type);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Opens the batch screen with request code 4444; its result replaces mPreOrderData
                // in onActivityResult.
                ActivityUtils.start(getContext(), GrabbingBatchOrderActivity.class, mPreOrderData, 4444);
                break;
            case R.id.tv_submit:
                // Passes the last chosen reason, so once a reason is picked, later submits reuse
                // it without prompting.
                toSubmit(mAppointmentR);
                break;
            case R.id.yLLL_appointmentTime:
                // With no appointment, the picker opens directly. Otherwise a dialog offers to
                // pick again or to cancel; cancelling clears both the data field and the row text.
                if (TextUtils.isEmpty(mPreOrderData.getAppointmentTime())) {
                    selectAppointmentTime();
                } else {
                    PromptDialog2.newInstance(getContext())
                            .title("预约选择")
                            .content("您可以预约也可以取消预约")
                            .okText("预约选择")
                            .cancelText("取消预约")
                            .okClickCallBack(() -> selectAppointmentTime())
                            .cancelCallBack(() -> {
                                mPreOrderData.setAppointmentTime("");
                                mYLLLAppointmentTime.setRightText("");
                            }).show();

                }
                break;
            case R.id.yLLL_deviceName:
                WebCallSelectDeviceModel webCallSelectDeviceModel = new WebCallSelectDeviceModel();
                // The selection screen receives only the pre-order, with no device list.
                webCallSelectDeviceModel.setList(null);
                webCallSelectDeviceModel.setPreOrderData(mPreOrderData);
                GrabbingSelectDeviceActivity.start(getContext(), webCallSelectDeviceModel);
                break;
            case R.id.yLLL_serverAddress:
                // Both coordinates must pass NumberUtils.isNumStr before parseDouble runs;
                // otherwise a toast is shown instead.
                if (NumberUtils.isNumStr(mPreOrderData.getSvrLatitude()) &&
                        NumberUtils.isNumStr(mPreOrderData.getSvrLongitude())) {
                    double ser_latitude = Double.parseDouble(mPreOrderData.getSvrLatitude());
                    double ser_longitude = Double.parseDouble(mPreOrderData.getSvrLongitude());
                    LocationModel currentModel = new LocationModel();
                    currentModel.setLat(ser_latitude);
                    currentModel.setLot(ser_longitude);
                    currentModel.setAddress(mPreOrderData.getSvrAddress());
                    currentModel.setType(0);

                    WebCallLocationModel webCallLocationModel = new WebCallLocationModel();
                    webCallLocationModel.setData(currentModel);
                    webCallLocationModel.setType(1);

                    GrabbingChangeAddressActivity.start(getContext(),webCallLocationModel);
                } else {
                    ToastUtil.showToast(getContext(), "经纬度为空");
                }
                break;
            case R.id.yLLL_ttPartList:
                ActivityUtils.start(this, PartsListActivity.class, mPreOrderData);
                break;
            case R.id.yLLL_ttSelectWareHouse:
                // Loads inventory for this pre-order and upgrade number. The dialog preselects the
                // current inventory location.
                ApiCloudRequest.queryStoreInventory(mPreOrderData.getPreOrderId(),
                        mPreOrderData.getZv01Info().getZztechupgrdnum(), new ApiCloudResponse<ListGrabbingWareHouse>(ListGrabbingWareHouse.class, true) {
                            @Override
                            protected void notifySuccess(int requestCode, ListGrabbingWareHouse getData) {
                                super.notifySuccess(requestCode, getData);
                                new GrabbingSelectWareHouseDialog(CreateOrderActivity.this.getContext(), getData,
                                        mPreOrderData.getZv01Info().getInventoryLocation(),
                                        data -> {
                                            // A null choice leaves the location unchanged.
                                            // Otherwise both the code and the description are
                                            // updated, and fullData redraws the warehouse row.
                                            if (data == null) return;
                                            mPreOrderData.getZv01Info()
                                                    .setInventoryLocation(data.getInventoryLocation());
                                            mPreOrderData.getZv01Info().
                                                    setInventoryLocationDesc(data.getInventoryLocationDesc());
                                            fullData();
                        }).showPopupWindow();
                    }
                });
                break;
            case R.id.yLLL_service_type:
                showServiceType();
                break;
            default:

                break;
        }
    }

    /**
     * Each entry is "code,label". split keeps the leading empty string, so ",无" gives code "" and
     * resets mServiceType; "07,供应商直接服务" gives code "07".
     */
    final String[] serviceData = {",无","02,自助服务","07,供应商直接服务"};

    ArrayPopup2 mArrayPopup2;
    /**
     * Builds a one-column list of labels. A click writes the label to the row and the code to
     * mServiceType, then dismisses the popup and clears the field.
     */
    private void showServiceType() {
        BaseRecyclerAdapter<String> baseRecyclerAdapter = new BaseRecyclerAdapter<String>(serviceData, android.R.layout.simple_list_item_1) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, String model, int position) {
                holder.text(android.R.id.text1, model.split(",")[1]);
            }
        };
        baseRecyclerAdapter.setOnItemClickListener((view12, holder, position12, id) -> {
            String smsContent = serviceData[position12];
            String[] arrContent = smsContent.split(",");
            YLLineLayout.rightText(this,R.id.yLLL_service_type,arrContent[1]);
            mServiceType = arrContent[0];
            if(mArrayPopup2!=null){
                mArrayPopup2.dismiss();
                mArrayPopup2 = null;
            }

        });
        mArrayPopup2 = new ArrayPopup2(getContext());
        mArrayPopup2.setTitle("设置服务类型")
                .setAdapter(baseRecyclerAdapter)
                .showPopupWindow();

    }

    /**
     * Sets the picker range from the pre-order's start and latest appointment. Each one is
     * replaced by a default when it is missing or when compareDate against now returns a positive
     * value. The default start is now plus 2 hours and the default end is now plus 7 days; at
     * 10:00 that gives a range from 12:00 today to 10:00 a week later.
     */
    private void selectAppointmentTime() {
        Date workS = DateTimeDealUtils.getDate(mPreOrderData.getStartAppointment());
        Date workE = DateTimeDealUtils.getDate(mPreOrderData.getLatestAppointment());
        if (workS == null || DateTimeDealUtils.compareDate(false, TimeUnit.MILLISECONDS, workS
                , Calendar.getInstance().getTime(), 0) > 0) {
            Calendar helpCalendar = Calendar.getInstance();
            helpCalendar.add(Calendar.HOUR_OF_DAY, 2);
            workS = helpCalendar.getTime();
        }
        if (workE == null || DateTimeDealUtils.compareDate(false, TimeUnit.MILLISECONDS, workE
                , Calendar.getInstance().getTime(), 0) > 0) {
            Calendar helpCalendar = Calendar.getInstance();
            helpCalendar.add(Calendar.DATE, 7);
            workE = helpCalendar.getTime();
        }

        Calendar workSc = Calendar.getInstance();
        workSc.setTime(workS);
        Calendar workEc = Calendar.getInstance();
        workEc.setTime(workE);
        CommonPopup.showYWHMSelectView(getContext(), "预计到达时间", false, 1,
                workSc, workEc, selected1 -> {
                    // Turns the picker's text into a dash-separated date and time with seconds
                    // fixed at 00.
                    String appointmentTime = Format2Format.format(selected1, "~~~~年~~月~~日周二~~时~~分", "~~~~-~~-~~ ~~:~~:00");
                    // Updates both the data and the row. toSubmit reads the row text, not the data
                    // field.
                    mPreOrderData.setAppointmentTime(appointmentTime);
                    mYLLLAppointmentTime.setRightText(appointmentTime);
                });
    }

    /**
     * Reason codes offered when the appointment changes, in "code,label" form. toSubmit also
     * applies code "04" by itself when falling back to the original appointment.
     */
    final String[] arrData = {
            "01,非工作时间预约",
            "02,等待配件",
            "03,服务人员忙碌",
            "04,客户主动要求",
            "05,服务车辆无法直达",
    };

    /**
     * If the stop row's left option is checked, the appointment stays "" and typeId passes through
     * unchanged. Otherwise, with an original appointment T1, a row that is empty, "-" or equal to
     * T1 counts as unchanged, so T1 is sent with reason "04". A new time T2 with no reason opens
     * the reason popup and returns. Picking "02" then calls toSubmit("02"), which sends T2 with
     * "02". With no original appointment, the row text is sent as it is.
     */
    private void toSubmit(String typeId) {
        String appointment = "";
        // Reads the same yLLL_stop row as mYLLLStop, through YLLineLayout.getView.
        if (!YLLineLayout.getView(this, R.id.yLLL_stop).isCheckLeft()) {
            if (!TextUtils.isEmpty(mInitAppointment)) {
                if (TextUtils.isEmpty(mYLLLAppointmentTime.getRightText())
                        || "-".equals(mYLLLAppointmentTime.getRightText())
                        || mYLLLAppointmentTime.getRightText().equals(mInitAppointment)) {
                    appointment = "";
                } else {
                    appointment = mYLLLAppointmentTime.getRightText();
                }
            } else {
                appointment = mYLLLAppointmentTime.getRightText();
            }
            if (TextUtils.isEmpty(appointment)) {
                appointment = mInitAppointment;
                if (!TextUtils.isEmpty(appointment)) {
                    typeId = "04";
                }
            } else if (TextUtils.isEmpty(typeId)) {
                // A changed appointment needs a reason before the order is confirmed
                BaseRecyclerAdapter<String> baseRecyclerAdapter = new BaseRecyclerAdapter<String>(arrData, android.R.layout.simple_list_item_1) {
                    @Override
                    protected void onBindViewHolder(SmartViewHolder holder, String model, int position) {
                        String[] arr = model.split(",");
                        holder.text(android.R.id.text1, arr[1]);
                    }
                };
                baseRecyclerAdapter.setOnItemClickListener((view, holder, position, id) -> {
                    String smsContent = arrData[position];
                    String[] arrContent = smsContent.split(",");
                    mAppointmentR = arrContent[0];
                    // Calls toSubmit again with the chosen code. That second pass has a reason, so
                    // it skips the popup and sends the request before the popup is dismissed.
                    toSubmit(mAppointmentR);
                    if (mArrayPopup2 != null) {
                        mArrayPopup2.dismiss();
                    }
                });
                mArrayPopup2 = new ArrayPopup2(getContext());
                mArrayPopup2.setTitle("设置预约原因")
                        .setAdapter(baseRecyclerAdapter)
                        .showPopupWindow();

                return;
            }
        }
        // Sends the data, service type, appointment, reason code and stop flag. On success, a
        // dialog shows the returned order number.
        ApiCloudRequest.confirmOrder(mPreOrderData, mServiceType, appointment, typeId,
                mYLLLStop.isCheckLeft(), new ApiCloudResponse<String>(String.class, true) {
                    @ParseClassType(String.class)
                    @Override
                    protected void notifySuccess(int requestCode, String getData) {
                        super.notifySuccess(requestCode, getData);
                        PromptDialog2 promptDialog2 = PromptDialog2.newInstance(CreateOrderActivity.this.getContext())
                                .title("订单创建成功")
                                .content("订单编号:" + getData + "；\n是否需要跳转进行服务？")
                                .promptIcon(R.drawable.ic_grabbing_prompt_success);
                        // Any dismissal closes this screen and NewGrabbingOrderActivity. The
                        // service button also closes GrabbingOrderListActivity and opens
                        // NewServiceOrderActivity.
                        promptDialog2.setOnDismissListener(dialog -> SanyCrmApplication.getInstance().finishActivity(CreateOrderActivity.class, NewGrabbingOrderActivity.class));
                        promptDialog2.okClickCallBack(() -> {
                            SanyCrmApplication.getInstance().finishActivity(CreateOrderActivity.class, NewGrabbingOrderActivity.class, GrabbingOrderListActivity.class);
                            NewServiceOrderActivity.start();
                        });
                        promptDialog2.cancelText("取消");
                        promptDialog2.okText("去服务");
                        // Touches outside the dialog do not dismiss it, so the user has to choose
                        // a button.
                        promptDialog2.setCanceledOnTouchOutside(false);
                        promptDialog2.show();

                    }
                });
    }

    /**
     * Only RESULT_OK results are handled. Each one ends in fullData, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_DEVICE_SELECT) {
                // TYPE 0, which is also the default when the extra is missing, means a device was
                // picked; only its name is copied.
                if (data.getIntExtra("TYPE", 0) == 0) {
                    DeviceModel deviceModel = (DeviceModel) data.getSerializableExtra("DATA");
                    mPreOrderData.setDeviceName(deviceModel.getDeviceName());
                }
            }else if(requestCode == 3333){
                LocationModel currentModel = (LocationModel) data.getSerializableExtra("DATA");
                mPreOrderData.setSvrAddress(currentModel.getAddress());
                // Coordinates are stored as strings by concatenation, so the address click later
                // parses them back through isNumStr and parseDouble.
                mPreOrderData.setSvrLongitude(currentModel.getLot() + "");
                mPreOrderData.setSvrLatitude(currentModel.getLat() + "");

            }else if(requestCode == 4444){
                // Replaces the whole object. mInitAppointment is left as it was, so toSubmit still
                // compares against the first appointment.
                mPreOrderData = (PreOrderData) data.getSerializableExtra("DATA");
            }
            fullData();
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // With the left option checked, the appointment row is hidden, and toSubmit then sends an
        // empty appointment.
        if (mYLLLStop.isCheckLeft()) {
            mYLLLAppointmentTime.setVisibility(View.GONE);
        } else {
            mYLLLAppointmentTime.setVisibility(View.VISIBLE);
        }
    }

    private String getWorkStatus(int onlineStatus) {
        if (onlineStatus == 0) {
            return "在线";
        }
        return "离线";
    }

    @Override
    protected String getNavText() {
        return "创建订单";
    }
}
