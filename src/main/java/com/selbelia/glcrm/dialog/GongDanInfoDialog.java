/*
 * Shows a dialog with five text fields for a record and a row of expert entries. The constructor
 * only stores its arguments; onCreate sets the layout and calls initView, which fills the fields
 * and sets up the list adapter. When huizhenFrom is "1", the fields come from a JSON string, and a
 * page bean, if given, then overwrites them. Tapping the add control opens ExpertListActivity
 * unless the role is "1" or the list already has four entries. A tap on the close icon forwards
 * the click to the caller's listener and then dismisses the dialog.
 */
package com.selbelia.glcrm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.ExpertRankBean;
import com.selbelia.glcrm.bean.GongDanListBean;
import com.selbelia.glcrm.bean.HuiZhenJiLuBean;
import com.selbelia.glcrm.ui.activity.ExpertListActivity;
import com.selbelia.glcrm.util.SerializeUtil;
import com.selbelia.glcrm.util.StringUtil;
import com.selbelia.glcrm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GongDanInfoDialog extends Dialog implements View.OnClickListener{
    public Context context;
    public ImageView iv_gongdan_close;
    public RecyclerView recyclerExpertInvite;
    public TextView tv_shebei_xinxi;
    public TextView tv_guzhang_xinxi;
    public TextView tv_chuangjian_riqi;
    public TextView tv_kehu_xingming;
    public TextView tv_lianxi_dianhua;
    public String gongdanStr_huizhen = "";
    public Button dlgYes;
    private GongDanDialogAdapter gongDanDialogAdapter;
    private GongDanListBean.PageBean gongDanDetailBeans;

    CustomDialogListener cdListener;
    /**
     * Only "1" makes initView parse gongdanStr_huizhen as JSON; the default "0" skips that step.
     */
    private String huizhenFrom = "0";
    /**
     * 为 "1" 时没有添加专家的权限
     */
    private String whichRole = "";

    private List<ExpertRankBean.ExpertRankListBean> rankListBeanList = new ArrayList<>();
    /**
     * Keeps listBean by reference, so the four-entry check reads whatever that list holds when the
     * add control is clicked.
     */
    public GongDanInfoDialog(Context context, String whichRole, List<ExpertRankBean.ExpertRankListBean> listBean, GongDanListBean.PageBean gongDanDetailBeans, String huizhenFrom, String gongdanStr_huizhen, int themeResId, final CustomDialogListener cdListener) {
        super(context, themeResId);
        this.context = context;
        this.cdListener = cdListener;
        this.gongDanDetailBeans = gongDanDetailBeans;
        this.gongdanStr_huizhen = gongdanStr_huizhen;
        this.huizhenFrom = huizhenFrom;
        this.rankListBeanList = listBean;
        this.whichRole = whichRole;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selvovel_layout_gongdan_dialog);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        iv_gongdan_close = (ImageView) findViewById(R.id.iv_gongdan_close);
        recyclerExpertInvite = (RecyclerView) findViewById(R.id.recycler_expert_invite);
        tv_shebei_xinxi = (TextView) findViewById(R.id.tv_shebei_xinxi);
        tv_guzhang_xinxi = (TextView) findViewById(R.id.tv_guzhang_xinxi);
        tv_chuangjian_riqi = (TextView) findViewById(R.id.tv_chuangjian_riqi);
        tv_kehu_xingming = (TextView) findViewById(R.id.tv_kehu_xingming);
        tv_lianxi_dianhua = (TextView) findViewById(R.id.tv_lianxi_dianhua);

        // With huizhenFrom "1" and a string that parses, the five views show device_info,
        // fault_message, create_time, name and telphone. If fromJson returns null, the views keep
        // their layout text.
        if (!StringUtil.isEmpty(huizhenFrom) && "1".equals(huizhenFrom)) {
            HuiZhenJiLuBean bean = SerializeUtil.fromJson(gongdanStr_huizhen, HuiZhenJiLuBean.class);
            if (bean != null) {
                tv_shebei_xinxi.setText(StringUtil.checkNull2(bean.device_info));
                tv_guzhang_xinxi.setText(StringUtil.checkNull2(bean.fault_message));
                tv_chuangjian_riqi.setText(StringUtil.checkNull2(bean.create_time));
                tv_kehu_xingming.setText(StringUtil.checkNull2(bean.name));
                tv_lianxi_dianhua.setText(StringUtil.checkNull2(bean.telphone));
            }
        }

        // Runs after the JSON branch, so when both sources are present the page bean's
        // productModel, description, createTime, customer and mobile win.
        if (gongDanDetailBeans != null) {
                tv_shebei_xinxi.setText(StringUtil.checkNull2(gongDanDetailBeans.productModel));
                tv_guzhang_xinxi.setText(StringUtil.checkNull2(gongDanDetailBeans.description));
                tv_chuangjian_riqi.setText(StringUtil.checkNull2(gongDanDetailBeans.createTime));
                tv_kehu_xingming.setText(StringUtil.checkNull2(gongDanDetailBeans.customer));
                tv_lianxi_dianhua.setText(StringUtil.checkNull2(gongDanDetailBeans.mobile));
        }
        iv_gongdan_close.setOnClickListener(this);

        //设置专家列表在对话框里面的显示
        /**
         * 数据绑定part
         */
        gongDanDialogAdapter = new GongDanDialogAdapter(context, rankListBeanList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // A horizontal orientation lays the expert entries out in a single row.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerExpertInvite.setLayoutManager(linearLayoutManager);
        recyclerExpertInvite.setAdapter(gongDanDialogAdapter);
        gongDanDialogAdapter.setAddExpertClickListener(new GongDanDialogAdapter.AddExpertClickListener() {
            @Override
            public void OnAddExpertClick(int position) {
                // The checks run in order: a role of "1" is refused before the size limit is
                // checked. With four or more entries the limit message shows; otherwise
                // ExpertListActivity starts with a gongDanDialog extra of "1".
                if ("1".equals(whichRole)) {
                    ToastUtil.showToast(context, "您没有此项权限~");
                } else if (rankListBeanList.size() >= 4) {
                    ToastUtil.showToast(context, "最多只能添加四人");
                } else {
                    Intent intent = new Intent(context, ExpertListActivity.class);
                    intent.putExtra("gongDanDialog", "1");
                    context.startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the close icon registers this listener, so every call here comes from it; the
        // caller's listener runs before dismiss.
        cdListener.OnClick(v);
        dismiss();
    }
    @Override
    public void dismiss() {

        // Adds nothing beyond Dialog.dismiss.
        super.dismiss();
    }

    /**
     * 设置按钮的回调接口
     */
    public interface CustomDialogListener {
        void OnClick(View v);
    }
}
