/*
 * Runs the text chat screen of an expert consultation: initUI reads the consultation extras, seeds
 * the message list, wires the send action and the end button, and registers a local broadcast
 * receiver, while onDestroy releases the presenter and that receiver. One message list is shared
 * by the adapter, the send handler and the layout listeners, which all scroll to its last index.
 * Pressing end builds the evaluation dialog, whose callback records satisfaction and a solved
 * state. exit, reached through the handler, needs that dialog to exist, because it dismisses it
 * before opening the consultation record screen and finishing the other activities of the flow.
 */
package com.selbelia.glcrm.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selbelia.crm.R;
import com.selbelia.glcrm.BaseActivity;
import com.selbelia.glcrm.adapter.MsgAdapter;
import com.selbelia.glcrm.bean.ExpertRankBean;
import com.selbelia.glcrm.bean.MsgEntity;
import com.selbelia.glcrm.dialog.EvaluateDialog;
import com.selbelia.glcrm.dialog.GongDanInfoDialog;
import com.selbelia.glcrm.presenter.EvaluatePresenter;
import com.selbelia.glcrm.util.BroadCastManager;
import com.selbelia.glcrm.util.DipUtils;
import com.selbelia.glcrm.util.StringUtil;
import com.selbelia.glcrm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for layout changes on activity_main so the message list can follow the keyboard; the
 * annotated view fields are filled by VideoChatActivity_ViewBinding.
 */
public class VideoChatActivity extends BaseActivity implements View.OnLayoutChangeListener {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.edt_msg)
    public EditText edt_msg;
    @BindView(R.id.activity_main)
    public LinearLayout activity_main;
    @BindView(R.id.tool_bar)
    Toolbar toolBar;
    @BindView(R.id.tv_gongdan_xinxi)
    public TextView tv_gongdan_xinxi;
    @BindView(R.id.tv_end_live)
    public TextView tv_end_live;

    private EvaluatePresenter evaluatePresenter;

    private MsgAdapter msgAdapter;
    /**
     * Work-order text from the gongdanDate_huizhen extra; null if the launching intent lacks that
     * key.
     */
    public String gongdanStr = "";

    /**
     * Expert passed as singleExpertData; initUI makes it the first entry of rankListBeanList.
     */
    ExpertRankBean.ExpertRankListBean rankListBean1;

    private GongDanInfoDialog gongDanInfoDialog;

    /**
     * Backing list of MsgAdapter; entries are only appended after initMsg, so it never has fewer
     * than the two seeded messages.
     */
    private List<MsgEntity> list;
    private Intent intent;
    private LocalReceiver mReceiver;

    /**
     * Satisfaction last reported by the evaluation dialog; stays 0 until an evaluation with a
     * solved choice arrives.
     */
    private int satisfaction = 0;

    /**
     * Solved state from the evaluation: 0 none yet, 1 solved, 2 not solved.
     */
    private int stateS = 0;

    /**
     * Codes read by handler: both lead to exit, and FAILURE shows an error toast first.
     */
    private static final int COMPLETED = 0;
    private static final int FAILURE = 1;

    private String listId = "";
    private String sessionId = "";
    private EvaluateDialog pickerPopWin;

    private String huizhenFrom = "0";
    /**
     * Experts of this session: the launching one plus each one delivered by LocalReceiver.
     */
    private List<ExpertRankBean.ExpertRankListBean> rankListBeanList = new ArrayList<>();

    private String whichRole = "";

    private String zhuanjiazhichi = "";

    private int pointTypeId = 3;

    private String workerId = "";

    /**
     * Replaces list with two sample entries, one of type 2 and one of type 1, so the adapter never
     * starts empty.
     */
    private void initMsg() {
        list = new ArrayList<>();
        MsgEntity msgEntity1 = new MsgEntity(2, "你好啊！我是张");
        MsgEntity msgEntity2 = new MsgEntity(1, "你也好啊！我是李");
        list.add(msgEntity1);
        list.add(msgEntity2);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there; msg.what chooses exit with or without the error toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMPLETED:
                    exit();
                    break;
                case FAILURE:
                    ToastUtil.showToast(VideoChatActivity.this, "接口异常，请稍后再试");
                    exit();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Dismisses the evaluation popup first, so pickerPopWin must already exist from an end-button
     * click; then opens ConsultationRecordActivity with isWhereFrom "1", finishes each flow screen
     * whose static instance is still set, and finishes itself.
     */
    public void exit() {
        pickerPopWin.dismissPopWin();
        Intent intent = new Intent(VideoChatActivity.this, ConsultationRecordActivity.class);
        intent.putExtra("isWhereFrom", "1");
        startActivity(intent);
        if (null != GongDanActivity.instance) {
            GongDanActivity.instance.finish();
        }
        if (null != WorkOrderDetailActivity.instance) {
            WorkOrderDetailActivity.instance.finish();
        }
        if (null != VideoSendActivity.instance) {
            VideoSendActivity.instance.finish();
        }
        if (null != ExpertListActivity.instance) {
            ExpertListActivity.instance.finish();
        }
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.selvovel_activity_video_chat;
    }

    @Override
    public void initData() {
    }


    @Override
    public void initUI() {
        // Each extra is read with getStringExtra or getSerializableExtra, so a missing key sets
        // the field to null and replaces its default.
        intent = getIntent();
        if (null != intent) {
            huizhenFrom = intent.getStringExtra("huizhenFrom");
            gongdanStr = intent.getStringExtra("gongdanDate_huizhen");
            rankListBean1 = (ExpertRankBean.ExpertRankListBean) intent.getSerializableExtra("singleExpertData");
            whichRole = intent.getStringExtra("whichRole");
            zhuanjiazhichi = intent.getStringExtra("selvovel_zhuanjiazhichi");
            listId = intent.getStringExtra("expertId");
            workerId = intent.getStringExtra("workId");
        }

        //如果是专家支持，则隐藏工单信息
        if (!StringUtil.isEmpty(zhuanjiazhichi) && "1".equals(zhuanjiazhichi)) {
            tv_gongdan_xinxi.setVisibility(View.GONE);
        }

        // Seeds the expert list with the launching expert before any broadcast can append to it.
        rankListBeanList.add(rankListBean1);
        evaluatePresenter = new EvaluatePresenter();
        // Resizing the window for the keyboard is what makes the global layout listener and
        // onLayoutChange fire when the keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setStatusBarTransparent(toolBar);
        // initMsg must run before the adapter is built, because the adapter is given this same
        // list instance.
        initMsg();
        msgAdapter = new MsgAdapter(this, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(msgAdapter);

        //获取当前activity 下的根view
        final View decorView = getWindow().getDecorView();
        final View linear_bottom_layout = findViewById(R.id.linear_bottom_layout);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(decorView, linear_bottom_layout));
        activity_main.addOnLayoutChangeListener(this);
        edt_msg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //点击发送后，执行的逻辑代码
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = edt_msg.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        // Each non-empty send appends the typed text as type 1 and a type 2 reply
                        // prefixed with a fixed phrase; with 2 entries the new ones land at 2 and
                        // 3, and the list scrolls to 3.
                        MsgEntity msgEntity1 = new MsgEntity(1, content);
                        list.add(msgEntity1);
                        msgAdapter.notifyItemInserted(list.size() - 1);
                        MsgEntity msgEntity = new MsgEntity(2, "我也感觉" + content);
                        list.add(msgEntity);
                        msgAdapter.notifyItemInserted(list.size() - 1);
                        recyclerView.scrollToPosition(list.size() - 1);
                        edt_msg.setText("");
                        // Returns true only for handled text; empty input or any other action
                        // returns false, so the editor keeps its default handling.
                        return true;
                    }

                }
                return false;
            }
        });

        tv_end_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new dialog and replaces pickerPopWin, which exit dismisses
                // later.
                pickerPopWin = new EvaluateDialog.Builder(VideoChatActivity.this, new EvaluateDialog.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int isSolved, int isNotSolved, int satisfaction) {
                        // With neither choice made only a toast appears, and satisfaction and
                        // stateS keep their old values.
                        if (isSolved == 0 && isNotSolved == 0) {
                            ToastUtil.showToast(VideoChatActivity.this, "请选择这次对话是否解决了您的问题？");
                        } else {
                            VideoChatActivity.this.satisfaction = satisfaction;
                            // If both flags are 1, solved wins and stateS becomes 1.
                            if (isSolved == 1) {
                                stateS = 1;
                            } else if (isNotSolved == 1) {
                                stateS = 2;
                            }
                        }
                    }
                }).build();
                pickerPopWin.showPopWin(VideoChatActivity.this);
            }
        });

        // A registration failure is only logged, so initUI still completes.
        try{
            IntentFilter dynamic_filter = new IntentFilter();
            dynamic_filter.addAction("expertdate_message");
            mReceiver = new LocalReceiver();
            BroadCastManager.getInstance().registerReceiver(this, mReceiver, dynamic_filter);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 获取activity最外层layout的视图变化的监听( 窗口底部被遮挡时认为软键盘弹出了，据此调整底部布局的padding )
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentLayout) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                // Any gap between the root view's height and the visible frame's bottom is taken
                // as the keyboard being shown.
                int rootInvisibleHeight = decorView.getRootView().getHeight() - r.bottom;
                if (rootInvisibleHeight != 0) { //软键盘弹出
                    // Example: a gap of 800 px with a converted offset of 171 px gives a padding
                    // of 629 px; a gap smaller than the offset gives 0.
                    if (contentLayout.getPaddingBottom() != rootInvisibleHeight) {
                        // The padding is the hidden height less 57 dip converted by
                        // DipUtils.dip2px, and never below 0.
                        contentLayout.setPadding(0, 0, 0, Math.max(0, rootInvisibleHeight - DipUtils.dip2px(VideoChatActivity.this, 57)));
                    }
                } else { //软键盘隐藏了
                    if (contentLayout.getPaddingBottom() != 0) {
                        contentLayout.setPadding(0, 0, 0, 0);
                    }
                }
            }
        };
    }


    @Override
    public void onLayoutChange(View view, int left, int top, int right, final int bottom, int oldLeft, int oldTop, int oldRight, final int oldBottom) {
        // Acts only when the bottom edge moved up, for example from 1800 to 1100 as the window
        // shrinks; an oldBottom of -1 is skipped.
        if (oldBottom != -1 && oldBottom > bottom) {
            recyclerView.requestLayout();
            // The scroll is posted so it runs after the requested layout, once the shorter height
            // applies.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(list.size() - 1);
                }
            });
        }
    }

    /**
     * 当收到呼叫时候的接口
     */
    @Override
    protected boolean onCalled(LLCallInfor callInfor) {
        // Returns false for every call; the other IM callbacks below have empty bodies.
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
        // Presenter and receiver are released only if initUI created them.
        if (null != evaluatePresenter) {
            evaluatePresenter.destory();
        }
        if(null != mReceiver){
            BroadCastManager.getInstance().unregisterReceiver(this,mReceiver);
        }
    }

    /**
     * Handles expertdate_message broadcasts: appends the expertDate extra to rankListBeanList and
     * dismisses the work-order dialog if one exists.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ExpertRankBean.ExpertRankListBean expertRankListBean = (ExpertRankBean.ExpertRankListBean) intent.getSerializableExtra("expertDate");
            rankListBeanList.add(expertRankListBean);
            if (null != gongDanInfoDialog) {
                gongDanInfoDialog.dismiss();
            }
        }
    }
}
