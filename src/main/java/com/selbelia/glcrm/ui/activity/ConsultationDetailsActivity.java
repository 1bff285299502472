/*
 * Shows one consultation fetched by the id passed in the launching Intent: its time range,
 * duration, experts, solve status, rating and a linked ticket. The ticket is parsed from a second
 * JSON string embedded in the reply. initUI binds the views, reads the Intent extras and sets
 * which sections show for the user's role. initData creates two presenters, requests the detail
 * and wires up the knowledge-base flow. The consultation field is set only by the detail callback,
 * and the video, knowledge-base and call handlers all read it, so those taps depend on the detail
 * having loaded. The knowledge-base label and rel_zhishiku's clickability change in three places:
 * on detail load, when JoinKnowLibraryActivity returns RESULT_OK, and through the handler's
 * messages.
 */
package com.selbelia.glcrm.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbelia.arise.activity.BaseGlassActivity;
import com.selbelia.arise.activity.file.VideoFileActivity;
import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.HuiZhenDetailBean;
import com.selbelia.glcrm.bean.HuiZhenInfoBean;
import com.selbelia.glcrm.bean.HuiZhenJiLuBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.HuiZhenPresenter;
import com.selbelia.glcrm.presenter.ZhiShiKuPresenter;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.CustomRatingBar;
import com.selbelia.glcrm.util.DateUtil;
import com.selbelia.glcrm.util.DialogUtils;
import com.selbelia.glcrm.util.Logutil;
import com.selbelia.glcrm.util.SerializeUtil;
import com.selbelia.glcrm.util.StringUtil;
import com.selbelia.glcrm.util.ToastUtil;

import java.text.SimpleDateFormat;

public class ConsultationDetailsActivity extends BaseGlassActivity {

    @BindView(R.id.tool_bar)
    public Toolbar tool_bar;

    @BindView(R.id.tv_group_consultation_time)
    public TextView tv_group_consultation_time;

    @BindView(R.id.tv_group_consultation_duration)
    public TextView tv_group_consultation_duration;

    @BindView(R.id.tv_specialist_name)
    public TextView tv_specialist_name;

    @BindView(R.id.tv_solve_status)
    public TextView tv_solve_status;

    @BindView(R.id.tv_order_num)
    public TextView tv_order_num;

    @BindView(R.id.tv_device_information)
    public TextView tv_device_information;

    @BindView(R.id.tv_fault_information)
    public TextView tv_fault_information;

    @BindView(R.id.tv_create_time)
    public TextView tv_create_time;

    @BindView(R.id.tv_custom_name)
    public TextView tv_custom_name;

    @BindView(R.id.tv_phone_num)
    public TextView tv_phone_num;

    @BindView(R.id.start)
    public CustomRatingBar star;

    @BindView(R.id.rel_join_live)
    public RelativeLayout rel_join_live;

    @BindView(R.id.rel_zhishiku)
    public RelativeLayout rel_zhishiku;

    @BindView(R.id.rel_check_video)
    public RelativeLayout rel_check_video;

    @BindView(R.id.tv_move_knowledge_base)
    public TextView tv_move_knowledge_base;

    @BindView(R.id.linear_bottom)
    public LinearLayout linear_bottom;

    @BindView(R.id.tv_call_phone)
    public TextView tv_call_phone;

    @BindView(R.id.linear_order_detail)
    public LinearLayout linear_order_detail;

    @BindView(R.id.linear_order_empty)
    public LinearLayout linear_order_empty;

    @BindView(R.id.empty_view)
    public LinearLayout empty_view;

    @BindView(R.id.network_connect_error)
    TextView networkConnectError;

    private String mediaIds = "";

    private int whichPage = -1;

    private HuiZhenDetailBean.HuiZhenList.ListBean huiZhenList = null;

    private Intent intent;

    private ZhiShiKuPresenter zhiShiKuPresenter;

    private HuiZhenPresenter huiZhenPresenter;

    /**
     * Consultation id from the "id" extra; it is the key passed to getHuizhenDetailInfo.
     */
    private String id;

    /**
     * Null until the detail reply parses. Click handlers dereference consultation.data, so they
     * assume this has been set.
     */
    private HuiZhenInfoBean consultation;

    /**
     * Receives the ticket's device_info once the embedded ticket JSON parses.
     */
    private String knowledgeCategory = "";
    private String whichRole = "";

    /**
     * Message codes sent from the knowledge-base callback and handled by the handler below.
     */
    private static final int COMPLETED = 0;
    private static final int FAIL = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Routing callback results through it keeps the toasts and view changes on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On success, closes this screen and also ConsultationRecordActivity's static instance
            // when one is set, so the user does not land back on that screen.
            if (msg.what == COMPLETED) {
                ToastUtil.showToast(ConsultationDetailsActivity.this, "转入知识库成功");
                ConsultationDetailsActivity.this.finish();
                if (ConsultationRecordActivity.instance != null)
                    ConsultationRecordActivity.instance.finish();
            } else if (msg.what == FAIL) {
                ToastUtil.showToast(ConsultationDetailsActivity.this, "转入知识库失败");
                tv_move_knowledge_base.setTextColor(Color.parseColor("#333333"));
                tv_move_knowledge_base.setText("转入知识库");
                rel_zhishiku.setClickable(true);
            }
        }
    };

    @Override
    protected void initUI() {
        setContentView(R.layout.selvovel_activity_consultation_detail);
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsultationDetailsActivity.this.finish();
            }
        });

        setStatusBarTransparent(tool_bar);

        // Missing extras fall back to -1 or null. A null id is still passed to the detail request
        // later.
        intent = getIntent();
        if (intent != null) {
            whichPage = intent.getIntExtra("isWhichPage", -1);
            huiZhenList = (HuiZhenDetailBean.HuiZhenList.ListBean) intent.getSerializableExtra("huizhenDate");
            id = intent.getStringExtra("id");
        }
        whichRole = BaseDataInfoUtil.getType(context);

        // Role "1" or "2" sees the knowledge-base and video rows, and role "0" sees only the video
        // row. The join-live row is hidden in both cases. Any other role value leaves the layout's
        // default visibility.
        if ("1".equals(BaseDataInfoUtil.getType(context)) || "2".equals(BaseDataInfoUtil.getType(context))) {
            rel_join_live.setVisibility(View.GONE);
            rel_zhishiku.setVisibility(View.VISIBLE);
            rel_check_video.setVisibility(View.VISIBLE);
        } else if ("0".equals(BaseDataInfoUtil.getType(context))) {
            rel_join_live.setVisibility(View.GONE);
            rel_zhishiku.setVisibility(View.GONE);
            rel_check_video.setVisibility(View.VISIBLE);
        }
        // The rating bar only displays the server's satisfaction value here, so it is made
        // non-interactive.
        star.setClickable(false);

        rel_check_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看视频录像
                VideoFileActivity.gotoVideoFileActivity(ConsultationDetailsActivity.this, consultation.data.code);
            }
        });
    }

    /**
     * Asks for confirmation before dialing. On confirm it records the call with the server,
     * ignoring the outcome, and then opens the dialer. ACTION_DIAL only pre-fills the number and
     * does not place the call itself.
     */
    private void takephone(final String phoneNum) {
        DialogUtils.Builder builder = new DialogUtils.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(phoneNum);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                //往服务器发送拨打客户电话的存储
                huiZhenPresenter.savePhone(context, BaseDataInfoUtil.getUserId(context), BaseDataInfoUtil.getImName(context), consultation.data.id, consultation.data.expertNames, new IDataCallBack() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                // The flag starts the dialer in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create(R.layout.selvovel_dialog_custom_normal).show();
    }

    @Override
    public void initData() {
        zhiShiKuPresenter = new ZhiShiKuPresenter();

        huiZhenPresenter = new HuiZhenPresenter();

        // Request code 1 here is matched in onActivityResult to mark the consultation as moved.
        rel_zhishiku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConsultationDetailsActivity.this, JoinKnowLibraryActivity.class);
                intent.putExtra("sessionId", consultation.data.code);
                intent.putExtra("Id", consultation.data.id);
                startActivityForResult(intent, 1);
            }
        });

        // Results arrive through the handler rather than by touching views directly in this
        // callback.
        zhiShiKuPresenter.setAddZhiShikuView(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                Message msg = new Message();
                msg.what = COMPLETED;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String message) {
                Message msg = new Message();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete() {

            }
        });

        // The progress indicator is hidden in both onSuccess and onError, so either outcome
        // dismisses it.
        showProgress();
        huiZhenPresenter.getHuizhenDetailInfo(this, id);
        huiZhenPresenter.setHuizhenDetailView(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {

                hideProgress();
                consultation = SerializeUtil.fromJson(String.valueOf(o), HuiZhenInfoBean.class);
                // A reply counts as usable only when it parses, has code 0 and carries data.
                // Anything else falls to the empty view below.
                if (consultation != null && consultation.code == 0 && consultation.data != null) {
                    //显示
                    linear_bottom.setVisibility(View.VISIBLE);

                    // The start time is formatted through DateUtil, while the end time is shown
                    // exactly as the server sent it.
                    tv_group_consultation_time.setText(DateUtil.getDateToString(consultation.data.startTime) + "—" + consultation.data.endTime);

                    tv_group_consultation_duration.setText(getDuration(Long.valueOf(consultation.data.startTime), consultation.data.endTime));

                    tv_specialist_name.setText(StringUtil.checkNull2(consultation.data.expertNames));

                    // solveFlag 1 shows "no" and 2 shows "yes". Any other value leaves the label
                    // unchanged.
                    if (1 == consultation.data.solveFlag) {
                        tv_solve_status.setText("否");
                    } else if (2 == consultation.data.solveFlag) {
                        tv_solve_status.setText("是");
                    }

                    star.setStar(consultation.data.satisfaction);

                    // joinKnowledgeFlag 1 shows the greyed "already moved" label and blocks
                    // further taps. 0 shows the active label. Any other value keeps the layout's
                    // state.
                    if (consultation.data.joinKnowledgeFlag == 1) {
                        tv_move_knowledge_base.setTextColor(Color.parseColor("#b5b5b5"));
                        tv_move_knowledge_base.setText("已转入知识库");
                        rel_zhishiku.setClickable(false);
                    } else if (consultation.data.joinKnowledgeFlag == 0) {
                        tv_move_knowledge_base.setTextColor(Color.parseColor("#333333"));
                        tv_move_knowledge_base.setText("转入知识库");
                        rel_zhishiku.setClickable(true);
                    }

                    // The ticket is a JSON string nested inside the detail. If it does not parse,
                    // the ticket section is swapped for its empty layout.
                    HuiZhenJiLuBean huiZhenJiLuBean = SerializeUtil.fromJson(consultation.data.crmTicketData, HuiZhenJiLuBean.class);
                    if (huiZhenJiLuBean != null) {
                        knowledgeCategory = huiZhenJiLuBean.device_info;

                        //工单信息
                        tv_order_num.setText(StringUtil.checkNull2(huiZhenJiLuBean.work_order_id));
                        tv_device_information.setText(StringUtil.checkNull2(huiZhenJiLuBean.device_info));
                        tv_fault_information.setText(StringUtil.checkNull2(huiZhenJiLuBean.fault_message));
                        tv_create_time.setText(StringUtil.checkNull2(huiZhenJiLuBean.create_time));
                        tv_custom_name.setText(StringUtil.checkNull2(huiZhenJiLuBean.name));
                        tv_phone_num.setText(StringUtil.checkNull2(huiZhenJiLuBean.telphone));

                        // The number is copied into a final local so the listener can capture it.
                        // An empty number makes the tap do nothing.
                        final String phone = huiZhenJiLuBean.telphone;
                        tv_call_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!StringUtil.isEmpty(phone))
                                    takephone(phone);
                            }
                        });
                    } else {
                        linear_order_detail.setVisibility(View.GONE);
                        linear_order_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    linear_bottom.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, String message) {
                // A failed request shows the same empty view as an unusable reply.
                hideProgress();
                linear_bottom.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Updates the label locally after a successful move, without fetching the detail again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            tv_move_knowledge_base.setTextColor(Color.parseColor("#b5b5b5"));
            tv_move_knowledge_base.setText("已转入知识库");
            rel_zhishiku.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks cover an activity destroyed before initData created the presenters.
        if (zhiShiKuPresenter != null)
            zhiShiKuPresenter.destory();

        if (huiZhenPresenter != null)
            huiZhenPresenter.destory();
    }

    /**
     * Returns the elapsed time between startTime (epoch milliseconds) and endTime as text,
     * truncated to whole seconds. A 13-character endTime is read as epoch milliseconds. Any other
     * endTime is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time zone. For example, a
     * difference of 45 seconds gives "45秒", 125 gives "2分5秒", and 3725 gives "1小时2分钟5秒" (3725/3600
     * = 1 hour, 125/60 = 2 minutes, remainder 5). If the end comes before the start, the negative
     * value is under 60 and comes back as, for example, "-5秒".
     */
    public String getDuration(Long startTime, String endTime) {
        try {
            Long duration = 0l;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (endTime.length() == 13) {
                duration = (Long.parseLong(endTime) - startTime) / 1000;
            } else {
                duration = (simpleDateFormat.parse(endTime).getTime() - startTime) / 1000;
            }

            if (duration < 60) {
                return duration + "秒";
            } else if (duration >= 60 && duration < 3600) {
                return String.format("%s分%s秒", duration / 60, (duration % 60));
            } else
                return String.format("%s小时%s分钟%s秒", duration / 3600, (duration % 3600) / 60, ((duration % 3600) % 60));
        } catch (Exception e) {
            Logutil.e("计算通话时长出错：" + e.getMessage());
            return "";
        }
    }

    @Override
    protected TextView getConnectErrorTextView() {
        return networkConnectError;
    }
}
