/*
 * Keeps an engineer's work status and a service car's status in step between the server and the
 * screen, using a header label, a dismissible prompt bar and a grid popup for picking a new
 * status. getNowStatus fetches the current state and sets the header through nowStatus and
 * changeItemInfo. It also builds the prompt text, stores the car state in the user_info
 * preferences, and checks the car's last reported position against the phone's location. Picking a
 * grid row either sends the change straight through updateNowStatus or first opens a confirm
 * dialog, a report popup or a web form; a successful update force-hides every open popup and
 * refreshes the header and prompt. mPeopleType and mCarType decide which rows show as selected,
 * and isGoInputRes lets open popups survive one non-forced hide after an activity is launched for
 * a result, whose outcome the host must forward to onActivityResult.
 */
package com.selbelia.crm.index.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prilanor.commonpopup.CommonPopup;
import com.prilanor.commonpopup.callback.IServiceCarCallBack;
import com.prilanor.commonpopup.callback.IServiceReportCallBack;
import com.prilanor.commonpopup.callback.ITrainReportCallBack;
import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.utls.Format2Format;
import com.prilanor.commonpopup.view.ReportFileView;
import com.prilanor.commonpopup.view.ServiceCarOfflineView;
import com.prilanor.commonpopup.view.ServiceReportView;
import com.prilanor.commonpopup.view.common.ArrayPopup;
import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.gorder.net.ApiNewRfcResponse;
import com.selbelia.crm.gorder.net.ApiRequest;
import com.selbelia.crm.gorder.net.ApiResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.index.bean.StatusBean;
import com.selbelia.crm.index.bean.UploadImageBean;
import com.selbelia.crm.photo.PhotoChooseActivity;
import com.selbelia.crm.transparentService.data.dataResponse.OnlineStatusResp;
import com.selbelia.crm.transparentService.ui.model.Points;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.glcrm.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Registered as the click listener for the prompt close icon and the header label, so both clicks
 * arrive in onClick.
 */
public class LineStatusData implements View.OnClickListener {
    
    /**
     * "O" is the online key in both the person section and the car section, so a key lookup by "O"
     * alone finds the person row first.
     */
    public static final String KEY_ONLINE = "O";
    
    /**
     * "L" is the car key for 人车分离. changeNowCar stores isUserPhone true only for this key, and no
     * person key contains "L", so getItemByType("L") reaches the car row.
     */
    public static final String KEY_LEAVE = "L";
    /**
     * KEY_X and KEY_DOWN_WELL hold the same "X". The code compares with KEY_X both as a car key
     * (区域限行/号) and as a status tag that turns the header into 下井.
     */
    public static final String KEY_X = "X";
    public static final String KEY_DOWN_WELL = "X";
    /**
     * Limits in kilometres for judgeNeedShowOfflinePrompt. A car in use that is more than 3 km
     * away prompts an offline question, and a separated car that is less than 1 km away prompts a
     * back-to-normal question.
     */
    public static final float OUT_MAX_DIS = 3f;
    public static final float IN_MAX_DIS = 1f;
    
    /**
     * Section titles for the grid; the car title also gets the plate number, or (无车), added when
     * it is bound.
     */
    public static final String DES_PERSON = "工程师状态";
    public static final String DES_CAR = "服务车状态";
    
    /**
     * Line-state codes compared with the server's line state. BUSY is also compared with the
     * status tag that turns the online header into 忙.
     */
    public static final String BUSY = "1";
    public static final String IDLE = "2";
    public static final String OFFLINE = "3";
    
    /**
     * 上线
     */
    public static final String DES_ONLINE = "上线";
    /**
     * 请假
     */
    public static final String DES_LEAVE = "请假";
    /**
     * 培训
     */
    public static final String DES_TRAIN = "培训";
    /**
     * 服务支持
     */
    public static final String DES_SUPPORT = "服务支持";
    /**
     * 疲劳休息
     */
    public static final String DES_OFFLINE = "疲劳休息";
    /**
     * 夜间/节假日
     */
    public static final String DES_NIGHT_HOLIDAY = "夜间/节假日";
    /**
     * 调拨配件（出网点）
     */
    public static final String DES_ALLOCATE_ACCESSORIES = "调拨配件（出网点）";
    /**
     * 展会工作
     */
    public static final String DES_EXHIBITION_WORK = "展会工作";
    /**
     * 市场调研
     */
    public static final String DES_MARKET_RESEARCH = "市场调研";
    /**
     * 自动下线
     */
    public static final String DES_AUTO_OFFLINE = "自动下线";
    /**
     * 正常使用
     */
    public static final String DES_CAR_NORMAL = "正常使用";
    /**
     * 区域限行/号
     */
    public static final String DES_CAR_TRAFFIC_RESTRICTION = "区域限行/号";
    /***
     * 人车分离
     */
    public static final String DES_CAR_SEPARATE = "人车分离";
    
    
    /**
     * Grid popup opened from the header label; hidePopupByKey dismisses it and sets it to null.
     */
    ArrayPopup mArrayPopup;
    BaseRecyclerAdapter mBaseRecyclerAdapter;
    /**
     * Key of the row whose icon the prompt bar shows. showPromptText sets it from the first key of
     * its list, and getOfflineTimeMsg reads it.
     */
    String mType;
    TextView mLineTextView;
    TextView mLineSubTextView;
    ImageView mIVLineSplit;
    RelativeLayout mPromptLayout;
    ImageView mIvStatusIcon;
    TextView mTvStatusContext;
    
    /**
     * Set when the user closes the prompt bar, so the next request to show the same text hides the
     * bar instead and clears the flag.
     */
    boolean mClickClose = false;
    ImageView mIvPromptClose;
    /**
     * Last text shown in the prompt bar, compared in showPromptText to detect a repeat.
     */
    String mShowContext;
    /**
     * Non-null only while the popup is open; its dismiss listener clears it, so hidePopupByKey
     * never dismisses a stale view.
     */
    ServiceReportView mServiceReportView;
    ReportFileView mReportFileView;
    /**
     * Request code shared by the web form and the photo chooser; onActivityResult acts only on
     * this code.
     */
    private static final int REPORT_FILE_RESULT_CODE = 2222;
    
    
    /**
     * Selected person key and car key. The adapter marks the matching rows as selected, and both
     * are replaced after a successful update or a status fetch.
     */
    String mPeopleType = KEY_ONLINE;
    String mCarType = KEY_LEAVE;
    List<StatusBean> mData;
    
    /**
     * Busy hours from the last fetch; getBusyTime adds them to the sub label.
     */
    String mBusyTime;
    
    /**
     * Plate number from the last fetch. Empty means no car, which shows (无车) in the car title and
     * makes picking 正常使用 ask for confirmation.
     */
    private String mCarNum = "";

    /**
     * Each entry is "code,text"; getBusReason keeps the part after the comma.
     */
    String[] BUSY_REASON = new String[]{
            "01,已接收导航开始",
            "02,已接收重新开始导航",
            "03,召请非预约单已接收",
            "04,召请非预约单已接收重新开始导航",
            "05,已到达",
            "06,已到达继续执行",
            "07,代理商技术支持单出发",
            "08,代理商技术支持单到达",
            "09,代理商技术支持单继续支持",
            "10,到达仓库",
            "11,离开仓库",
            "12,协助支持单出发",
            "13,协助支持单到达",
            "14,协助支持单继续支持"};
    
    
    /**
     * The status icon, text and close button are looked up inside promptLayout, so that layout
     * must contain those ids. initData then wires the listeners and builds the adapter.
     */
    public LineStatusData(TextView mLineTextView, ImageView mIVLineSplit, TextView mLineSubTextView, RelativeLayout promptLayout) {
        this.mLineTextView = mLineTextView;
        this.mLineSubTextView = mLineSubTextView;
        this.mIVLineSplit = mIVLineSplit;
        this.mPromptLayout = promptLayout;
        mIvStatusIcon = promptLayout.findViewById(R.id.iv_status_icon);
        mTvStatusContext = promptLayout.findViewById(R.id.tv_status_context);
        mIvPromptClose = promptLayout.findViewById(R.id.iv_status_prompt_close);
        initData();
        
    }
    
    /**
     * Takes the first entry that contains busyReason as a substring, not an exact code match.
     * Example: order "A1" with reason "05" gives "忙碌原因：A1 已到达 ". Reason "1" matches "01" first. A
     * reason matching no entry leaves only the order part.
     */
    public String getBusReason(String busyOrderID, String busyReason) {
        String context = "忙碌原因：" + busyOrderID + " ";
        for (String reason : BUSY_REASON) {
            if (reason.contains(busyReason)) {
                context = context + reason.split(",")[1];
                break;
            }
        }
        return context + " ";
    }
    
    
    @Override
    public void onClick(View v) {
        // Closing the prompt sets mClickClose, so the next refresh with the same text keeps the
        // bar hidden.
        switch (v.getId()) {
            case R.id.iv_status_prompt_close:
                mPromptLayout.setVisibility(View.GONE);
                mClickClose = true;
                break;
            case R.id.tv_line_status:
                showStatusPopup();
                break;
        }
    }
    
    
    private void initData() {
        if (mLineTextView != null) {
            mLineTextView.setOnClickListener(this);
        }
        if (mIvPromptClose != null) {
            mIvPromptClose.setOnClickListener(this);
        }
        mData = getStatusData();
        // The view type is the row's type: 3 is a title row, 1 a person row, 2 a car row. Only
        // non-title holders get the item-click listener.
        mBaseRecyclerAdapter = new BaseRecyclerAdapter<StatusBean>(mData) {
            @Override
            protected void onBindViewHolder(final SmartViewHolder holder, StatusBean model, int position) {
                if (model.getType() == 3) {
                    if (model.getTitle().equals(DES_CAR)) {
                        // The plate is read at bind time, so the title reflects mCarNum from the
                        // latest fetch when the popup opens.
                        holder.text(R.id.tv_title, model.getTitle()+(!TextUtils.isEmpty(mCarNum)?"("+mCarNum+")":"(无车)"));
                    } else {
                        holder.text(R.id.tv_title, model.getTitle());
                    }
                } else {
                    holder.image(R.id.iv_icon, model.getResId());
                    holder.text(R.id.tv_content, model.getTitle());
                    LinearLayout linearLayout = (LinearLayout) holder.itemView.findViewById(R.id.ll_item);
                    // Reset first because holders are reused. Person rows compare with
                    // mPeopleType, car rows with mCarType.
                    linearLayout.setSelected(false);
                    if (model.getType() == 1) {
                        linearLayout.setSelected(model.getKey().equals(mPeopleType));
                    } else {
                        linearLayout.setSelected(model.getKey().equals(mCarType));
                    }
                    
                }
                
                
            }
            
            @Override
            public int getItemViewType(int position) {
                return mData.get(position).getType();
            }
            
            
            @Override
            public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 3) {
                    return new SmartViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_grid_line_status_title, parent, false), null);
                } else {
                    return new SmartViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_grid_line_status_content, parent, false), mListener);
                }
                
            }
            
        };
        
    }
    
    /**
     * Returns the first row that has an icon and a key containing type, so title rows are skipped
     * and list order decides between matches. Examples: "O" gives the person 上线 row rather than
     * car 正常使用; "1" gives 请假 before "10"; "5" or "6" give the "56" row; "L" and "X" reach car
     * rows. Returns null when nothing matches.
     */
    public StatusBean getItemByType(String type) {
        for (StatusBean bean : mData) {
            if (bean.getResId() != 0 && bean.getKey().contains(type)) {
                return bean;
            }
        }
        return null;
    }
    
    
    /**
     * The prefix comes from mType, which the callers set to the status key before asking. Only keys
     * 1, 2 and 3 get a label.
     */
    private String getOfflineTimeMsg(String sTime, String eTime) {
        return getStatusContextByType(mType) + "开始时间：" + Format2Format.format(sTime, "~~~~~~~~~~~~~~", "~~~~/~~/~~ ~~:~~:~~") +
                "-结束时间：" + Format2Format.format(eTime, "~~~~~~~~~~~~~~", "~~~~/~~/~~ ~~:~~:~~");
    }
    
    /**
     * Wraps one row key into the list form used by the main overload.
     */
    private void showPromptText(String s, StatusBean item) {
        List<String> list = new ArrayList<>();
        list.add(item.getKey());
        showPromptText(s, list);
    }
    
    private void showPromptText(String showContext, List<String> list) {
        // Missing views, empty text or an empty key list leave the bar as it is.
        if (mPromptLayout == null || mTvStatusContext == null || mIvStatusIcon == null || TextUtils.isEmpty(showContext) || list.size() <= 0) {
            return;
        }
        // When the user has closed this same text, the request hides the bar and clears the flag,
        // so a later identical request shows it again.
        if (showContext.equals(mShowContext) && mClickClose) {
            mPromptLayout.setVisibility(View.GONE);
            mClickClose = false;
            return;
        }
        // The icon comes from the first key. If that key matches no row, the text is not shown
        // either.
        mType = list.get(0);
        StatusBean itemByType = getItemByType(mType);
        if (itemByType == null) {
            return;
        }
        mShowContext = showContext;
        mTvStatusContext.setText(showContext);
        mIvStatusIcon.setImageResource(itemByType.getResId());
        mPromptLayout.setVisibility(View.VISIBLE);
        mTvStatusContext.setSelected(true);
        mClickClose = false;
    }
    
    
    public String getStatusContextByType(String type) {
        String context = "";
        if ("1".equals(type)) {
            context = "请假";
        } else if ("2".equals(type)) {
            context = "培训";
        } else if ("3".equals(type)) {
            context = "服务支持";
        }
        return context;
    }
    
    
    /**
     * Updates the header from the row whose key contains key, with no status tag.
     */
    public void nowStatus(String key) {
        nowStatus(key, "");
    }
    
    
    /**
     * An unknown key finds no row, and changeItemInfo then returns without touching the header.
     */
    public void nowStatus(String key, String tag) {
        changeItemInfo(getItemByType(key), tag);
    }
    
    
    /**
     * Order matters: person rows come before car rows for getItemByType, and each section begins
     * with its title row. Each key is what updateNowStatus sends as the status.
     */
    public List<StatusBean> getStatusData() {
        List<StatusBean> data = new ArrayList<>();
        data.add(new StatusBean(DES_PERSON));
        data.add(new StatusBean(R.drawable.icon_online, KEY_ONLINE, DES_ONLINE, 1));
        data.add(new StatusBean(R.drawable.icon_leave, "1", DES_LEAVE, 1));
        data.add(new StatusBean(R.drawable.icon_train, "2", DES_TRAIN, 1));
        data.add(new StatusBean(R.drawable.icon_offline, "4", DES_OFFLINE, 1));
        data.add(new StatusBean(R.drawable.ic_night_holiday, "56", DES_NIGHT_HOLIDAY, 1));
        data.add(new StatusBean(R.drawable.ic_p_allocate_accessories, "7", DES_ALLOCATE_ACCESSORIES, 1));
        data.add(new StatusBean(R.drawable.ic_p_exhibition_work, "8", DES_EXHIBITION_WORK, 1));
        data.add(new StatusBean(R.drawable.ic_p_market_research, "9", DES_MARKET_RESEARCH, 1));
        // The 自动下线 row with key "10" is listed only for SS server engineers.
        if (CommonUtils.isSSServerEngineer()) {
            data.add(new StatusBean(R.drawable.ic_p_auto_offline, "10", DES_AUTO_OFFLINE, 1));
        }
        data.add(new StatusBean(DES_CAR));
        data.add(new StatusBean(R.drawable.icon_online, KEY_ONLINE, DES_CAR_NORMAL, 2));
        data.add(new StatusBean(R.drawable.ic_car_limited, KEY_X, DES_CAR_TRAFFIC_RESTRICTION, 2));
        data.add(new StatusBean(R.drawable.icon_leave, KEY_LEAVE, DES_CAR_SEPARATE, 2));
        return data;
    }
    
    /**
     * A fresh popup is built on each call around the shared adapter, so rows rebind with the
     * current selection and plate number.
     */
    public void showStatusPopup() {
        if (mLineTextView != null) {
            mArrayPopup = CommonPopup.getArrayPopup(mLineTextView, mBaseRecyclerAdapter);
            // Three columns: person and car rows take one cell, and title rows span all three, so
            // each section starts on its own line.
            mArrayPopup.setH(3);
            mArrayPopup.setHDiffLineSize(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (1 == mData.get(position).getType()) {
                        return 1;
                    } else if (2 == mData.get(position).getType()) {
                        return 1;
                    } else {
                        return 3;
                    }
                }
            });
            mArrayPopup.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every cell gets a 5dp margin on each side.
                    int px = NormalUtils.dip2px(view.getContext(), 5);
                    outRect.set(px, px, px, px);
                }
            });
            mArrayPopup.showPopupWindow(mLineTextView);
            // The listener is set again each time the popup opens. Title rows have resId 0 and are
            // ignored.
            mBaseRecyclerAdapter.setOnItemClickListener((parent, view, pos, id) -> {
                StatusBean item = (StatusBean) mBaseRecyclerAdapter.getItem(pos);
                if (item.getResId() == 0) {
                    return;
                }
                // A row titled 服务支持 opens a popup for text and a time range, and its onInfo sends
                // the text as the remark together with the times.
                if (item.getTitle().equals(DES_SUPPORT)) {
                    mServiceReportView = CommonPopup.showServiceReportInfoPopup(view.getContext(), "请提交服务支持信息", true, new IServiceReportCallBack() {
                        @Override
                        public void selectStartTime(TextView tv) {
                            showSelectTime("服务支持开始时间", tv);
                        }
                        
                        @Override
                        public void selectEndTime(String date, TextView tv) {
                            showSelectTime("服务支持结束时间", date, tv);
                        }
                        
                        @Override
                        public void onInfo(String text, String startTime, String endTime) {
                            updateNowStatus(true, item, startTime, endTime, null, text, null, null, null);
                        }
                    });
                    mServiceReportView.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mServiceReportView = null;
                        }
                    });
                } else if (item.getTitle().equals(DES_TRAIN)
                        || item.getTitle().equals(DES_ALLOCATE_ACCESSORIES)
                        || item.getTitle().equals(DES_EXHIBITION_WORK)
                        || item.getTitle().equals(DES_MARKET_RESEARCH)) {
                    // SS server engineers attach a proof file in a report popup; others fill a web
                    // form with the row key as the reason.
                    if (CommonUtils.isSSServerEngineer()) {
                        goSSOpt(item);
                    } else {
                        goInputRes(item.getKey());
                    }
                } else if (item.getTitle().equals(DES_LEAVE)) {
                    if (CommonUtils.isSSServerEngineer()) {
                        goSSOpt(item);
                    } else {
                        goInputRes("1");
                    }
                } else if (item.getTitle().equals(DES_NIGHT_HOLIDAY)) {
                    // 夜间/节假日 does not call updateNowStatus. Once the server accepts check "2", the
                    // whole state is fetched again.
                    ApiRfcRequest.checkCanOffline("2", new ApiRfcResponse<String>(String.class) {
                        @Override
                        protected void notifySuccess(String s) {
                            super.notifySuccess(s);
                            getNowStatus();
                        }
                    });
                } else if (item.getTitle().equals(DES_OFFLINE)) {
                    // For 疲劳休息, SS engineers get the report popup; others must first pass check
                    // "1" before the web form opens with reason "4".
                    if (CommonUtils.isSSServerEngineer()) {
                        goSSOpt(item);
                    } else {
                        ApiRfcRequest.checkCanOffline("1", new ApiRfcResponse<String>(String.class) {
                            @Override
                            protected void notifySuccess(String s) {
                                super.notifySuccess(s);
                                goInputRes("4");
                            }
                        });
                    }
                } else if (item.getTitle().equals(DES_CAR_SEPARATE)) {
                    showSelectCarOffline(item);
                } else if (item.getTitle().equals(DES_CAR_NORMAL)
                        || item.getTitle().equals(DES_CAR_TRAFFIC_RESTRICTION)) {
                    // Marking the car normal without a plate number asks for confirmation first;
                    // traffic restriction is sent directly. Both send the row key as statusTag and
                    // "" as the car reason, which getCarOfflineR shows as 限行/限号.
                    if(item.getTitle().equals(DES_CAR_NORMAL)&&TextUtils.isEmpty(mCarNum)){
                        PromptDialog2.newInstance(ApplicationUtils.getTopActivity()).title("温馨提示")
                                .content("系统未检测到车牌号,确认是否有车！").okText("确认有车").cancelText("取消")
                                .okClickCallBack(() -> {
                                    updateNowStatus(true, item, null, null, null, null, item.getKey(), "", null);
                                }).show();
                    }else{
                        updateNowStatus(true, item, null, null, null, null, item.getKey(), "", null);
                    }
                } else if (item.getTitle().equals(DES_AUTO_OFFLINE)) {
                    // The auto-offline row cannot be chosen; it only shows a toast.
                    ToastUtil.showToast("不能主动选择");
                } else {
                    // Remaining rows, such as 上线, are sent with no times, file or remarks.
                    updateNowStatus(true, item, null, null, null, null, null, null, null);
                }
            });
        }
    }
    
    /**
     * Texts are built from the row title; for example, 培训 gives 培训凭证选择, 培训开始时间 and 培训结束时间. The
     * popup opens over the top activity.
     */
    private void goSSOpt(StatusBean item) {
        String title = item.getTitle() + "凭证选择";
        String startHint = item.getTitle() + "开始时间";
        String endHint = item.getTitle() + "结束时间";
        
        mReportFileView = CommonPopup.showReportInfoPopup(ApplicationUtils.getTopActivity(), item.getTitle(), title, getReportInfoDeal(ApplicationUtils.getTopActivity(), item, startHint, endHint, REPORT_FILE_RESULT_CODE));
        
        mReportFileView.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mReportFileView = null;
            }
        });
    }
    
    /**
     * Set before the web form or photo chooser is launched, so the next non-forced hidePopupByKey
     * keeps the popups open. Every hidePopupByKey call clears it again.
     */
    boolean isGoInputRes = false;
    
    final void goInputRes(String type) {
        isGoInputRes = true;
        // The row key fills %s in the form URL, for example "4" for fatigue rest. The result
        // returns under REPORT_FILE_RESULT_CODE.
        WebActivity.start(ApplicationUtils.getTopActivity(), CommonConstant.getUrl("/CrmServForm/mo/offline/create?OFFLINE_R=%s", type), REPORT_FILE_RESULT_CODE);
    }
    
    private ServiceCarOfflineView mServiceCarOfflineView;
    
    /**
     * The popup's submit gives a reason and a remark, sent as carReason and carRemark with the row
     * key as statusTag. Reasons "1" to "4" are named by getCarOfflineR.
     */
    private void showSelectCarOffline(StatusBean item) {
        mServiceCarOfflineView = CommonPopup.showServiceCarOfflineView(mLineTextView.getContext(), new IServiceCarCallBack() {
            @Override
            public void submit(String data, String tag) {
                updateNowStatus(true, item, null, null, null, null, item.getKey(), data, tag);
            }
        });
        mServiceCarOfflineView.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mServiceCarOfflineView = null;
            }
        });
    }
    
    /**
     * Opens a time picker that starts at the current moment, formatted yyyy/MM/dd HH:mm:ss, and
     * writes the choice into textView.
     */
    public void showSelectTime(String title, TextView textView) {
        CommonPopup.showYWHMSelectView(600, title, DateTimeDealUtils.getFormatDateTimeString(Calendar.getInstance(), "yyyy/MM/dd HH:mm:ss"), "yyyy/MM/dd HH:mm:ss", textView);
    }
    
    /**
     * A given date string is reformatted from the picker's display form into the slash form with
     * seconds 00 and used as the picker's start; an empty one falls back to the current time.
     */
    public void showSelectTime(String title, String d, TextView textView) {
        if (TextUtils.isEmpty(d)) {
            CommonPopup.showYWHMSelectView(600, title, DateTimeDealUtils.getFormatDateTimeString(Calendar.getInstance(), "yyyy/MM/dd HH:mm:ss"), "yyyy/MM/dd HH:mm:ss", textView);
        } else {
            String newDate = Format2Format.format(d, "~~~~年~~月~~日周二~~时~~分", "~~~~/~~/~~ ~~:~~:00");
            CommonPopup.showYWHMSelectView(600, title, newDate, "yyyy/MM/dd HH:mm:ss", textView);
        }
    }
    
    
    /**
     * Callback for the report popup: a photo chooser supplies the file, then the file is uploaded
     * and the status update carries the uploaded path as its tag.
     */
    ITrainReportCallBack getReportInfoDeal(Activity activity, StatusBean item, String finalTitleStart, String finalTitleEnd, int code) {
        return new ITrainReportCallBack() {
            @Override
            public void onFileUriSelectCallBack(String fileUri) {
            }
            
            @Override
            public void onUpFileClick() {
                // The chooser's result comes back through the host's onActivityResult under code,
                // which reaches parseIntentData.
                Intent intent = new Intent();
                intent.putExtra("flag", false);
                intent.setClass(activity, PhotoChooseActivity.class);
                isGoInputRes = true;
                activity.startActivityForResult(intent, code);
            }
            
            @Override
            public void onInfo(String reportSearchInfoStartTime, String reportSearchInfoEndTime, String fileUri) {
                // No status update is sent when the upload returns null; the server file path
                // travels in the tag argument.
                ApiRfcRequest.uploadFile(fileUri, new ApiResponse<UploadImageBean>(UploadImageBean.class, true) {
                    @Override
                    protected void notifySuccess(UploadImageBean uploadImageBean) {
                        super.notifySuccess(uploadImageBean);
                        if (uploadImageBean != null) {
                            // type  1请假 2培训 3服务支持
                            updateNowStatus(true, item, reportSearchInfoStartTime, reportSearchInfoEndTime, uploadImageBean.getFtpFilePath(), null, null, null, null);
                        }
                    }
                });
                
            }
            
            @Override
            public void selectStartTime(TextView tv) {
                showSelectTime(finalTitleStart, tv);
            }
            
            @Override
            public void selectEndTime(String date, TextView tv) {
                showSelectTime(finalTitleEnd, date, tv);
            }
        };
    }
    
    
    /**
     * Callers pass the row key first and the display text second. Only the second, through
     * getShowTitle, and the icon reach the label.
     */
    private void changeItemInfo(String title, String type, int iconResource) {
        if (mLineTextView != null) {
            mLineTextView.setText(getShowTitle(type));
            mLineSubTextView.setText(getBusyTime());
            Drawable drawable = mLineTextView.getContext().getDrawable(iconResource);
            // Compound drawables need bounds; here the icon is 30x30 px.
            drawable.setBounds(0, 0, 30, 30);
            mLineTextView.setCompoundDrawablePadding(5);
            mLineTextView.setCompoundDrawables(drawable, null, null, null);
            // Non-forced hide: if isGoInputRes was set, the open popups stay, and the flag is
            // cleared.
            hidePopupByKey(false);
            mLineTextView.setVisibility(View.VISIBLE);
            mLineSubTextView.setVisibility(View.VISIBLE);
            mIVLineSplit.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Example: mBusyTime "2.5" gives " 忙碌时长:2.5小时"; null or empty gives "".
     */
    private String getBusyTime() {
        if (TextUtils.isEmpty(mBusyTime)) {
            return "";
        } else {
            return " 忙碌时长:" + mBusyTime + "小时";
        }
        
    }
    
    /**
     * Examples: "忙" gives "忙(顺位接单)" and "闲" gives "闲(可接单)"; any other text, such as "请假", "下井" or
     * an untagged "上线", gets "(不可接单)".
     */
    private String getShowTitle(String type) {
        switch (type) {
            
            case "忙":
                type = type + "(顺位接单)";
                break;
            case "闲":
                type = type + "(可接单)";
                break;
            default:
                type = type + "(不可接单)";
        }
        return type;
    }
    
    /**
     * isForce true always dismisses everything. isForce false dismisses only when isGoInputRes is
     * not set. The flag is cleared either way, so only one hide is skipped.
     */
    public void hidePopupByKey(boolean isForce) {
        if (isForce || !isGoInputRes) {
            if (mServiceReportView != null) {
                mServiceReportView.dismiss();
                mServiceReportView = null;
            }
            if (mPromptLayout != null) {
                mPromptLayout.setVisibility(View.GONE);
            }
            if (mServiceCarOfflineView != null) {
                mServiceCarOfflineView.dismiss();
                mServiceCarOfflineView = null;
            }
            if (mReportFileView != null) {
                mReportFileView.dismiss();
                mReportFileView = null;
            }
            if (mArrayPopup != null) {
                mArrayPopup.dismiss();
                mArrayPopup = null;
            }
        }
        isGoInputRes = false;
    }
    
    /**
     * The tag replaces the title and icon only when the row is the online row or the tag is X.
     * Examples: online row with "1" shows 忙 with the busy icon; with "2" it shows 闲 with its own
     * icon; row "1" with "X" shows 下井; row "1" with "2" stays 请假.
     */
    private void changeItemInfo(StatusBean item, String typeTag) {
        if (item == null) {
            return;
        }
        String title = item.getTitle();
        int resId = item.getResId();
        if (!TextUtils.isEmpty(typeTag) && (KEY_ONLINE.equals(item.getKey()) || KEY_X.equals(typeTag))) {
            title = getTitleByType(typeTag);
            resId = getResId(item, typeTag);
        }
        changeItemInfo(item.getKey(), title, resId);
    }
    
    /**
     * 忙 and 下井 share the busy icon; every other tag keeps the row's icon.
     */
    private int getResId(StatusBean item, String typeTag) {
        if (BUSY.equals(typeTag)) {
            return R.drawable.icon_busy;
        } else if (KEY_X.equals(typeTag)) {
            return R.drawable.icon_busy;
        } else {
            return item.getResId();
        }
    }
    
    private String getTitleByType(String typeTag) {
        if (BUSY.equals(typeTag)) {
            return "忙";
        } else if (KEY_X.equals(typeTag)) {
            return "下井";
        } else {
            return "闲";
        }
    }
    
    
    /**
     * Picker times are converted to the slash form with seconds 00, and empty or null times pass
     * through unchanged. The first request argument is true only for the 上线 row. tag carries a
     * file path, remarkTitle the support text, and statusTag the car key.
     */
    public void updateNowStatus(boolean isToast, StatusBean item, String sTime, String eTime, String tag, String remarkTitle, String statusTag, String carReason, String carRemark) {
        String add = !TextUtils.isEmpty(sTime)
                ? Format2Format.format(sTime, "~~~~年~~月~~日周二~~时~~分", "~~~~/~~/~~ ~~:~~:00") : sTime;
        String ale = !TextUtils.isEmpty(eTime)
                ? Format2Format.format(eTime, "~~~~年~~月~~日周二~~时~~分", "~~~~/~~/~~ ~~:~~:00") : eTime;
        ApiRfcRequest.engineerStatusUpdate(item.getTitle().equals("上线"), item.getKey(), add, ale, tag, remarkTitle, statusTag, carReason, carRemark, new ApiNewRfcResponse<JsonObject>(JsonObject.class, isToast) {
            @Override
            protected void notifySuccess(JsonObject jsonObject) {
                // Success means ES_RETURN.TYPE is "S"; any other type shows ES_RETURN.MESSAGE, and
                // a response without ES_RETURN shows a fixed message, each only if a top activity
                // is still alive.
                if (jsonObject.has("ES_RETURN")) {
                    JsonObject es_return = jsonObject.getAsJsonObject("ES_RETURN");
                    String type = es_return.get("TYPE").getAsString();
                    if ("S".equals(type)) {
                        // Forced, so popups close even while isGoInputRes is set.
                        hidePopupByKey(true);
                        if (item.getType() == 1) {
                            mPeopleType = item.getKey();
                            // The server's EV_WSTATUS, for example "1" for busy, becomes the tag
                            // that changeItemInfo uses to show 忙 or 闲 for the online row.
                            String lineType = jsonObject.has("EV_WSTATUS") ? jsonObject.get("EV_WSTATUS").getAsString() : "";
                            changeItemInfo(item, lineType);
                            // The prompt appears only when both times were given. The times are
                            // converted back to the compact form that getOfflineTimeMsg reformats
                            // for display.
                            if (!TextUtils.isEmpty(add) && !TextUtils.isEmpty(ale)) {
                                String start = Format2Format.format(add, "~~~~/~~/~~ ~~:~~:~~", "~~~~~~~~~~~~~~");
                                String end = Format2Format.format(ale, "~~~~/~~/~~ ~~:~~:~~", "~~~~~~~~~~~~~~");
                                mType = item.getKey();
                                showPromptText(getOfflineTimeMsg(start, end), item);
                            }
                        }
                        if (item.getType() == 2) {
                            mCarType = item.getKey();
                            if (KEY_LEAVE.equals(mCarType)
                                    || KEY_X.equals(mCarType)) {
                                // Example: carReason "1" gives 服务车下线原因:维修保养; traffic restriction
                                // sends "" and gives 限行/限号.
                                showPromptText("服务车下线原因:" + getCarOfflineR(carReason), item);
                            }
                            // Stores the new car key so isUserPhone and carType reflect it.
                            changeNowCar(mCarType);
                        }
                    } else {
                        if (SanyCrmApplication.getInstance().mTopActivity != null
                                && SanyCrmApplication.getInstance().mTopActivity.get() != null) {
                            ToastUtil.showToast(SanyCrmApplication.getInstance().mTopActivity.get(),
                                    es_return.get("MESSAGE").getAsString());
                        }
                    }
                } else {
                    if (SanyCrmApplication.getInstance().mTopActivity != null
                            && SanyCrmApplication.getInstance().mTopActivity.get() != null) {
                        ToastUtil.showToast(SanyCrmApplication.getInstance().mTopActivity.get(),
                                "no service online status");
                    }
                }
            }
            
            
        });
    }
    
    /**
     * Maps car reason codes to text. "" maps to 限行/限号, and null or any unknown code gives "".
     */
    private String getCarOfflineR(String reason) {
        String desc = "";
        if ("1".equals(reason)) {
            desc = "维修保养";
        } else if ("2".equals(reason)) {
            desc = "换车服务";
        } else if ("3".equals(reason)) {
            desc = "交通意外";
        } else if ("4".equals(reason)) {
            desc = "其他";
        } else if ("".equals(reason)) {
            desc = "限行/限号";
        }
        return desc;
    }
    
    /**
     * 是否人车分离
     */
    public static boolean isUserPhone() {
        SharedPreferences mSharedPreferences = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("isUserPhone", false);
    }
    
    /**
     * Stores the car key under carType and sets isUserPhone true only for "L". apply writes
     * asynchronously.
     */
    public static void changeNowCar(String reason) {
        SharedPreferences mSharedPreferences = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("carType", reason);
        edit.putBoolean("isUserPhone", KEY_LEAVE.equals(reason)).apply();
    }
    
    /**
     * Returns "" when no car key has been stored.
     */
    public static String carType() {
        SharedPreferences mSharedPreferences = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("carType", "");
    }
    
    public void getNowStatus() {
        // Skips the fetch when the views are missing. Only an "S" response with a status object
        // changes anything.
        if (mLineTextView == null || mPromptLayout == null) {
            return;
        }
        ApiRfcRequest.getEngineerStatusData(new ApiNewRfcResponse<OnlineStatusResp>(OnlineStatusResp.class) {
            @Override
            protected void notifySuccess(OnlineStatusResp o) {
                if (o != null
                        && o.getRfcResponse() != null
                        && o.getOnlineStatus() != null
                        && "S".equals(o.getRfcResponse().getType())) {
                    mBusyTime = o.getOnlineStatus().getBusyTime();
                    String text = "";
                    
                    // A down-well value "X" replaces the line state as the tag, so the online
                    // header reads 下井.
                    boolean isX = KEY_X.equals(o.getOnlineStatus().getDownWell());
                    
                    List<String> data = new ArrayList<>();
                    // An empty line state, "1" or "2" shows the online row. Only BUSY adds the
                    // busy reason and the online key for the prompt icon.
                    if (TextUtils.isEmpty(o.getOnlineStatus().getLineStat())
                            || BUSY.equals(o.getOnlineStatus().getLineStat())
                            || IDLE.equals(o.getOnlineStatus().getLineStat())) {
                        nowStatus(KEY_ONLINE, isX ? KEY_X : o.getOnlineStatus().getLineStat());
                        mPeopleType = KEY_ONLINE;
                        if (BUSY.equals(o.getOnlineStatus().getLineStat())) {
                            text = getBusReason(o.getOnlineStatus().getBusyOrderId(), o.getOnlineStatus().getBusyReason());
                            data.add(KEY_ONLINE);
                            
                        }
                        
                    } else if (OFFLINE.equals(o.getOnlineStatus().getLineStat())) {
                        nowStatus(o.getOnlineStatus().getR(), isX ? KEY_X : "");
                        mPeopleType = o.getOnlineStatus().getR();
                        mType = o.getOnlineStatus().getR();
                        data.add(o.getOnlineStatus().getR());
                        text = getOfflineTimeMsg(o.getOnlineStatus().getS(), o.getOnlineStatus().getE());
                        
                    }
                    mCarType = o.getOnlineStatus().getCs();
                    // The car reason is added only while the engineer is online and the car is L
                    // or X. It is appended after any busy text, and the car key goes second, so
                    // the icon still comes from the first key. Example: busy with car L gives keys
                    // [O, L].
                    if (KEY_ONLINE.equals(mPeopleType)
                            && (KEY_LEAVE.equals(mCarType)
                            || KEY_X.equals(mCarType))) {
                        text += "服务车下线原因:" + getCarOfflineR(o.getOnlineStatus().getCr()) + o.getOnlineStatus().getCt();
                        data.add(mCarType);
                    }
                    
                    // The car key is stored on every successful fetch.
                    changeNowCar(mCarType);
                    // A plate number is also passed to the navigation settings; an empty one
                    // clears mCarNum but leaves that setting unchanged.
                    if(!TextUtils.isEmpty(o.getOnlineStatus().getCarNum())){
                        mCarNum = o.getOnlineStatus().getCarNum();
                        BaiduNaviManagerFactory.getCommonSettingManager().setCarNum(mCarNum);
                    }else{
                        mCarNum = "";
                    }
                    showPromptText(text, data);
                    // The location check runs after the prompt and itself acts only while the
                    // engineer is online.
                    getCarLastLocation();
        
                }
            }
        });
    }
    
    private void getCarLastLocation() {
        // Needs "status" and "latest_point" in the response. A point with a zero latitude or
        // longitude is treated as no position.
        if(KEY_ONLINE.equals(mPeopleType)){
            ApiRequest.getLatestPoint(new ApiResponse<JsonObject>(JsonObject.class) {
                @Override
                protected void notifySuccess(JsonObject s) {
                    if(s!=null){
                        if (s.has("status")){
                            JsonObject latestPoint = s.getAsJsonObject("latest_point");
                            if(latestPoint!=null){
                                Gson gson = new Gson();
                                Points points = gson.fromJson(latestPoint.toString(), Points.class);
                                if(points!=null&&points.getLatitude()!=0&&points.getLongitude()!=0){
                                    judgeNeedShowOfflinePrompt(points.getLoc_time(),new LatLng(points.getLatitude(),points.getLongitude()));
                                }else{
                                    judgeNeedShowOfflinePrompt(0,null);
                                }
                            }
                        }
                    }
                }
            });
        }
    }
    
    /**
     * The host activity must forward its results here; only REPORT_FILE_RESULT_CODE with RESULT_OK
     * is handled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REPORT_FILE_RESULT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                parseIntentData(mReportFileView, data);
            }
        }
    }
    
    /**
     * Takes the first entry of the "paths" extra and passes it to fileView if the popup is still
     * open; if that view is null, the result is dropped.
     */
    public void parseIntentData(ReportFileView fileView, Intent data) {
        if (data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("paths");
            String fileUri = CommonUtils.To_String(paths.get(0));
            if (fileView != null) {
                fileView.onActivityResult(fileUri);
            }
        }
        
    }
    
    
    /**
     * @param lastUploadTimeSeconds 最后上传位置时间
     * @param lastUploadLatLng      上一次上传位置
     */
    public void judgeNeedShowOfflinePrompt(long lastUploadTimeSeconds, LatLng lastUploadLatLng) {
        
        // No usable car position leads to a prompt that asks whether to take the car offline.
        if(lastUploadLatLng==null){
            showCarOnLineStatusPrompt(true,"服务车12小时无位置移动，是否需要下线服务车？"
                    ,"服务车12小时无位置移动");
        }else{
            // A phone position of (-1,-1) or (0,0) counts as no fix, and then no prompt is shown.
            if(LocationUtils.getInstance().getLongitude()==-1&&LocationUtils.getInstance().getLatitude()==-1){
                
            }else if(LocationUtils.getInstance().getLongitude()==0&&LocationUtils.getInstance().getLatitude()==0){
                
            }else{
                double distance = DistanceUtil.getDistance(new LatLng(LocationUtils.getInstance().getLatitude(),
                        LocationUtils.getInstance().getLongitude()), lastUploadLatLng);
                // Metres to kilometres. Example: 4500 m gives 4.5 km, which is over 3 for a car in
                // use and asks about going offline. A separated car 800 m away gives 0.8, under 1,
                // and asks whether it is back in use. Other distances show nothing.
                double kilometre = distance / 1000.0;
                if(!KEY_LEAVE.equals(mCarType)&&kilometre>OUT_MAX_DIS){
                    String format = getTime(lastUploadTimeSeconds);
                    String hint = String.format("您当前位置和服务车%s\n最后在%s上传的位置\n相距超过%s公里\n该服务车是否正常使用?"
                            , mCarNum, format, OUT_MAX_DIS);
                    showCarOnLineStatusPrompt(true,hint,"超过"+OUT_MAX_DIS+"公里");
                    
                }else if(KEY_LEAVE.equals(mCarType)&&kilometre<IN_MAX_DIS){
                    String format = getTime(lastUploadTimeSeconds);
                    String hint = String.format("您当前位置和服务车%s\n最后在%s上传的位置\n相距小于%s公里\n该服务车是否正常使用?"
                            , mCarNum, format, IN_MAX_DIS);
                    showCarOnLineStatusPrompt(false,hint,IN_MAX_DIS+"公里");
                    
                }
            }
        }
        
    }
    
    /**
     * Converts seconds to milliseconds and formats in the device's default time zone.
     */
    public String getTime(long time){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date(time*1000);
        return dateFormat.format(date);
    }
    
    
    
    /**
     * Records showPromptTime in milliseconds on each call. offline decides which button acts: true
     * enables 分离, false enables 正常.
     */
    public void showCarOnLineStatusPrompt(boolean offline,String hint,String longTitle){
        SharedPreferences mSharedPreferences = SanyCrmApplication.getInstance().getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong("showPromptTime", System.currentTimeMillis()).apply();
        PromptDialog2.newInstance(mTvStatusContext.getContext()).title("温馨提示")
                .content(hint)
                .cancelText("正常").cancelCallBack(() -> {
            // 正常 restores the car to normal only for the back-in-use prompt.
            if(!offline){
                // The car 正常使用 row is picked by type, since a lookup by "O" alone would return
                // the person 上线 row. Its update is sent with statusTag "O".
                StatusBean item = null;
                for (StatusBean bean : mData) {
                    if (bean.getType() == 2 && KEY_ONLINE.equals(bean.getKey())) {
                        item = bean;
                        break;
                    }
                }
                updateNowStatus(true, item, null, null, null, null, item.getKey(), null, null);
            }
        }).okText("分离").okClickCallBack(() -> {
            // 分离 opens the car offline popup for the 人车分离 row, found by key "L", only for the
            // offline prompt.
            if (offline) {
                StatusBean item = getItemByType(KEY_LEAVE);
                showSelectCarOffline(item);
            }
        }).show();
    }
    
    
}
