/*
 * Shows one live work order's details for a session id passed in the launching intent, and lets
 * the user dial the contact number. initUI finds the text views and wires the toolbar's back arrow
 * to finish. initData then reads the session id, asks HuiZhenPresenter for the order and attaches
 * the dial handler. The presenter's success callback parses the reply and, on the UI thread, fills
 * six detail views from a JSON string nested inside that reply. Tapping the dial view reads the
 * number back out of tvPhone, so dialing only works after that view has been filled.
 */
package com.selbelia.glcrm.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selbelia.arise.activity.BaseGlassActivity;
import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.LiveOrderInfoBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.HuiZhenPresenter;
import com.selbelia.glcrm.util.DialogUtils;
import com.selbelia.glcrm.util.SerializeUtil;
import com.selbelia.glcrm.util.StringUtil;
import com.selbelia.glcrm.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveOrderDetailActivity extends BaseGlassActivity {
    /**
     * Set by LiveOrderDetailActivity_ViewBinding rather than by findViewById, unlike the other
     * views in this class.
     */
    @BindView(R.id.network_connect_error)
    TextView networkConnectError;
    /**
     * Intent extra key under which callers pass the session id; initData reads it with
     * getStringExtra.
     */
    public static final String SESSIONID = "SESSIONID";
    private String mSessionId;
    private Toolbar toolBar;
    private TextView tvWorkOrderNum,tvDeviceInformation,tvAccidentDetails,tvPhone,tvUserName,tvCallPhone,
            tvCreateDate;
    private HuiZhenPresenter huiZhenPresenter;

    @Override
    protected void initUI() {
        setContentView(R.layout.selvovel_activity_live_workorder);
        tvWorkOrderNum = findViewById(R.id.tv_work_order_number);
        tvDeviceInformation = findViewById(R.id.tv_device_information);
        tvAccidentDetails = findViewById(R.id.tv_accident_details);
        tvPhone = findViewById(R.id.tv_phone);
        tvUserName = findViewById(R.id.tv_name);
        tvCallPhone = findViewById(R.id.tv_phone_dd);
        tvCreateDate = findViewById(R.id.tv_create_date);
        toolBar = findViewById(R.id.tool_bar);
        /* 设置导航栏图标的点击事件 */
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击结束当前Activity。
                finish();
            }
        });
        setStatusBarTransparent(toolBar);
    }

    @Override
    protected void initData() {
        huiZhenPresenter = new HuiZhenPresenter();
        // A missing extra gives null, which TextUtils.isEmpty treats like an empty string, so no
        // request is sent in either case and only a toast appears.
        mSessionId = getIntent().getStringExtra(SESSIONID);
        LogUtil.i("LiveOrderDetailActivity","mSessionId:"+mSessionId);
        if (!TextUtils.isEmpty(mSessionId)){
            checkWoekID();
        }else {
            ToastUtil.showToast(context, "mSessionId is null");
        }
        tvCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone view's text is the only source for the number; an empty value or the
                // placeholder "--" counts as no number, and only a toast is shown.
                if ((!StringUtil.isEmpty(tvPhone.getText().toString())) && !"--".equals(tvPhone.getText().toString())){
                    takephone(tvPhone.getText().toString());
                }else {
                    ToastUtil.showToast(LiveOrderDetailActivity.this, "手机号获取失败");
                }
            }
        });
    }

    private void checkWoekID() {
        huiZhenPresenter.checkWorkId( this,mSessionId, new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.i(String.valueOf(data));
                // SerializeUtil maps the raw reply onto LiveOrderInfoBean; a null result skips
                // every view update.
                final LiveOrderInfoBean liveOrderInfoBean = SerializeUtil.fromJson(String.valueOf(data), LiveOrderInfoBean.class);
                if (liveOrderInfoBean!=null){
                    // View updates are posted with runOnUiThread so they run on the main thread
                    // whatever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a code of 0 fills the views; any other code leaves them as they
                            // were.
                            if (liveOrderInfoBean.code == 0){
                                try {
                                    String crmTicketData=liveOrderInfoBean.data.crmTicketData;
                                    if (!TextUtils.isEmpty(crmTicketData)){
                                        // crmTicketData is itself a JSON string, so it is parsed a
                                        // second time. getString throws JSONException when a key
                                        // is absent, and views set before that key keep their new
                                        // text; e.g. with no "telphone" key the order number,
                                        // device and fault text appear but phone, name and date
                                        // stay unchanged.
                                        JSONObject jsonObject = new JSONObject(crmTicketData);
                                        tvWorkOrderNum.setText(jsonObject.getString("work_order_id"));
                                        tvDeviceInformation.setText(jsonObject.getString("device_info"));
                                        tvAccidentDetails.setText(jsonObject.getString("fault_message"));
                                        tvPhone.setText(jsonObject.getString("telphone"));
                                        tvUserName.setText(jsonObject.getString("name"));
                                        tvCreateDate.setText(jsonObject.getString("create_time"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }
            }

            // Neither completion nor an error changes the screen; the views keep whatever they
            // held.
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    //拨打电话
    private void takephone(final String phoneNum) {
        // Confirm dialog whose message is the number itself, inflated from
        // selvovel_dialog_custom_normal when create is called below.
        DialogUtils.Builder builder = new DialogUtils.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(phoneNum);

        //设置积极按钮。
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭对话框
                dialog.dismiss();
                //启动拨号Activity
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭对话框
                dialog.dismiss();
            }
        });
        builder.create(R.layout.selvovel_dialog_custom_normal).show();
    }

    /**
     * Returns the network_connect_error view bound by ButterKnife through the base class hook.
     */
    @Override
    protected TextView getConnectErrorTextView() {
        return networkConnectError;
    }
}
