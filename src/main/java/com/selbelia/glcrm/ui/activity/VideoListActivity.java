/*
 * Shows a video list screen. initUI hides the action bar title, makes the toolbar's navigation
 * button finish the activity, applies the transparent status bar, and attaches a VideoListAdapter
 * to the recycler with a vertical LinearLayoutManager. initData does nothing, and the IM callbacks
 * from BaseActivity do nothing either, with onCalled returning false for every call.
 */
package com.selbelia.glcrm.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selbelia.crm.R;
import com.selbelia.glcrm.BaseActivity;
import com.selbelia.glcrm.adapter.VideoListAdapter;

public class VideoListActivity extends BaseActivity{

    @BindView(R.id.tool_bar)
    Toolbar toolBar;
    @BindView(R.id.recycler_video_list)
    public RecyclerView recycler_video_list;
    @BindView(R.id.empty_view)
    public LinearLayout empty_view;
    private VideoListAdapter videoListAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.selvovel_activity_video_list;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initUI() {
        // getSupportActionBar returns null when the activity has no action bar, hence the guard.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 关闭左上方默认显示的标题
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setStatusBarTransparent(toolBar);
        recycler_video_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with only the context here; the activity passes it no data.
        videoListAdapter = new VideoListAdapter(this);
        recycler_video_list.setAdapter(videoListAdapter);
    }

    /**
     * 当收到呼叫时候的接口
     */
    @Override
    protected boolean onCalled(LLCallInfor callInfor) {
        return false;
    }

    /**
     * 当接听电话时候的回调接口
     */
    @Override
    protected void onAcceptCall(String mXid, String mToXid) {
    }

    /**
     * 通话建立成功时候的回调接口
     */
    @Override
    protected void onSessionCreated(LLSessionInfo sessionInfo) {
    }

    /**
     * 通话被取消时候的回调接口
     */
    @Override
    protected void onCancelCall(String xid, String toXid) {
    }

    /**
     * IM 连接出错回调接口
     */
    @Override
    protected void onIMError(int errorCode) {
    }

    /**
     * 当IM在线掉线时候回调接口
     */
    @Override
    protected void onConnectionLost() {
    }
}
