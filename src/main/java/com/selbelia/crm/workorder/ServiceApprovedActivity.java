/*
 * Shows one approved service order as a read-only form filled from an OData order-detail record.
 * onCreate binds views, inflates the order-info block into infoLinearLayout, reads ObjectId and
 * Guid from the intent, shows a wait dialog and starts QueryThread. The thread calls getData,
 * which stores the request status in returntologin and the record (or null on failure) in data,
 * then posts mUpdateResults to mHandler. updateResultsInUi turns those two fields into an error
 * toast, a no-record toast or the filled form, and only in that last case does it attach click
 * listeners to the phone, submit, image and replacement views.
 */
package com.selbelia.crm.workorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BaiduMapBastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;

import java.util.HashMap;
import java.util.Map;

import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

public class ServiceApprovedActivity extends BaiduMapBastActivity implements
        View.OnClickListener, IWaitParent, View.OnTouchListener
{
    /**
     * Status from NetRequestUtils.readData: 0 means success and 4 a failed request. -2 makes
     * updateResultsInUi call CommonUtils.AfterOnlineClose. Any other non-zero value is shown to
     * the user as an error code.
     */
    private int returntologin;
    private int submiterrorcode;
    private String Message;
    private ImageButton btn_map;
    private ImageView fwqr_btn_khmp;
    private View content_include;
    private Context context;
    private SanyCrmApplication app;
    private String objectId;
    private String guid;
    private TextView gzms;
    private TextView gzmsedit;
    private LinearLayout lxrdhlayout;
    private LinearLayout sbczsdhlayout;
    private TextView item_sbbm;
    private RadioButton btn_true;
    private RadioButton btn_false;

    private TextView sblxrdh;
    private TextView sblxr;
    private TextView dqxslc;
    private TextView dqyxfl;
    private TextView dqyxsj;
    private TextView sbdz;
    private TextView sbczs;
    private TextView sbczsdh;
    private TextView sbzg;
    private TextView sbzgdh;
    private TextView txtMaintenanceReplacement;
    private EditText jjby;
    private LinearLayout sbdzlayout;
    /**
     * Detail record keyed by the service's property names; written by QueryThread off the main
     * thread and read by updateResultsInUi only after the handler post; null when the request
     * failed.
     */
    private Map<String, Object> data;
    private String ObjectId_ord;
    private String EvSubrc;
    private static final String RETURN_SUCCESS = "S";
    private static final String RETURN_TYPE = "Type";
    private static final String RETURN_MESSAGE = "Message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = ServiceApprovedActivity.this;
        app = SanyCrmApplication.getInstance();
        setContentView(R.layout.activity_work_order_service_approved);
        // 返回键代码
        ((TextView) findViewById(R.id.backBtn)).setOnTouchListener(this);
        // 标题
        ((TextView) findViewById(R.id.titleContent)).setText(getString(R.string.wdpgd_yishenpi));
        gzms = (TextView) findViewById(R.id.gzms);
        gzmsedit = (TextView) findViewById(R.id.gzms_editText);

        LinearLayout infoLayout = (LinearLayout) findViewById(R.id.infoLinearLayout);
        // Inflated without a parent and then added, so once addView runs the activity's
        // findViewById also searches this block's views.
        content_include = LayoutInflater.from(context).inflate(
                R.layout.item_work_order_approved,
                null);
        infoLayout.addView(content_include);

        sblxrdh = (TextView) content_include.findViewById(R.id.item_lxrdh);
        sblxr = (TextView) findViewById(R.id.item_sblxr);
        txtMaintenanceReplacement = (TextView) findViewById(R.id.txtMaintenanceReplacement);
        LinearLayout jjbflayout = (LinearLayout) findViewById(R.id.jjbf);
        jjby = (EditText) findViewById(R.id.jjbf_editText);
        LinearLayout sfgzlayout = (LinearLayout) findViewById(R.id.sfgz);
        btn_true = (RadioButton) findViewById(R.id.shi);// 是否故障
        btn_false = (RadioButton) findViewById(R.id.fou);// 否
        sbdz = (TextView) findViewById(R.id.item_sbdz);
        sbdzlayout = (LinearLayout) findViewById(R.id.sbdzlayout);
        lxrdhlayout = (LinearLayout) findViewById(R.id.lxrdhlayout);
        sbczsdhlayout = (LinearLayout) findViewById(R.id.sbczsdhlayout);
        sbzg = (TextView) findViewById(R.id.sbzg);
        sbzgdh = (TextView) findViewById(R.id.sbzgdh);

        // In the included block, sections isInternation and isInternation1 and its own gzms are
        // hidden, while isInternation2 to 4 are shown.
        content_include.findViewById(R.id.isInternation).setVisibility(
                View.GONE);
        content_include.findViewById(R.id.isInternation1).setVisibility(
                View.GONE);
        content_include.findViewById(R.id.isInternation2)
                .setVisibility(View.VISIBLE);
        content_include.findViewById(R.id.isInternation3)
                .setVisibility(View.VISIBLE);
        content_include.findViewById(R.id.isInternation4)
                .setVisibility(View.VISIBLE);
        content_include.findViewById(R.id.gzms).setVisibility(View.GONE);
        txtMaintenanceReplacement.setText(R.string.weixiuhuanjian);
        gzms.setText(R.string.pgjs_fwnr);
        sfgzlayout.setVisibility(View.VISIBLE);
        btn_true.setOnClickListener(this);
        btn_false.setOnClickListener(this);

        // 参考信息部分
        dqxslc = (TextView) findViewById(R.id.item_dqyxlc);
        dqyxfl = (TextView) findViewById(R.id.item_dqyxfl);
        dqyxsj = (TextView) findViewById(R.id.item_dqyxsj);

        // 点检信息部分
        sbczs = (TextView) findViewById(R.id.item_sbczs);
        sbczsdh = (TextView) findViewById(R.id.item_sbczsdh);

        sbzg.setText(R.string.pgjs_sbzg);
        sbzgdh.setText(R.string.pgjs_sbzgdh);
        // getExtras() must be non-null, so the launching intent has to carry extras or this line
        // throws.
        objectId = getIntent().getExtras().getString("ObjectId");
        guid = getIntent().getExtras().getString("Guid");
        item_sbbm = (TextView) findViewById(R.id.item_sbbm);
        item_sbbm.setOnClickListener(this);

        // The wait dialog is shown before the thread starts, with this activity passed as its
        // IWaitParent.
        WaitTool.showDialog(context, null, this);
        QueryThread t = new QueryThread();
        new Thread(t).start();// 启动线程
    }

    /**
     * Runnable started on a plain Thread from onCreate, so the network read below never runs on
     * the main thread.
     */
    class QueryThread implements Runnable {
        @Override
        public void run() {
            String langu = getIntent().getExtras().getString("Langu");
            String userid = getIntent().getExtras().getString("Userid");
            String version = getIntent().getExtras().getString("Version");
            // No views are touched here; all display work waits for the post below.
            data = getData(objectId, langu, userid, version, guid);
            if (data != null) {
                getGPSData();
            }
            // Posted even when data is null, so the UI step always runs and can report the
            // failure.
            mHandler.post(mUpdateResults);
        }
    }

    private void getGPSData() {
        CommonUtils.To_String(data.get("Zzequipmentid"));
    }

    @Override
    public void updateResultsInUi() {
        // A -2 status calls AfterOnlineClose but does not return; getData nulls data for every
        // non-zero status, so the error toast below still follows.
        if (-2 == returntologin)
            CommonUtils.AfterOnlineClose(context);
        if (data == null) {
            // Status 4 gets the plain request-error text; any other failure appends the code, e.g.
            // status 3 shows the request-error text, then the error-code label, then 3.
            if (4 == returntologin)
                ToastTool.showShortBigToast(context,
                        R.string.jiekouqingqiucuowu);
            else
                ToastTool.showShortBigToast(
                        context,
                        getString(R.string.jiekouqingqiucuowu)
                                + getString(R.string.cuowodaima)
                                + returntologin);
        } else {
            // A successful read with no properties shows the no-record hint and leaves the form
            // blank.
            if (data.isEmpty())
                ToastTool.showShortBigToast(context, R.string.hint_not_record);
            else {
                // ObjectId_ord is kept in a field and is also shown as the order number further
                // down.
                ObjectId_ord = CommonUtils.To_String(data.get("ObjectId_ord"));
                // 故障描述
                gzmsedit.setText(CommonUtils.To_String(data
                        .get("BrokeDscMemo")));
                // 建议办法
                jjby.setText(CommonUtils.To_String(data.get("Zzsolution")));
                // 当前效税里程
                dqxslc.setText(CommonUtils.To_String(data.get("Zzovunitdive")));
                // 当前运行时间
                dqyxsj.setText(CommonUtils.To_String(data.get("Zzovunittime")));
                // 当前运行分量
                dqyxfl.setText(CommonUtils
                        .To_String(data.get("Zzovunitusage")));
                // 设备操作手
                sbczs.setText(CommonUtils.To_String(data
                        .get("Zzeqoperator")));
                // 设备操作手电话
                sbczsdh.setText(CommonUtils.To_String(data
                        .get("Zzoperatortel")));

                // 订单优先级
                ((TextView) content_include.findViewById(R.id.item_yxj))
                        .setText((CommonUtils.To_String(data.get("Priority"))));
                // 出厂日期
                ((TextView) content_include.findViewById(R.id.item_ccrq))
                        .setText(CommonUtils.ChangeDateYYYY_MM_DD(data
                                .get("Zzexdate")));
                // 开机日期
                ((TextView) content_include.findViewById(R.id.item_kjrq))
                        .setText(CommonUtils.ChangeDateYYYY_MM_DD(data
                                .get("Zzoperatedate")));
                // Location is held in equipAddrStr and shown later as the equipment address.
                equipAddrStr = CommonUtils.To_String(data.get("Location"));

                // Zzfld000180 equal to "X" marks the order as a fault: the yes radio is checked
                // and the solution field gets editable styling. Any other value, including empty,
                // checks no and makes the solution field read-only.
                if (CommonUtils.To_String(data.get("Zzfld000180")).equals("X")) {
                    btn_true.setChecked(true);
                    jjby.setEnabled(true);
                    jjby.setBackgroundResource(R.drawable.table_cell_selector);
                } else {
                    btn_false.setChecked(true);
                    jjby.setEnabled(false);
                    jjby.setBackgroundResource(R.drawable.background_read_border);
                }
                // Both radios are then locked, so the fault flag is display-only on this screen.
                btn_true.setClickable(false);
                btn_false.setClickable(false);
                btn_true.setEnabled(false);
                btn_false.setEnabled(false);

                ((TextView) content_include.findViewById(R.id.item_kehuming))
                        .setText((CommonUtils.To_String(data.get("BpDsc"))));

                ((TextView) content_include.findViewById(R.id.item_fwddbh))
                        .setText(CommonUtils.To_String(data
                                .get("ObjectId_ord")));
                ((TextView) content_include.findViewById(R.id.item_ywlx))
                        .setText(CommonUtils.To_String(data
                                .get("ProcessTypeDesc")));

                ((TextView) content_include.findViewById(R.id.item_ms))
                        .setText(CommonUtils.To_String(data.get("BrokeDsc")));// 描述

                ((TextView) content_include.findViewById(R.id.item_failuredescription))
                        .setText(CommonUtils.To_String(data.get("BrokeDscMemo")));// 故障描述
                ((TextView) content_include.findViewById(R.id.item_sbbm))
                        .setText((CommonUtils.To_String(data.get("Zzequipmentid"))));
                // 设备描述
                ((TextView) content_include.findViewById(R.id.item_sbms))
                        .setText(CommonUtils.To_String(data
                                .get("EquipmentDsc")));
                sbdz.setText(CommonUtils.To_String(equipAddrStr));
                ((TextView) content_include.findViewById(R.id.item_sbms))
                        .setText(CommonUtils.To_String(data
                                .get("EquipmentDsc")));

                // 保质期
                ((TextView) content_include.findViewById(R.id.item_zbzc))
                        .setText(CommonUtils.To_String(data
                                .get("Zzfld0000ey")));
                // 保质状态
                ((TextView) content_include.findViewById(R.id.item_zbzt))
                        .setText(CommonUtils.To_String(data
                                .get("ZzqualassurstaDesc")));
                // 交机日期
                ((TextView) content_include.findViewById(R.id.item_jjrq))
                        .setText(CommonUtils.ChangeDateYYYY_MM_DD(data
                                .get("Zzdeliverdate")));
                // 累计运行里程
                ((TextView) content_include.findViewById(R.id.item_ljyxlc))
                        .setText(CommonUtils.To_String(data
                                .get("Zztotaldrive")));
                // 累计运行时间
                ((TextView) content_include.findViewById(R.id.item_ljyxsj))
                        .setText(CommonUtils.To_String(data
                                .get("Zztotalusagetim")));
                // 累计运行分量
                ((TextView) content_include.findViewById(R.id.item_ljyxfl))
                        .setText(CommonUtils.To_String(data
                                .get("Zztotalusage")));
                // Contact name and phone; the phone text set here is what the telImage handler
                // dials.
                sblxr.setText(CommonUtils.To_String(data
                        .get("Zzeqconnector")));
                sblxrdh.setText(CommonUtils.To_String(data
                        .get("Zzconnectortel")));
                // 电话
                if (findViewById(R.id.telImage) != null)
                    ((ImageView) findViewById(R.id.telImage))
                            .setOnClickListener(this);
                ((Button) findViewById(R.id.scxxqr_tj_btn))
                        .setOnClickListener(this);
                ((Button) findViewById(R.id.addImageBtn))
                        .setOnClickListener(this);
                ((LinearLayout) findViewById(R.id.layoutMaintenanceReplacement))
                        .setOnClickListener(this);
            }
        }
        // The phone, submit, image and replacement views above receive listeners only after a
        // successful, non-empty read, so they stay inert after a failure; telImage is null-checked
        // so layouts without it still work, and onClick acts only on telImage.
        super.updateResultsInUi();
    }

    // 通过Get的方式读取数据
    private Map<String, Object> getData(String objectId, String langu,
                                        String userid, String version, String guid) {
        // Builds a read URI for SrvOrderDetailElementSet filtered by five equality conditions:
        // user, language and version come from the application object, and the order id and GUID
        // come from the parameters.
        String contactsURL = GetMethodUtils.createReadUri("SrvOrderDetailElementSet",
                Restrictions.readEq("Userid", app.getCurrentUserId()),
                Restrictions.readEq("Langu", app.getLanguageType()),
                Restrictions.readEq("Version", app.getVersionType()),
                Restrictions.readEq("ObjectId", objectId),
                Restrictions.readEq("Guid", guid));
        Map<String, Object> map = new HashMap<String, Object>();
        if (!map.isEmpty())
            map.clear();
        // readData fills map with the record's properties and returns the status that
        // updateResultsInUi later checks.
        returntologin = NetRequestUtils.readData(context, contactsURL, map);
        if (returntologin == 0) {

            LogTool.e("xxxxxxxxxxx");
        } else {
            if (4 == returntologin)
                LogTool.e("get data fail ");
            else
                LogTool.e("userName or password is error! ");
            // Any non-zero status discards the map, so callers get null for failure and a map,
            // possibly empty, for success.
            map = null;
        }
        LogTool.e("sssssssssss" + map);
        return map;
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == R.id.telImage) {
            // The number is taken from the displayed contact phone and trimmed; ACTION_CALL dials
            // directly and needs the CALL_PHONE permission at run time.
            String tel = CommonUtils.To_String(sblxrdh.getText()).trim();
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
        }
    }

    /**
     * IWaitParent callback that closes this screen.
     */
    @Override
    public void activityFinish() {
        this.finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Finishes on the first touch event that reaches the back button, usually the press,
        // without waiting for release; returning false leaves the event unconsumed.
        if (v.getId() == R.id.backBtn) {
            // 返回
            this.finish();
        }
        return false;
    }

    /**
     * Cancelling the wait dialog does nothing here; the query thread keeps running and still posts
     * its result.
     */
    @Override
    public void waitDialogCanced() {

    }

}
