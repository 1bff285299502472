/*
 * Shows a single chat screen: it titles the toolbar from an optional "title" extra and hosts the
 * chat kit's conversation fragment in its container. The app's floating window is hidden while
 * this screen is in the foreground and shown again when it pauses. The static start entry point
 * does not launch this activity itself; it hands a user profile built from the bean to
 * IMRongUtils.joinMsg.
 */
package com.selbelia.crm.im.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prilanor.rong_im.utils.IMRongUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.im.bean.UserInfoBean;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imlib.model.UserInfo;

/**
 * im --- 对话页面
 */
public class IMActivity extends BaseActivity {
    TextView mTitle;

    /**
     * @param bean 只使用其中的用户编号、昵称和头像，不能定制跳转页面
     */
    public static void start(Context context, UserInfoBean bean) {

        // The bean's user code becomes the chat user id and its nickname the display name, and its
        // head icon string is parsed into a Uri.
        IMRongUtils.joinMsg(context, new UserInfo(bean.getUserCode(), bean.getNickName(), Uri.parse(bean.getHeadIcon())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_m);
        setupToolbar();
        mTitle = findViewById(R.id.nav_title);
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("title") != null) {
                mTitle.setText(getIntent().getExtras().get("title").toString());
            } else {
                mTitle.setText("对话页面");
            }
        } else {
            mTitle.setText("对话页面");
        }
        ConversationFragment conversationFragment = new ConversationFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace rather than add, so a recreated activity ends up with only the new fragment in
        // the container.
        fragmentTransaction.replace(R.id.container, conversationFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SanyCrmApplication.getInstance().hideFloatViewWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SanyCrmApplication.getInstance().showFloatWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.toolbar_color;
    }
}
