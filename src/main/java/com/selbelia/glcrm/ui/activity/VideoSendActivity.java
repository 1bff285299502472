/*
 * Shows a waiting screen and, after a two-second pause on a background thread, opens
 * VideoChatActivity with the consultation extras it received. initUI copies the extras into fields
 * before starting the thread that reads them, so that order must stay. Pressing cancel finishes
 * the activity, and the thread checks isFinishing to skip the launch. The static instance lets
 * VideoChatActivity.exit finish this screen.
 */
package com.selbelia.glcrm.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selbelia.crm.R;
import com.selbelia.glcrm.BaseActivity;
import com.selbelia.glcrm.bean.ExpertRankBean;
import com.selbelia.glcrm.util.StringUtil;

/**
 * 获取对应数据，再跳转到聊天界面
 */
public class VideoSendActivity extends BaseActivity {

    @BindView(R.id.iv_cancel_phone)
    public ImageView iv_cancel_phone;
    /**
     * Set in initUI; onDestroy clears it only while it still points at this activity, so a newer
     * instance stays registered.
     */
    public static VideoSendActivity instance = null;
    public String gongdanStr = "";
    private String huizhenFrom = "0";
    private ExpertRankBean.ExpertRankListBean expertRankListBean;
    private String whichRole = "";
    private String zhuanjiazhichi = "";
    private Intent intent;
    private String expertId = "";
    private String workId = "";
    @Override
    public int getLayoutId() {
        return R.layout.selvovel_telephone;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initUI() {
        instance = this;
        intent = getIntent();
        // A missing extra leaves its field null and replaces the default above.
        if (null != intent) {
            huizhenFrom = intent.getStringExtra("huizhenFrom");
            gongdanStr = intent.getStringExtra("gongdanDate_huizhen");
            expertRankListBean = (ExpertRankBean.ExpertRankListBean) intent.getSerializableExtra("singleExpertData");
            whichRole = intent.getStringExtra("whichRole");
            zhuanjiazhichi = intent.getStringExtra("selvovel_zhuanjiazhichi");
            expertId = intent.getStringExtra("expertId");
            workId = intent.getStringExtra("workId");
        }
        //开启线程，两秒后跳转到视频聊天界面
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Cancelled (or closed) while waiting: no chat opens.
                if (isFinishing()) {
                    return;
                }
                // Only when huizhenFrom is "1" are the work-order text and that flag forwarded;
                // null or any other value takes the else branch, which sends the same extras
                // without those two.
                if (!StringUtil.isEmpty(huizhenFrom) && "1".equals(huizhenFrom)) {
                    Intent third = new Intent(VideoSendActivity.this, VideoChatActivity.class);
                    third.putExtra("gongdanDate_huizhen", gongdanStr);
                    third.putExtra("singleExpertData", expertRankListBean);
                    third.putExtra("huizhenFrom", "1");
                    third.putExtra("whichRole", whichRole);
                    third.putExtra("selvovel_zhuanjiazhichi", zhuanjiazhichi);
                    third.putExtra("expertId", expertId);
                    third.putExtra("workId", workId);
                    startActivity(third);
                } else {
                    Intent third = new Intent(VideoSendActivity.this, VideoChatActivity.class);
                    third.putExtra("singleExpertData", expertRankListBean);
                    third.putExtra("whichRole", whichRole);
                    third.putExtra("selvovel_zhuanjiazhichi", zhuanjiazhichi);
                    third.putExtra("expertId", expertId);
                    third.putExtra("workId", workId);
                    startActivity(third);
                }
            }
        }.start();

        iv_cancel_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
