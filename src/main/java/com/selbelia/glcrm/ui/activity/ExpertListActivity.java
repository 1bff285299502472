/*
 * Shows a searchable list of experts that the logged-in user can reach by video call or by phone.
 * initUI reads the intent extras and creates the IM broadcast receiver, then initListView chooses
 * a data source from the "whichPage" extra: the user list for the login user's group, or the
 * presenter's recommended experts. Both sources append rows to the same ExpertListAdapter. Tapping
 * a row opens a bottom dialog; the video path goes through onItemClick's network, IM and glass
 * checks before starting CallActivity, and the phone path opens the dialer and records the call
 * through HuiZhenPresenter. IM presence events add or refresh rows and show or hide the connection
 * error banner.
 */
package com.selbelia.glcrm.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.selbelia.glcrm.adapter.ZhuanjiaAdapter;
import com.selbelia.glcrm.bean.ExpertListAdapter;
import com.selbelia.glcrm.bean.ExpertRankBean;
import com.selbelia.glcrm.bean.GongDanDetailBean;
import com.selbelia.glcrm.bean.OnlineExpertListBean;
import com.selbelia.glcrm.bean.OrderDetailBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.ExpertPresenter;
import com.selbelia.glcrm.presenter.HuiZhenPresenter;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.DialogUtils;
import com.selbelia.glcrm.util.SerializeUtil;
import com.selbelia.glcrm.util.StringUtil;
import com.selbelia.glcrm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListActivity extends BaseGlassActivity {


    /**
     * Intent extra key whose value initUI reads into orderId.
     */
    public static final String ORDER_ID = "ORDER_ID";

    @BindView(R.id.network_connect_error)
    TextView networkConnectError;
    public static ExpertListActivity instance = null;

    /**
     * Created in initUI with imServerEnventHandler, which receives the IM events; it is
     * unregistered in onDestroy.
     */
    private ImBroadcastReceiver imBroadCast;


    @BindView(R.id.tool_bar)
    Toolbar toolBar;
    @BindView(R.id.tv_serach)
    EditText tvSerach;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.empty_view)
    public LinearLayout empty_view;
    @BindView(R.id.img_searchtext_delete)
    public ImageView imgSearchTextDelete;

    /**
     * Replaced by the recommended list when that request succeeds; the rows shown on screen are
     * the ones added to expertAdapter.
     */
    private List<OnlineExpertListBean.DataBean> onlineExpertList = new ArrayList<>();

    private ZhuanjiaAdapter zhuanjiaAdapter;

    private ExpertListAdapter expertAdapter;
    private ExpertRankBean expertRankBean;

    private ExpertPresenter expertRankPresenter;
    private GongDanDetailBean gongDanDetailBean;
    private Intent intent;
    /**
     * The value "1" selects the recommended list; any other value, including null or empty,
     * selects the user's own experts.
     */
    private String whichPage = "";
    private String groupId = "";

    /**
     * Rebuilt on each video call in onItemClick.
     */
    private LLCallInfor mCallInfo;
    /**
     * Both hold the login user: mUser supplies groupId and id for the list request, and mUserInfor
     * supplies the caller's name, full name and description for the call.
     */
    private UserInfo mUser;
    private UserInfo mUserInfor;
    private HuiZhenPresenter huiZhenPresenter;

    // 传递订单信息
    public static final String ORDER_INFO = "orderInfo";
    // 是否有关联订单
    public static final String IS_ORDER = "IS_ORDER";
    // 订单Id
    private String orderId;
    //订单和会诊区分
    private boolean isOrder = false;

    @Override
    protected void initUI() {
        setContentView(R.layout.selvovel_activity_expert_list);
        // Must follow setContentView, because the binding looks the ids up in the window's decor
        // view.
        ButterKnife.bind(this);
        // The base class's navigation bar is hidden because the toolbar below takes its place.
        getNavigationBar().setVisibility(View.GONE);
        //初始化标题栏
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题栏和状态栏透明
        setStatusBarTransparent(toolBar);
        mUserInfor = UserDao.getInstance().getLoginUser();
        intent = getIntent();
        // getStringExtra returns null for a missing key, so whichPage and groupId keep their ""
        // defaults only when there is no intent at all.
        if (intent != null) {
            gongDanDetailBean = (GongDanDetailBean) intent.getSerializableExtra("gongdanDate");
            whichPage = intent.getStringExtra("whichPage");
            groupId = intent.getStringExtra("groupId");
            isOrder = intent.getBooleanExtra(IS_ORDER,false);
            orderId = intent.getStringExtra(ORDER_ID);
        }
        huiZhenPresenter = new HuiZhenPresenter();
        imBroadCast = new ImBroadcastReceiver(ExpertListActivity.this, imServerEnventHandler);

        // Runs after the extras are read, because it branches on whichPage and the recommended
        // request uses groupId.
        initListView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 判断搜索回来的
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the search result; when it is empty or missing, only a toast is shown
        // and the list is left as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            OnlineExpertListBean searchDate = (OnlineExpertListBean)
                    data.getSerializableExtra("searchDate");
            if (searchDate == null || searchDate.data.size() <= 0) {
                ToastUtil.showToast(context, "没有搜索到相关的专家");
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set to true again on every resume.
        SanyCrmApplication.getInstance().isShowCallActivity = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imBroadCast != null) {
            // Unregistered here so that no IM events reach the handler after the activity is gone.
            imBroadCast.unRegisteBroadCastReceiver();
        }
    }

    public void initListView() {
        mUser = UserDao.getInstance().getLoginUser();
        LinearLayoutManager manager = new LinearLayoutManager(getApplication());
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);

        // Nested scrolling is turned off.
        recycler.setNestedScrollingEnabled(false);
        expertAdapter = new ExpertListAdapter(context);
        recycler.setAdapter(expertAdapter);
        expertAdapter.setItemClickListener(new ExpertListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(OnlineExpertListBean.DataBean dataBean) {
                BaseDataInfoUtil.getType(context);
                // An online value of -1 marks an expert who cannot be called (see the status
                // mapping in onlineExpertList); 0 and 1 both open the call dialog.
                if (dataBean.online == -1) {
                    ToastUtil.showToast(ExpertListActivity.this, "该专家暂无法呼叫，请稍后重试");
                } else {
                    showDialogBottom(dataBean);
                }
            }
        });

        expertRankPresenter = new ExpertPresenter();

        if (StringUtil.isEmpty(whichPage) || !"1".equals(whichPage)) {
            // 我的专家
            onlineExpertList();
        } else {
            // 推荐专家
            recommendExpertList();
        }
        // Called after expertAdapter exists, because the text watcher filters through it.
        initSearch();
    }

    private void initSearch() {
        //清空搜索框内容
        imgSearchTextDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which filters the
                // adapter again, and afterTextChanged then hides this icon.
                tvSerach.setText("");
            }
        });
        //实现搜索功能，搜索框内容改变时刷新列表
        tvSerach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to the text filters the adapter with the full current text.
                expertAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    imgSearchTextDelete.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the icon keeps its space in the layout.
                    imgSearchTextDelete.setVisibility(View.INVISIBLE);
                }
            }
        });

    }


    /**
     * 我的专家列表
     */
    private void onlineExpertList() {
        showProgress();
        // Asks for the users of the login user's group, passing the user's own id; the result
        // arrives on the callback below.
        CommonRequestWorker.getInstance().createRequest(IStorageRequest.class).
                userList(mUser.groupId, mUser.id).enqueue(ExpertListActivity.this
                , new CommonRequestCall.SimpleHttpCallback<ResponseList<UserInfo>>() {
            @Override
            public void onSuccessful(ResponseList<UserInfo> response) {
                hideProgress();
                if (response != null) {
                    // An empty list shows the empty view; otherwise each user is appended with
                    // addItem, and the adapter is not cleared first.
                    if (response.list.size() == 0) {
                        empty_view.setVisibility(View.VISIBLE);
                    } else {
                        empty_view.setVisibility(View.GONE);
                        for (int i = 0; i < response.list.size(); i++) {
                            OnlineExpertListBean.DataBean dataBean =
                                    new OnlineExpertListBean.DataBean();
                            UserInfo userInfo = response.list.get(i);

                            // Starts from the account id; the description below can overwrite it.
                            dataBean.userId = Integer.valueOf(userInfo.id);
                            dataBean.llUserId = userInfo.id;
                            dataBean.username = userInfo.name;
                            dataBean.type = -1;
                            dataBean.selvovel_type = userInfo.type;
                            // Offline by default. The checks below give: mqttStatus 1 gives online
                            // 1; mqttStatus 0 with tokenStatus 1 gives 0, or -1 when type is 1;
                            // every other combination, for example mqttStatus 0 with tokenStatus 0
                            // or 2, stays -1.
                            dataBean.online = -1;
                            dataBean.realname = userInfo.fullName;
                            // 根据mqtt和token状态确定在线状态
                            if (userInfo.mqttStatus == 1) {
                                dataBean.online = 1;
                            }
                            // These branches need mqttStatus 0, so they never undo the online
                            // value of 1 set just above.
                            if (userInfo.mqttStatus == 0 && userInfo.tokenStatus == 0) {
                                dataBean.online = -1;
                            } else if (userInfo.mqttStatus == 0 && userInfo.tokenStatus == 1) {
                                if (userInfo.type == 1) {
                                    dataBean.online = -1;
                                } else {
                                    dataBean.online = 0;
                                }
                            }

                            try {
                                if (!TextUtils.isEmpty(userInfo.description)) {

                                    // The description is JSON with the keys skill, type, level,
                                    // phone and userId. If the text does not parse, the
                                    // constructor throws before any field is changed, so the row
                                    // keeps type -1 and the account id as userId.
                                    JSONObject jsonObject = new JSONObject(userInfo.description);
                                    dataBean.userSkillTag = jsonObject.optString("skill", "");
                                    dataBean.type = jsonObject.optInt("type", -1);
                                    dataBean.level = jsonObject.optString("level", "");
                                    dataBean.mobile = jsonObject.optString("phone", "");
                                    // When the description parses but has no userId key, userId
                                    // becomes 0 and the account id is lost.
                                    dataBean.userId = jsonObject.optInt("userId", 0);
                                }
                            } catch (JSONException e) {
                                LogUtil.e("userlist description is null userName:" + userInfo.fullName);
                            }

                            // The row is appended whatever the parse result.
                            expertAdapter.addItem(dataBean);
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                // A failed request only hides the progress indicator; the empty view keeps
                // whatever state it had.
                super.onFail(code, message);
                hideProgress();
            }
        }, false);
    }

    /**
     * 推荐专家列表
     */
    private void recommendExpertList() {
        LinearLayoutManager manager = new LinearLayoutManager(getApplication());
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.setNestedScrollingEnabled(false);
        zhuanjiaAdapter = new ZhuanjiaAdapter(getApplication(), new ArrayList<>());
        // The recommended rows go to the same expertAdapter that the search filter and item clicks
        // use.
        recycler.setAdapter(expertAdapter);
        showProgress();
        // Sends groupId from the intent with the fixed arguments "points", "1" and "10"; the
        // result arrives through the callback registered below.
        expertRankPresenter.getRecommendExpertList(this, groupId, "points", "1", "10");
        // 获取推荐的专家列表
        expertRankPresenter.setRecommendExpertView(new IDataCallBack() {

            @Override
            public void onSuccess(Object o) {
                // The result is turned into a string and parsed. A null bean, a non-zero code or
                // null data shows the empty view; an empty but non-null list shows no rows and
                // leaves the empty view as it was.
                OnlineExpertListBean bean = SerializeUtil.fromJson(String.valueOf(o), OnlineExpertListBean.class);
                if (bean == null || bean.code != 0 || bean.data == null) {
                    empty_view.setVisibility(View.VISIBLE);
                    return;
                }
                // Keeps the list, then appends each expert to the adapter one by one.
                onlineExpertList = bean.data;
                for (int i = 0; i < bean.data.size(); i++) {
                    expertAdapter.addItem(bean.data.get(i));
                }

            }

            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onComplete() {
                // hideProgress is posted to the UI thread, whatever thread onComplete arrives on.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }
        });

    }

    /**
     * Shows a confirm dialog with the number. On confirm it opens the dialer with the number
     * filled in (ACTION_DIAL does not place the call) and records the call with the current user's
     * id and IM name, the expert's name and the expert id as a string. Both outcomes of that
     * record are only logged.
     */
    private void takephone(final String phoneNum, final String expertName, final int id) {
        DialogUtils.Builder builder = new DialogUtils.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(phoneNum);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                // NEW_TASK flag is set on the dial intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                huiZhenPresenter.savePhone(context, BaseDataInfoUtil.getUserId(context),
                        BaseDataInfoUtil.getImName(context), expertName, id + "", new IDataCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                LogUtil.i(TAG, "onSuccess:" + o.toString());
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                LogUtil.i(TAG, "onSuccess:" + message);

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Built from the custom dialog layout and shown at once.
        builder.create(R.layout.selvovel_dialog_custom_normal).show();
    }


    private void showDialogBottom(final OnlineExpertListBean.DataBean dataBean) {
        // Bottom sheet of three actions: video, phone and close. Each one dismisses the dialog
        // first.
        final Dialog dialog = new Dialog(this, R.style.selfDefDialog);

        View inflate = View.inflate(this, R.layout.selvovel_view_bottomdialog, null);
        LinearLayout video = inflate.findViewById(R.id.linear_video);
        LinearLayout phone = inflate.findViewById(R.id.linear_phone);
        final ImageView close = inflate.findViewById(R.id.iv_close);

        dialog.setContentView(inflate);
        // Taps outside the dialog do not close it, so the user closes it with the close icon or
        // one of the actions.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sized to full width and content height, and anchored to the bottom of the screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The click already runs on the UI thread, so this Runnable runs straight away.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserInfo bean = new UserInfo();
                        bean.fullName = dataBean.realname;
                        bean.name = dataBean.username;
                        bean.id = dataBean.llUserId;
                        // The online value travels in mqttStatus; onItemClick turns it into the
                        // "whom" string, so online 0 becomes "0".
                        bean.mqttStatus = dataBean.online;
                        // The expert's name and id are stored before the call starts, so later
                        // screens can read them through BaseDataInfoUtil.
                        BaseDataInfoUtil.putExperUserName(context, dataBean.realname);
                        BaseDataInfoUtil.putExperUserId(context, dataBean.userId + "");
                        onItemClick(bean);
                    }
                });


            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // mobile comes from the description's "phone" key and is "" when that key is
                // missing.
                takephone(dataBean.mobile, dataBean.realname, dataBean.userId);
            }
        });

        dialog.show();
    }

    /**
     * Starts the activity with no extras, so whichPage is null and the user's own experts are
     * listed.
     */
    public static void gotoExpertListActivity(Context context) {
        Intent intent = new Intent(context, ExpertListActivity.class);
        context.startActivity(intent);
    }

    public void loadData() {
        // Only shows the loading dialog; nothing is requested.
        showProgressDialog(getString(R.string.loading));
    }


    /**
     * Each check shows a message and returns, in this order: network connection, IM login, glass
     * connection. Only when all three pass does it build an ANCHOR call to userInfo.id, with the
     * login user as caller and no session id, and start CallActivity.
     */
    public void onItemClick(UserInfo userInfo) {
        if (!NetworkUtils.isConnected(ExpertListActivity.this)) {
            alertToast(getString(R.string.net_disconnect), Toast.LENGTH_SHORT);
            return;
        }
        //判断用户是否已经登陆
        if (LLGlxssLiveClient.getInstance().getImClient() != null &&
                LLGlxssLiveClient.getInstance().getImClient().isLogin()) {
            if (!isGlassConnected()) {
                new AlertDialog.Builder(ExpertListActivity.this)
                        .setMessage(getString(R.string.glass_disconnected))
                        .setNegativeButton(getString(R.string.confirm), null)
                        .show();
                return;
            }

            //定义呼叫信息，并赋值
            mCallInfo = new LLCallInfor();
            mCallInfo.identity = LLImClient.Identity.ANCHOR;
            mCallInfo.callUserID = userInfo.id;
            mCallInfo.userName = mUserInfor.name;
            mCallInfo.fullName = mUserInfor.fullName;
            mCallInfo.description = mUserInfor.description;
            String whom = String.valueOf(userInfo.mqttStatus);
            String callUserName = userInfo.name;

            mCallInfo.sessionId = null;

            //进入视频呼叫界面
            OrderDetailBean orderDetailBean = (OrderDetailBean) getIntent().getSerializableExtra(ORDER_INFO);
            // The ORDER_INFO extra is null when the intent lacks it, and it is passed on as is.
            CallActivity.gotoCallActivity1(ExpertListActivity.this, mCallInfo.identity, mCallInfo,
                    true, whom, callUserName, orderDetailBean);
        } else {
            alertToast(getString(R.string.im_disconnect), Toast.LENGTH_SHORT);
        }

    }


    @Override
    protected TextView getConnectErrorTextView() {
        // Hands the banner to the base class so it can show network errors.
        return networkConnectError;
    }

    private ImServerEnventHandler imServerEnventHandler = new ImServerEnventHandler() {
        @Override
        public void onLine(LLImUser imUser) {
            super.onLine(imUser);
            OnlineExpertListBean.DataBean dataBean = new OnlineExpertListBean.DataBean();

            // A user coming online is appended as a new row with online 1, and the description is
            // parsed the same way as in the user list. With an empty description, userId keeps its
            // default because there is no account id to fall back on.
            dataBean.llUserId = imUser.userid;
            dataBean.username = imUser.name;
            dataBean.realname = imUser.fullname;
            dataBean.online = 1;
            dataBean.selvovel_type = imUser.type;
            dataBean.type = -1;

            try {
                if (!TextUtils.isEmpty(imUser.description)) {

                    JSONObject jsonObject = new JSONObject(imUser.description);
                    dataBean.userSkillTag = jsonObject.optString("skill", "");
                    dataBean.type = jsonObject.optInt("type", -1);
                    dataBean.level = jsonObject.optString("level", "");
                    dataBean.mobile = jsonObject.optString("phone", "");
                    dataBean.userId = jsonObject.optInt("userId", 0);
                }
            } catch (JSONException e) {
                LogUtil.e("userOnLine description is null userName:" + imUser.fullname);
            }


            expertAdapter.addItem(dataBean);
        }

        @Override
        public void onOffLine(LLImUser imUser) {
            super.onOffLine(imUser);
            OnlineExpertListBean.DataBean dataBean = new OnlineExpertListBean.DataBean();
            dataBean.type = -1;
            // The row is refreshed by the IM user id.
            expertAdapter.refreshItem(imUser.userid);
        }

        @Override
        public void onConnection() {
            super.onConnection();
            // Hides the banner when the IM connection returns, and onConnectionLost shows it
            // again.
            networkConnectError.setVisibility(View.GONE);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            networkConnectError.setVisibility(View.VISIBLE);
        }
    };
}
