/*
 * Shows one work order's details, a short knowledge list and a list of recommended experts, and
 * lets the user reach an expert by video call or by phone. The detail, knowledge and
 * recommendation requests are started from initData. The recommendation result fills llExpertList,
 * which then filters the online user list from getOnlineExpertList so that only recommended users
 * reach recommendExpertAdapter. The IM event handler keeps that adapter current as users come
 * online or go offline. A video call checks network, IM login, glasses and peer type in
 * onItemClick, then hands off to CallActivity together with the loaded order detail.
 */
package com.selbelia.glcrm.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.react.bridge.UiThreadUtil;
import com.selvovel.android.core.service.http.CommonRequestWorker;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.NetworkUtils;
import com.selvovel.glxsslivesdk.LLGlxssLiveClient;
import com.selvovel.glxsslivesdk.LLImClient;
import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLImUser;
import com.selbelia.arise.ImBroadcastReceiver;
import com.selbelia.arise.ImServerEnventHandler;
import com.selbelia.arise.activity.BaseGlassActivity;
import com.selbelia.arise.activity.CallActivity;
import com.selbelia.arise.bean.UserInfo;
import com.selbelia.arise.dao.UserDao;
import com.selbelia.arise.http.IStorageRequest;
import com.selbelia.arise.http.ResponseList;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.glcrm.adapter.ExpertAdapter;
import com.selbelia.glcrm.adapter.ZhiShiAdapter;
import com.selbelia.glcrm.bean.KnowListBean;
import com.selbelia.glcrm.bean.OnlineExpertListBean;
import com.selbelia.glcrm.bean.OrderDetailBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.ExpertPresenter;
import com.selbelia.glcrm.presenter.HuiZhenPresenter;
import com.selbelia.glcrm.presenter.ZhiShiListPresenter;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.DateUtil;
import com.selbelia.glcrm.util.DialogUtils;
import com.selbelia.glcrm.util.SerializeUtil;
import com.selbelia.glcrm.util.StringUtil;
import com.selbelia.glcrm.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the screen from three presenters plus one direct request, and shares the adapter and the
 * expert map between those callbacks and the IM handler.
 */
public class WorkOrderDetailActivity extends BaseGlassActivity implements View.OnClickListener {

    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_guzhang_info)
    TextView tvGuzhangInfo;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_quality_name)
    TextView tvQualityName;
    @BindView(R.id.image_duo)
    TextView imageDuo;
    @BindView(R.id.image_duo2)
    TextView imageDuo2;
    @BindView(R.id.tv_phone_dd)
    TextView tvPhoneDd;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.recycler_jia)
    RecyclerView recyclerJia;
    @BindView(R.id.tool_bar)
    Toolbar toolBar;
    @BindView(R.id.linear_empty)
    public LinearLayout emptyExpertView;
    @BindView(R.id.empty_view)
    public LinearLayout empty_view;
    @BindView(R.id.network_connect_error)
    TextView networkConnectError;

    private ZhiShiAdapter adapter;
    private Intent intent;
    /**
     * Work order id from the launching intent's "id" extra; it is sent with the detail request and
     * passed on to ExpertListActivity.
     */
    private String id = "";
    /**
     * Read from the intent extra keyed "llUserId" and passed as the skill filter to both the
     * knowledge and recommendation requests; null means no filter, which is sent as an empty
     * string.
     */
    private String skillType = null;
    /**
     * Static handle to the live screen; onDestroy clears it only when it still points at this
     * object, so a newer instance is not wiped.
     */
    public static WorkOrderDetailActivity instance;

    private ZhiShiListPresenter zhiShiListPresenter;
    private HuiZhenPresenter huiZhenPresenter;

    private ExpertPresenter expertRankPresenter;
    private ExpertAdapter recommendExpertAdapter;
    private OrderDetailBean orderDetailData;
    /**
     * Recommended experts keyed by business userId, used as a membership test for online users; a
     * duplicate userId keeps only the last entry put.
     */
    private Map<Integer, OnlineExpertListBean.DataBean> llExpertList = new HashMap<>();
    private List<OnlineExpertListBean.DataBean> recommendExpertList = new ArrayList<>();
    /**
     * Backing list for recommendExpertAdapter; item clicks index into it by position.
     */
    private List<OnlineExpertListBean.DataBean> expertList = new ArrayList<>();

    /**
     * Call parameters built fresh for each call in onItemClick.
     */
    private LLCallInfor mCallInfo;
    private UserInfo mUserInfor;
    private ImBroadcastReceiver imBroadCast;

    @Override
    protected void initUI() {
        // Inflate the layout before binding views, then load the logged-in user that every later
        // request and call reads.
        setContentView(R.layout.selvovel_activity_order_detail);
        mUserInfor = UserDao.getInstance().getLoginUser();
        // The handler field is set by its initializer when the object is built, so it is already
        // non-null when the receiver is created here.
        imBroadCast = new ImBroadcastReceiver(this, imServerEnventHandler);
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        // The spinner started here is hidden by the detail callback on success or error.
        showProgress();
        instance = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setStatusBarTransparent(toolBar);
        intent = getIntent();
        id = intent.getStringExtra("id");
        // The skill filter is read from the same key that LLUSERID holds.
        skillType = intent.getStringExtra("llUserId");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerJia.setLayoutManager(linearLayoutManager);
        recyclerJia.setNestedScrollingEnabled(false);
        recommendExpertAdapter = new ExpertAdapter(context, expertList);
        recommendExpertAdapter.setItemClickListener(new ExpertAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // online is -1 for users that getOnlineExpertList marks as unreachable; those only
                // get a toast, every other value opens the contact dialog.
                if (expertList.get(position).online == -1) {
                    ToastUtil.showToast(WorkOrderDetailActivity.this, "该专家暂无法呼叫，请稍后重试");
                } else {
                    showDialogBottom(expertList.get(position));
                }
            }
        });
        recyclerJia.setAdapter(recommendExpertAdapter);
    }

    @Override
    public void initData() {

        // Set up the knowledge list, then start the detail request; the detail callback fills the
        // header fields.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplication());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setNestedScrollingEnabled(false);
        huiZhenPresenter = new HuiZhenPresenter();
        huiZhenPresenter.getworkorderDetail(this, id, BaseDataInfoUtil.getSanyToken(context));
        huiZhenPresenter.setHuizhenDetailView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {

                hideProgress();
                // The raw response is turned to text and parsed; a null result or a non-zero code
                // falls to the error toast and leaves the empty view showing.
                orderDetailData = SerializeUtil.fromJson(String.valueOf(data), OrderDetailBean.class);
                if (orderDetailData != null && orderDetailData.code == 0) {
                    empty_view.setVisibility(View.GONE);
                    tvNumber.setText(StringUtil.checkNull2(orderDetailData.data.orderId));
                    tvInfo.setText(StringUtil.checkNull2(orderDetailData.data.productModel));
                    tvGuzhangInfo.setText(StringUtil.checkNull2(orderDetailData.data.description));
                    // createTime goes through DateUtil instead of the null check that the other
                    // text fields use.
                    tvDate.setText(DateUtil.formTime7(orderDetailData.data.createTime));
                    tvName.setText(StringUtil.checkNull2(orderDetailData.data.username));
                    // An empty mobile hides the phone view, which keeps its layout text; takephone
                    // later rejects empty or "--" numbers read from it.
                    if (TextUtils.isEmpty(orderDetailData.data.mobile)) {
                        tvPhone.setVisibility(View.INVISIBLE);
                    } else {
                        tvPhone.setText(orderDetailData.data.mobile);
                    }
                } else {
                    ToastUtil.showToast(WorkOrderDetailActivity.this, "订单详情异常");
                }
            }

            @Override
            public void onError(int errorcode, String errormessage) {
                hideProgress();
            }

            @Override
            public void onComplete() {

            }
        });
        bindKnowledgeList();
        // image_duo2 and tv_phone_dd go through this activity's onClick switch, while imageDuo
        // gets its own listener.
        imageDuo2.setOnClickListener(this);//连线专家
        tvPhoneDd.setOnClickListener(this);
        imageDuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ZhiShiListActivity.class));
            }
        });

        // A null skill filter becomes an empty string so the request always gets a non-null
        // skillType.
        if (skillType == null) {
            bindRecommendExpertList(mUserInfor.id, "");
        } else {
            bindRecommendExpertList(mUserInfor.id, skillType);
        }
    }

    private void bindKnowledgeList() {

        zhiShiListPresenter = new ZhiShiListPresenter();
        if (skillType == null) {
            // Both branches send the same fixed arguments and differ only in the last one, which
            // carries the skill filter or an empty string.
            zhiShiListPresenter.getZhiShiListInfo(this, "", "", "", "", "", "", "", "", "1", "1", "5", "");
        } else {
            zhiShiListPresenter.getZhiShiListInfo(this, "", "", "", "", "", "", "", "", "1", "1", "5", skillType);
        }
        zhiShiListPresenter.setZhishiListView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                KnowListBean knowListBean = SerializeUtil.fromJson(String.valueOf(data), KnowListBean.class);
                if (knowListBean != null && knowListBean.code == 0) {

                    // A new adapter is made for each successful response; the click handler reads
                    // ids from the same list the adapter shows, so pos matches.
                    adapter = new ZhiShiAdapter(getApplication(), knowListBean.data.list);
                    recycler.setAdapter(adapter);
                    adapter.setOnItemClickLitener(new ZhiShiAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(int pos) {

                            Intent intent = new Intent(WorkOrderDetailActivity.this, ZhiShiDianDetailActivity.class);
                            intent.putExtra("id", knowListBean.data.list.get(pos).id);
                            startActivity(intent);
                        }

                        @Override
                        public void onItemLongClick(View v, int pos) {
                        }
                    });
                } else {
                    ToastUtil.showToast(WorkOrderDetailActivity.this, "知识库列表异常");
                }
            }

            @Override
            public void onError(int errorcode, String errormessage) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void bindRecommendExpertList(String userId, String skillType) {

        // Recommendation is the first of two steps: its result decides which online users may
        // appear.
        expertRankPresenter = new ExpertPresenter();
        expertRankPresenter.recommendExpertList(context, userId, skillType);
        expertRankPresenter.setExpertRankView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                OnlineExpertListBean bean = SerializeUtil.fromJson(data, OnlineExpertListBean.class);
                if (bean != null && bean.code == 0) {
                    // Every recommended expert is indexed by userId, and only then is the online
                    // list fetched. Example: recommending users 7 and 9 lets only online entries
                    // whose userId is 7 or 9 be added.
                    recommendExpertList = bean.data;
                    for (OnlineExpertListBean.DataBean dataBean : recommendExpertList) {
                        llExpertList.put(dataBean.userId, dataBean);
                    }
                    getOnlineExpertList();
                } else {
                    // A failed or non-zero response shows the empty view and never fetches the
                    // online list, so the adapter stays empty.
                    emptyExpertView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(int errorcode, String errormessage) {
                // The error path posts to the UI thread before changing the view, unlike the
                // success path, which changes views directly.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyExpertView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showDialogBottom(OnlineExpertListBean.DataBean dataBean) {

        // Bottom sheet offering video, phone or close; it fills the width, hugs its content and
        // ignores outside touches.
        final Dialog dialog = new Dialog(this, R.style.selfDefDialog);
        View view = View.inflate(this, R.layout.selvovel_view_bottomdialog, null);
        final LinearLayout linearVideo = (LinearLayout) view.findViewById(R.id.linear_video);
        final LinearLayout linearPhone = (LinearLayout) view.findViewById(R.id.linear_phone);
        final ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(params);

        linearVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The call setup runs on the UI thread after the dialog is dismissed, because
                // onItemClick may show dialogs and start an activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserInfo userInfo = new UserInfo();
                        userInfo.fullName = dataBean.realname;
                        userInfo.name = dataBean.username;
                        // The callee is addressed by the IM id llUserId, while the business userId
                        // is passed separately for storage in onItemClick.
                        userInfo.id = dataBean.llUserId;
                        // online is passed as mqttStatus, so the -1 / 0 / 1 value from the list
                        // logic travels to the call screen.
                        userInfo.mqttStatus = dataBean.online;
                        BaseDataInfoUtil.putExperUserName(context, String.valueOf(dataBean.realname));
                        onItemClick(userInfo, String.valueOf(dataBean.userId));
                    }
                });

            }
        });

        /**
         * 取消
         */
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        /**
         * 电话
         */
        linearPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // Uses the phone parsed from the expert's description JSON; if it is empty,
                // takephone shows a failure toast instead.
                takephone(dataBean.mobile);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_duo2:
                // Opens the full expert list in order mode, carrying the order id and the parsed
                // detail, which is still null if the detail request has not succeeded.
                Intent chatI = new Intent(context, ExpertListActivity.class);
                chatI.putExtra("IS_ORDER", true);
                chatI.putExtra("ORDER_ID", id);
                chatI.putExtra("orderInfo", orderDetailData);
                startActivity(chatI);
                break;
            case R.id.tv_phone_dd:
                // Dials whatever text the phone view holds; when the mobile was empty that is the
                // layout's own text, which takephone checks.
                takephone(tvPhone.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the views again after the base onCreate returns.
        ButterKnife.bind(this);
    }

    private void takephone(final String phoneNum) {

        // Empty numbers and the "--" placeholder are rejected before any dialog is shown.
        if (StringUtil.isEmpty(phoneNum) || "--".equals(phoneNum)) {
            ToastUtil.showToast(this, "电话获取失败，请稍后再试~");
            return;
        }
        DialogUtils.Builder builder = new DialogUtils.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(phoneNum);
        builder.setPositiveButton("呼叫", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in, and the user still has
                // to press call; NEW_TASK is set on the intent.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(("tel:" + phoneNum)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create(R.layout.selvovel_dialog_custom_normal).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each presenter is released only if it was created, since initData may not have run
        // before the screen is destroyed.
        if(zhiShiListPresenter != null) {
            zhiShiListPresenter.destory();
        }
        if(expertRankPresenter != null) {
            expertRankPresenter.destory();
        }
        if(huiZhenPresenter != null) {
            huiZhenPresenter.destory();
        }
        // Unregisters the receiver created in initUI so IM events stop reaching a destroyed
        // screen.
        if (imBroadCast != null) {
            imBroadCast.unRegisteBroadCastReceiver();
        }
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 对单个用户处理
     *
     * @param userInfo 被呼叫的用户
     * @param userId   专家的业务用户id
     */
    public void onItemClick(UserInfo userInfo, String userId) {
        //检查网络是否可用
        if (!NetworkUtils.isConnected(this)) {
            // The checks run in a fixed order: network, IM login, glasses, then peer type. The
            // first one that fails shows a message and stops the call.
            alertToast(getString(R.string.net_disconnect), Toast.LENGTH_SHORT);
            return;
        }
        //判断服务是否已连接
        if (LLGlxssLiveClient.getInstance().getImClient() == null
                || !LLGlxssLiveClient.getInstance().getImClient().isLogin()) {
            alertToast(getString(R.string.im_disconnect), Toast.LENGTH_SHORT);
            return;
        }

        //检测智能眼镜是否连接
        if (!isGlassConnected()) {
            // A call needs the local smart glasses connected; without them only a dialog is shown.
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.glass_disconnected))
                    .setNegativeButton(getString(R.string.confirm), null)
                    .show();
            return;
        }
        //判断对端是不是web端
        if (userInfo.isWeb()) {
            // Web peers are refused before any call info is built.
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.call_web_error))
                    .setNegativeButton(getString(R.string.confirm), null)
                    .show();
            return;
        }

        //组装呼叫信息
        mCallInfo = new LLCallInfor();
        //对端为眼镜端且本地眼镜未连接时以观众身份呼叫，否则以主播身份呼叫
        if (userInfo.isGlxss() && !isGlassConnected()) {
            // The caller's role in the live session is chosen from the peer type and the glasses
            // state.
            mCallInfo.identity = LLImClient.Identity.AUDIENCE;
        } else {
            mCallInfo.identity = LLImClient.Identity.ANCHOR;
        }
        // The callee is the IM user id, while the caller's name, full name and description come
        // from the logged-in user loaded in initUI.
        mCallInfo.callUserID = userInfo.id;
        mCallInfo.userName = mUserInfor.name;
        mCallInfo.fullName = mUserInfor.fullName;
        mCallInfo.description = mUserInfor.description;
        String mqttStatus = String.valueOf(userInfo.mqttStatus);
        String name = userInfo.name;
        // No session exists yet, so sessionId starts as null for an outgoing call.
        mCallInfo.sessionId = null;

        //发起呼叫
        BaseDataInfoUtil.putExperUserId(context, userId);
        // The expert's business id is stored first, then the call screen is opened with the order
        // detail so the call can refer to the work order.
        CallActivity.gotoCallActivity1(context, mCallInfo.identity, mCallInfo,
                true, mqttStatus, name, orderDetailData);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the app-wide call-screen flag each time this screen returns to the front.
        SanyCrmApplication.getInstance().isShowCallActivity = false;
    }

    /**
     * Reacts to IM presence events. Users coming online are added to the adapter if they pass the
     * same type and recommendation filter as the list load, and users going offline are refreshed
     * by their IM id.
     */
    private ImServerEnventHandler imServerEnventHandler = new ImServerEnventHandler() {
        @Override
        public void onLine(LLImUser user) {
            super.onLine(user);
            // Defaults of type -1 and userId -1 make a user without a description fail the filter
            // below and never get added.
            OnlineExpertListBean.DataBean bean = new OnlineExpertListBean.DataBean();
            bean.llUserId = user.userid;
            bean.username = user.name;
            bean.realname = user.fullname;
            bean.online = 1;
            bean.type = -1;
            bean.userId = -1;
            bean.selvovel_type = user.type;
            try {
                if (!TextUtils.isEmpty(user.description)) {
                    // The description is JSON text; a parse error is only logged, so fields set
                    // before it keep their values and the rest keep their defaults.
                    JSONObject json = new JSONObject(user.description);
                    bean.userSkillTag = json.optString("skill", "");
                    bean.type = json.optInt("type", -1);
                    bean.level = json.optString("level", "");
                    bean.mobile = json.optString("phone", "");
                    // A description without "userId" yields 0, which passes the -1 check and is
                    // then tested against the map like any other id.
                    bean.userId = json.optInt("userId", 0);
                }
            } catch (JSONException e) {
                LogUtil.e("userOnLine description is null userName:"+user.fullname);
            }

            // Added only when the description gives a positive type and the userId is among the
            // recommended experts; for example type 2 with userId 7 is added only if 7 was
            // recommended.
            if (bean.type > 0 && bean.userId != -1) {
                if (llExpertList.containsKey(bean.userId)) {
                    recommendExpertAdapter.addItem(bean);
                }
            }
        }

        @Override
        public void onOffLine(LLImUser user) {
            super.onOffLine(user);
            // Offline events are matched by IM user id, not by business userId.
            recommendExpertAdapter.refreshItem(user.userid);
        }
    };

    @Override
    protected TextView getConnectErrorTextView() {
        // Gives the base activity the view it uses to show connection errors.
        return networkConnectError;
    }

    /**
     * Same key that initView uses to read the skill filter from the intent.
     */
    public static final String LLUSERID = "llUserId";

    private void getOnlineExpertList() {
        // Starts a second spinner that only this request's callbacks hide.
        showProgress();
        UserInfo userInfo = mUserInfor;
        // Requests the user list for the logged-in user's group; the trailing false is passed
        // through to enqueue.
        CommonRequestWorker.getInstance().createRequest(IStorageRequest.class)
                .userList(userInfo.groupId, userInfo.id).enqueue(this, new CommonRequestCall.SimpleHttpCallback<ResponseList<UserInfo>>() {
            @Override
            public void onSuccessful(ResponseList<UserInfo> response) {
                hideProgress();
                if (response != null) {
                    // An empty list shows the empty view; a null response changes nothing except
                    // hiding the spinner.
                    if (response.list.size() == 0) {
                        emptyExpertView.setVisibility(View.VISIBLE);
                    } else {
                        emptyExpertView.setVisibility(View.GONE);
                        for (int i = 0; i < response.list.size(); i++) {
                            OnlineExpertListBean.DataBean dataBean = new OnlineExpertListBean.DataBean();
                            UserInfo userInfo = response.list.get(i);
                            // The IM id must be numeric text, or Integer.valueOf throws; the
                            // parsed description's userId may replace this value later.
                            dataBean.userId = Integer.valueOf(userInfo.id);
                            dataBean.llUserId = userInfo.id;
                            dataBean.username = userInfo.name;
                            dataBean.type = -1;
                            dataBean.online = userInfo.mqttStatus;
                            dataBean.realname = userInfo.fullName;
                            dataBean.selvovel_type = userInfo.type;

                            // Presence rule: mqtt 1 means online (1); mqtt 0 with token 0 is
                            // unreachable (-1); mqtt 0 with token 1 is -1 for type 1 and 0 for any
                            // other type. Example: mqtt 0, token 1, type 2 gives 0, so the item
                            // can be tapped. Any other combination keeps the raw mqtt value.
                            if (userInfo.mqttStatus == 1) {
                                dataBean.online = 1;
                            }
                            if (userInfo.mqttStatus == 0 && userInfo.tokenStatus == 0) {
                                dataBean.online = -1;
                            } else if (userInfo.mqttStatus == 0 && userInfo.tokenStatus == 1) {
                                if (userInfo.type == 1) {
                                    dataBean.online = -1;
                                } else {
                                    dataBean.online = 0;
                                }
                            }

                            // Skill, type, level, phone and business userId come from the
                            // description JSON; a missing "userId" becomes 0 and a missing "type"
                            // stays -1.
                            try {
                                if (!TextUtils.isEmpty(userInfo.description)) {
                                    JSONObject json = new JSONObject(userInfo.description);
                                    dataBean.userSkillTag = json.optString("skill", "");
                                    dataBean.type = json.optInt("type", -1);
                                    dataBean.level = json.optString("level", "");
                                    dataBean.mobile = json.optString("phone", "");
                                    dataBean.userId = json.optInt("userId", 0);
                                }
                            } catch (JSONException e) {
                                LogUtil.e("userlist description is null userName:" +userInfo.fullName);
                            }

                            // Same filter as the IM online handler, except there is no -1 userId
                            // check; entries without a positive type or a recommended userId are
                            // dropped.
                            if (dataBean.type > 0) {
                                if (llExpertList.containsKey(dataBean.userId)) {
                                    recommendExpertAdapter.addItem(dataBean);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // On failure the spinner is hidden and the empty view is left as it was.
                hideProgress();
            }
        },false);
    }
}
