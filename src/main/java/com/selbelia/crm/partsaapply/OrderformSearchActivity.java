/*
 * Builds a search form whose labels, visible fields and title depend on the "activityFlag" intent
 * extra, then on search reads the form and starts the matching list screen with the entered values
 * as extras. initView reads the flag once during onCreate and reshapes the form, and onClick
 * checks the same flag strings again to pick the target screen, so the two sets of checks must
 * stay in step. The two calendar icons fill the start and end fields through
 * CommonUtils.setTextViewDate. For date-based flags, a non-blank date is normalised by
 * CommonUtils.ChangeStringtoDateformat, and an empty result stops the search with a toast.
 */
package com.selbelia.crm.partsaapply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.claim.ClaimListActivity;
import com.selbelia.crm.claim.ClaimOrderListActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.logistics.LogisticsformlistActivity;
import com.selbelia.crm.workorder.BatchDispatchListActivity;

/**
 * 处理订单信息查询
 * 
 */
public class OrderformSearchActivity extends BastActivity implements View.OnClickListener, View.OnTouchListener {

    private Button backBtn;
    private TextView titleName;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    /**
     * Looks up the same view id as layoutEndDate, so hiding either one hides the end-date picker
     * row.
     */
    private LinearLayout layout;
    private LinearLayout layoutStartDate;
    private LinearLayout layoutEndDate;
    private EditText edittext1;
    private EditText edittext2;
    private EditText edittext3;
    private EditText editext4;
    private ImageView imgView1;
    private ImageView imgView2;
    private View searchBtn;
    /**
     * Hold the normalised dates of the latest search press; onClick resets both to "" first, so a
     * blank field is sent as "".
     */
    private String datestart = "";
    private String dateend = "";
    private Context context;
    /**
     * Read once in initView. If the extra is absent it is null, every equals check fails, the
     * layout keeps its defaults and the search button does nothing.
     */
    private String activityFlag;

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * activity_orderform_search layout.
     */
    private void initView() {
        activityFlag = getIntent().getStringExtra("activityFlag");
        layout = (LinearLayout) findViewById(R.id.date_image2);
        titleName = (TextView) findViewById(R.id.titleContent);
        searchBtn = findViewById(R.id.searchBtn);
        text1 = (TextView) findViewById(R.id.txtTitle1);
        text2 = (TextView) findViewById(R.id.txtTitle2);
        text3 = (TextView) findViewById(R.id.txtTitle3);
        text4 = (TextView) findViewById(R.id.txtTitle4);
        layoutStartDate = (LinearLayout) findViewById(R.id.date_image1);
        layoutEndDate = (LinearLayout) findViewById(R.id.date_image2);
        edittext1 = (EditText) findViewById(R.id.editTxt1);
        edittext2 = (EditText) findViewById(R.id.editTxt2);
        edittext3 = (EditText) findViewById(R.id.editTxt3);
        editext4 = (EditText) findViewById(R.id.editTxt4);
        imgView1 = (ImageView) findViewById(R.id.date_click_imageView1);
        imgView2 = (ImageView) findViewById(R.id.date_click_imageView2);
        backBtn = (Button) findViewById(R.id.backBtn);
        // The back button uses a touch listener rather than a click listener, so it is handled in
        // onTouch.
        backBtn.setOnTouchListener(this);
        imgView1.setOnClickListener(this);
        imgView2.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        // 判断从哪个路线进来的单据选择页面，修改查询条件界面，点击查询时启动那个对应界面
        if ("peijianshenqing".equals(activityFlag) || "weixiuhuanjian".equals(activityFlag)) {
            text1.setText(R.string.kehumingchengchaxun);
            // The second field is hidden for these two flags, and onClick never sends it for them.
            text2.setVisibility(View.GONE);
            edittext2.setVisibility(View.GONE);
            text3.setText(R.string.t_qishiriqi);
            text4.setText(R.string.t_jieshuriqi);
            titleName.setText(R.string.dingdanchaxun);
        }
        else if ("suopeishenqing".equals(activityFlag)) { // 索赔申请
            text1.setText(R.string.kehumingchengchaxun);
            text2.setText(R.string.dingdanbianhao);
            text3.setText(R.string.t_qishiriqi);
            text4.setText(R.string.t_jieshuriqi);
            titleName.setText(R.string.dingdanchaxun);
        }
        else if ("haiwaipeijianwuliudan".equals(activityFlag)) { // 海外备件物流单
            text1.setText(R.string.waibupohao);
            text2.setText(R.string.xiaoshoudingdanhao);
            text3.setText(R.string.kuaidihao);
            // With the start picker hidden, field 3 is typed freely, and onClick sends it as a
            // code for this flag.
            imgView1.setVisibility(View.GONE);
            text4.setVisibility(View.GONE); // 不显示第四栏
            // Because layout is date_image2, this removes the end-date picker next to the hidden
            // fourth label.
            layout.setVisibility(View.GONE); // 不显示第四栏图片
            titleName.setText(R.string.peijianwuliuchaxun);
        }
        else if ("haiwaifuwusuopeidan".equals(activityFlag)) { // 海外服务索赔单
            text1.setText(R.string.kehumingchengchaxun);
            text2.setText(R.string.suopeidanhao);
            text3.setText(R.string.t_qishiriqi);
            text4.setText(R.string.t_jieshuriqi);
            titleName.setText(R.string.suopeidanchaxun);
        }
        else if ("pilianggaipai".equals(activityFlag)) { // 批量改派
            // Only the customer-name field stays visible. The labels, both date fields and both
            // picker rows are hidden.
            text1.setText(R.string.kehumingchengchaxun);
            text2.setVisibility(View.GONE);
            text3.setVisibility(View.GONE);
            text4.setVisibility(View.GONE);
            edittext2.setVisibility(View.GONE);
            titleName.setText(R.string.pilianggaipai);
            layoutStartDate.setVisibility(View.GONE);
            layoutEndDate.setVisibility(View.GONE);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderform_search);
        // Kept so the toasts and intents in onClick have a Context. It is set before initView,
        // although initView does not use it.
        context = this;
        initView();
    }

    @Override
    public void onClick(View v) {
        // Only the three views given this listener in initView reach here. Any other id falls
        // through without action.
        switch (v.getId()) {
        case R.id.date_click_imageView1: // 选择开始时间
            setEditTextDate(edittext3);
            break;
        case R.id.date_click_imageView2: // 选择结束时间
            setEditTextDate(editext4);
            break;
        case R.id.searchBtn: // 查询按钮
            datestart = "";
            dateend = "";
            // Each date-based branch below follows the same rule. A blank field is allowed and
            // sent as "". A non-blank field that converts to "" shows the date_rule toast and
            // returns before any screen starts. For example, with the start filled and the end
            // blank, only datestart is converted and dateend stays "".
            if ("peijianshenqing".equals(activityFlag) || "weixiuhuanjian".equals(activityFlag)) {
                // 开始时间
                if (!"".equals(edittext3.getText().toString())) {
                    datestart = CommonUtils.ChangeStringtoDateformat(edittext3.getText().toString());
                    if ("".equals(datestart)) {
                        ToastTool.showShortBigToast(context, R.string.date_rule);
                        return;
                    }
                }
                // 结束时间
                if (!"".equals(editext4.getText().toString())) {
                    dateend = CommonUtils.ChangeStringtoDateformat(editext4.getText().toString());
                    if ("".equals(dateend)) {
                        ToastTool.showShortBigToast(context, R.string.date_rule);
                        return;
                    }
                }
                // OrderformlistActivity reads these three extras. Its query removes the dashes
                // from the dates and sends the customer name as NAME.
                Intent intent = new Intent(context, OrderformlistActivity.class);
                intent.putExtra("datestart", datestart);
                intent.putExtra("dateend", dateend);
                // stringFilter is applied only to the customer name. The second field is not sent
                // in this branch.
                intent.putExtra("customername", CommonUtils.stringFilter(edittext1.getText().toString()));
                startActivity(intent);
            }
            // 批量改派
            else if("pilianggaipai".equals(activityFlag)){
                datestart = CommonUtils.ChangeStringtoDateformat(edittext3.getText().toString());
                dateend = CommonUtils.ChangeStringtoDateformat(editext4.getText().toString());
                // BatchDispatchListActivity receives only the filtered customer name as an extra.
                Intent intent = new Intent(context, BatchDispatchListActivity.class);
                intent.putExtra("customername",
                        CommonUtils.stringFilter(CommonUtils.To_String(edittext1.getText())));
                startActivity(intent);
            }
            else if("haiwaipeijianwuliudan".equals(activityFlag)){
                Intent intent = new Intent(context, LogisticsformlistActivity.class);
                // These three values go to LogisticsformlistActivity as typed, without
                // stringFilter, under the keys it expects.
                intent.putExtra("IvZponum", CommonUtils.To_String(edittext1.getText()));
                intent.putExtra("IvSaleOrder", CommonUtils.To_String(edittext2.getText()));
                intent.putExtra("IvKdfyCode", CommonUtils.To_String(edittext3.getText()));
                startActivity(intent);
            }
            // 索赔申请
            else if ("suopeishenqing".equals(activityFlag)) {
                // 开始时间
                if (!"".equals(edittext3.getText().toString())) {
                    datestart = CommonUtils.ChangeStringtoDateformat(edittext3.getText().toString());
                    if ("".equals(datestart)) {
                        ToastTool.showShortBigToast(context, R.string.date_rule);
                        return;
                    }
                }

                // 结束时间
                if (!"".equals(editext4.getText().toString())) {
                    dateend = CommonUtils.ChangeStringtoDateformat(editext4.getText().toString());
                    if ("".equals(dateend)) {
                        ToastTool.showShortBigToast(context, R.string.date_rule);
                        return;
                    }
                }
                // Same validation as above. ClaimOrderListActivity also receives field 2,
                // unfiltered, as ordercode.
                Intent intent = new Intent(context, ClaimOrderListActivity.class);
                intent.putExtra("datestart", datestart);
                intent.putExtra("dateend", dateend);
                intent.putExtra("customername", CommonUtils.stringFilter(edittext1.getText().toString()));
                intent.putExtra("ordercode", edittext2.getText().toString());
                startActivity(intent);
            }
            // 海外服务索赔单
            else if ("haiwaifuwusuopeidan".equals(activityFlag)) {
                // 开始时间
                if (!"".equals(edittext3.getText().toString())) {
                    datestart = CommonUtils.ChangeStringtoDateformat(edittext3.getText().toString());
                    if ("".equals(datestart)) {
                        ToastTool.showShortBigToast(context, R.string.date_rule);
                        return;
                    }
                }
                // 结束时间
                if (!"".equals(editext4.getText().toString())) {
                    dateend = CommonUtils.ChangeStringtoDateformat(editext4.getText().toString());
                    if ("".equals(dateend)) {
                        ToastTool.showShortBigToast(context, R.string.date_rule);
                        return;
                    }
                }
                // Sends the same extras as the previous branch, but to ClaimListActivity.
                Intent intent = new Intent(context, ClaimListActivity.class);
                intent.putExtra("datestart", datestart);
                intent.putExtra("dateend", dateend);
                intent.putExtra("customername", CommonUtils.stringFilter(edittext1.getText().toString()));
                intent.putExtra("ordercode", edittext2.getText().toString());
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * 为TextView设置日期
     * 
     * @param mTextView
     *        需要设置日期的TextView
     */
    private void setEditTextDate(final TextView mTextView) {
        // The picker opened by CommonUtils writes the chosen date into the given view. onClick
        // later reads that text back for validation.
        CommonUtils.setTextViewDate(this, mTextView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // CommonUtils.setBackOnTouch receives the event and the activity. Returning false leaves
        // the touch unconsumed, so normal view handling still runs.
        if (v.getId() == R.id.backBtn) {
            CommonUtils.setBackOnTouch(backBtn, event, this);
        }
        return false;
    }

}
