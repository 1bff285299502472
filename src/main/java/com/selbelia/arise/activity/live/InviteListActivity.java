/*
 * Shows a picker of users who can be invited to join a session, and returns the chosen user to the
 * caller. The list is filled from the HTTP user list for the login user's group and grows as IM
 * online events arrive through the broadcast receiver. Both paths reshape each UserInfo the same
 * way and skip ids already listed in the launching intent. Offline events update a row's status in
 * the adapter, and incoming calls are refused with code 2304. Tapping a row returns that user with
 * result code 2 and finishes the activity.
 */
package com.selbelia.arise.activity.live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.selvovel.android.core.service.http.CommonRequestWorker;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.ToastUtils;
import com.selvovel.android.library.ui.view.SimpleRefreshListView;
import com.selvovel.glxsslivesdk.LLGlxssLiveClient;
import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLImUser;
import com.selbelia.arise.ImBroadcastReceiver;
import com.selbelia.arise.ImServerEnventHandler;
import com.selbelia.arise.activity.BaseGlassActivity;
import com.selbelia.arise.activity.userlist.adapter.UserListAdapter;
import com.selbelia.arise.bean.UserInfo;
import com.selbelia.arise.dao.UserDao;
import com.selbelia.arise.http.IStorageRequest;
import com.selbelia.arise.http.ResponseList;
import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.OnlineExpertListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请用户列表
 */
public class InviteListActivity extends BaseGlassActivity implements SimpleRefreshListView.OnRefreshListener, AdapterView.OnItemClickListener, SimpleRefreshListView.OnLoadMoreListener {

    /**
     * Looked up in initUI and used by initData, so initUI must run before initData.
     */
    private SimpleRefreshListView mListView;
    private UserListAdapter mUserAdapter;

    /**
     * Login user from UserDao; its groupId and id are the two parameters of the user list request.
     */
    private UserInfo mUser;

    private UserInfo mSelectUser;
    private View mEmptyView;

    private String mRemoteUserId;

    /**
     * Extra keys for the result intent built in onItemClick; USERS and REMOTE_USER are instead
     * read from the launching intent in initUI.
     */
    public static final String FULL_NAEM = "fullName";
    public static final String IDENTITY = "Identity";
    public static final String USERID = "userid";
    public static final String USER_STATUS = "userStatus";
    public static final String USERS = "users";
    public static final String REMOTE_USER = "remoteUser";

    /**
     * Ids of users already in the session. initUI replaces it with the USERS extra, and any id in
     * it is left out of both the HTTP list and IM online events.
     */
    private ArrayList<String> sessionUsers = new ArrayList<>();
    private ImBroadcastReceiver imBroadCast;

    public static List<OnlineExpertListBean.DataBean> onlineExpertList = new ArrayList<>();

    /**
     * Receives IM events through imBroadCast and changes the adapter directly, so the list updates
     * without a new request.
     */
    private ImServerEnventHandler imServerEnventHandler = new ImServerEnventHandler() {
        @Override
        public void onLine(LLImUser userInfo) {
            super.onLine(userInfo);
            // Users already in the session are not offered again.
            if (sessionUsers.contains(userInfo.userid)) {
                return;
            }
            UserInfo user = new UserInfo();
            user.id = userInfo.userid;
            user.fullName = userInfo.fullname;
            user.type = userInfo.type;
            user.description = userInfo.description;
            user.name = userInfo.name;
            // This status 1 is what onItemClick later passes back as USER_STATUS.
            user.mqttStatus = 1;

            // The IM type is kept in selvovelType, while type is taken from the description JSON
            // below. rtcType -1 means onItemClick refuses the row.
            user.selvovelType = userInfo.type;
            user.type = -1;
            user.rtcType = -1;
            try {
                if (!TextUtils.isEmpty(userInfo.description)) {
                    // For description {"level":"L2","skill":"CAD","type":3} this yields
                    // description "L2  CAD" and type 3. A missing key gives "" or -1, and text
                    // that is not JSON falls to the catch and shows "--".
                    JSONObject obj = new JSONObject(userInfo.description);
                    String level = String.format("%s", obj.optString("level", ""));
                    String skill = String.format("%s",obj.optString("skill",""));
                    user.description = level + "  " + skill;
                    user.type = obj.optInt("type", -1);
                } else {
                    user.description = "--";
                }
            } catch (JSONException e) {
                user.description = "--";
                LogUtil.e("userOnLine description is null userName:" + userInfo.fullname);
            }
            // Hide the empty placeholder, since the list now has at least this entry.
            mEmptyView.setVisibility(View.GONE);
            mUserAdapter.addItem(user);
        }

        @Override
        public void onOffLine(LLImUser userInfo) {
            super.onOffLine(userInfo);
            // -1 marks the matching row offline; how the row is found is left to the adapter.
            mUserAdapter.refreshUserStatus(userInfo.userid, -1);
        }

        @Override
        public void onCall(LLCallInfor callInfor) {
            super.onCall(callInfor);
            // Every incoming call is refused with code 2304 while this handler receives events.
            LLGlxssLiveClient.getInstance().getImClient().refuse(callInfor.callUserID, callInfor.sessionId, 2304);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavigationBar().setVisibility(View.VISIBLE);
        getNavigationBar().setBackground(getDrawable(R.mipmap.selvovel_com_title_background));
        getNavigationBar().setTitle(getString(R.string.popupwindow_invite));
        getNavigationBar().setBackTextColor(Color.WHITE);
        // The receiver routes IM events to imServerEnventHandler; onDestroy unregisters it.
        imBroadCast = new ImBroadcastReceiver(this, imServerEnventHandler);
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.selvovel_listview);
        mListView = findViewById(R.id.listview);
        mEmptyView = findViewById(R.id.empty);
        // Replaces the empty default list; the session filters in getUserList and onLine read this
        // value.
        sessionUsers = getIntent().getStringArrayListExtra(USERS);
        mRemoteUserId = getIntent().getStringExtra(REMOTE_USER);
    }

    @Override
    protected void initData() {
        mUser = UserDao.getInstance().getLoginUser();
        mUserAdapter = new UserListAdapter(this);
        mListView.setAdapter(mUserAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnLoadMoreListener(this);
        // Stops any load-more indicator at once; onLoadMore does the same, so there is no paging.
        mListView.finishLoadMore();

        getUserList();
    }

    @Override
    public void onRefresh() {
        // Pull to refresh only stops the spinner and does not reload the list; new users arrive
        // through IM online events.
        mListView.finishRefresh();
    }


    @Override
    public void onLoadMore() {
        mListView.finishLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is not a user row and user rows start at 1, so the adapter index is i - 1;
        // for example, tapping position 3 reads item 2.
        if (i <= 0) {
            return;
        }
        UserInfo info = (UserInfo) mUserAdapter.getItem(i - 1);
        // A row with rtcType -1 is refused with a toast; getUserList and onLine both give every
        // user this value.
        if (info.rtcType == -1) {
            ToastUtils.showShort(this, getString(R.string.invite_error));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(InviteListActivity.FULL_NAEM, info.fullName);
        intent.putExtra(InviteListActivity.USERID, info.id);
        intent.putExtra(InviteListActivity.USER_STATUS, info.mqttStatus);
        intent.putExtra(InviteListActivity.IDENTITY, "ANCHOR");
        // Result code 2 carries the name, id, MQTT status and the fixed identity ANCHOR back to
        // the caller.
        setResult(2, intent);
        finish();
    }


    /**
     * Needs mUser and mUserAdapter, both set in initData, before it is called; the response is
     * handled on the callback below.
     */
    public void getUserList() {
        CommonRequestWorker.getInstance().createRequest(IStorageRequest.class)
                .userList(mUser.groupId, mUser.id)
                .enqueue(this, new CommonRequestCall.SimpleHttpCallback<ResponseList<UserInfo>>() {
                    @Override
                    public void onSuccessful(ResponseList<UserInfo> responseObj) {
                        // Clears old rows first, so a repeated call replaces the list instead of
                        // appending to it.
                        mUserAdapter.clearData();
                        if (responseObj != null) {
                            // An empty server list shows the placeholder and returns before the
                            // loop.
                            if (responseObj.list.size() == 0) {
                                mEmptyView.setVisibility(View.VISIBLE);
                                return;
                            }
                            for (int i = 0; i < responseObj.list.size(); i++) {
                                UserInfo user = responseObj.list.get(i);
                                // Same reshaping as onLine: the server type moves to selvovelType,
                                // and type is read from the description JSON.
                                user.selvovelType = user.type;
                                user.rtcType = -1;//先默认设置为离线
                                user.type = -1;
                                try {
                                    if (!TextUtils.isEmpty(user.description)) {
                                        JSONObject obj = new JSONObject(user.description);
                                        String level = String.format("%s", obj.optString("level", ""));
                                        String skill = String.format("%s",obj.optString("skill",""));
                                        user.description = level + "  " + skill;
                                        user.type = obj.optInt("type", -1);
                                    } else {
                                        user.description = "--";
                                    }
                                } catch (JSONException e) {
                                    user.description = "--";
                                    LogUtil.e("userOnLine description is null userName:" + user.fullName);
                                }
                                // Session users are skipped after parsing, so the placeholder also
                                // shows when every returned user is already in the session.
                                if (sessionUsers.contains(user.id)) {
                                    continue;
                                }

                                mUserAdapter.addItem(user);
                            }

                            if (mUserAdapter.isEmptoy()) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyView.setVisibility(View.GONE);
                            }
                        } else {
                            mEmptyView.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        super.onFail(errCode, errMsg);
                        // On failure the rows already shown stay, and the placeholder depends only
                        // on whether the adapter is empty.
                        if (mUserAdapter.isEmptoy()) {
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                        }
                        alertToast(getString(R.string.network_check_please), Toast.LENGTH_SHORT);
                    }
                }, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // imBroadCast stays null only if onCreate never reached its assignment.
        if (null != imBroadCast) {
            imBroadCast.unRegisteBroadCastReceiver();
        }
    }
}
