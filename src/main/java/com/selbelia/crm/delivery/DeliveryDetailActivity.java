/*
 * Shows the header data of one delivery order whose number arrives as the strDeliveryOrder extra.
 * onCreate builds the views, shows a wait dialog and starts a thread whose getData sends the
 * ZFM_R_MOB_DN_DETAILS_QUERY request. getNewRfcData stores the ES_DN_DETAIL map, sets returnFlag
 * and posts mUpdateResults on mHandler, and updateResultsInUi fills the text views from that map.
 * Tapping the equipment entry opens EquipListActivity for the same order number.
 */
package com.selbelia.crm.delivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.map.RfcDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeliveryDetailActivity extends BastActivity implements IWaitParent, View.OnTouchListener {
    private Context context;
    private SanyCrmApplication app;
    private String strDeliveryOrder;
    private int returnFlag;
    private TextView txtDeliveryNo;//交货单号
    private TextView txtOrderId;//订单ID
    private TextView txtCustomerName;//客户名称
    private TextView txtDeliveryStatus;//交货单状态
    private TextView titleContent;
    private Button btnBack;
    private RelativeLayout equipList;
    private Map<String, Object> map = new HashMap<String, Object>();
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * returnFlag picks the outcome: 0 fills the fields from map and reveals the equipment entry,
     * 4, -1 and -2 go to the matching CommonUtils handlers, and any other value shows a toast
     * ending in the code.
     */
    public void updateResultsInUi() {
        super.updateResultsInUi();
        switch (returnFlag) {
            case 0:
                // The order number shown is the one passed in, not a field from the response.
                txtDeliveryNo.setText(strDeliveryOrder);
                txtOrderId.setText(CommonUtils.To_String(map.get("ObjectId")));
                txtCustomerName.setText(CommonUtils.To_String(map.get("CutName")));
                txtDeliveryStatus.setText(CommonUtils.To_String(map.get("StatusTxt")));
                // The equipment entry is made visible here, once the detail has loaded.
                equipList.setVisibility(View.VISIBLE);
                break;
            case 4:
                CommonUtils.AfterOnlineFail(context);
                break;
            case -1:
                CommonUtils.AfterOnlineError(context);
                break;
            case -2:
                CommonUtils.AfterOnlineClose(context);
                break;
            default:
                ToastTool
                        .showShortBigToast(context, "2131756495" + getString(R.string.cuowodaima) + returnFlag);
                break;

        }

    }

    ;

    public void initView() {
        equipList = (RelativeLayout) findViewById(R.id.equipList);// 设备清单
        titleContent = (TextView) findViewById(R.id.titleContent);
        txtDeliveryNo = (TextView) findViewById(R.id.txtDeliveryNo);
        txtOrderId = (TextView) findViewById(R.id.txtOrderId);
        txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        txtDeliveryStatus = (TextView) findViewById(R.id.txtDeliveryStatus);
        titleContent.setText(R.string.fahuodanxinxi);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_detail);
        context = this;
        app = SanyCrmApplication.getInstance();
        strDeliveryOrder = getIntent().getStringExtra("strDeliveryOrder");
        initView();
        WaitTool.showDialog(context, null, this);
        // getData runs on a new thread so the request does not block onCreate.
        new Thread(new QueryThread()).start();
    }

    class QueryThread implements Runnable {// 搜索
        @Override
        public void run() {
            getData();

        }
    }

    public void BtnClick(View v) {
        int id = v.getId();
        if (R.id.backBtn == id) {

        } else if (R.id.equipList == id) {
            // Passes the same order number on, so EquipListActivity can send its own query with
            // it.
            Intent intent = new Intent(this, EquipListActivity.class);
            intent.putExtra("strDeliveryOrder", strDeliveryOrder);
            startActivity(intent);
        }
    }

    /**
     * Reads ES_DN_DETAIL from the JSON reply and swaps it in as map; it expects the reply to parse
     * to a map, since data is read without a check.
     */
    protected void getNewRfcData(int requestCode, String newRfcData) {
        super.getNewRfcData(requestCode, newRfcData);
        ArrayList<Map<String, Object>> oldList;
        oldList = new ArrayList<Map<String, Object>>();
        Map<String, Object> data = CommonUtils.json2Map(newRfcData);
        if (map != null) {
            map.clear();
        } else {
            map = new HashMap<String, Object>();
        }
        map = RfcDataUtil.getNewMap((Map<String, Object>) data.get("ES_DN_DETAIL"));
        returnFlag = 0;
        // Views are changed only after posting to mHandler, not in this method.
        mHandler.post(mUpdateResults);
    }

    ;

    private void getData() {
        // The request body is IV_DEL_NO with the order number and IS_BASE holding the
        // application's current user, language and version type.
        Map<String, Object> data = new HashMap<String, Object>();
        Map<String, Object> baseMap = new HashMap<String, Object>();
        Map<String, Object> paramMap = new HashMap<String, Object>();
        baseMap.put("USER", app.getCurrentUserId());
        baseMap.put("LANGU", app.getLanguageType());
        baseMap.put("FLAG_F", app.getVersionType());// 国内版国际版
        // 调用RFC接口必须（固定）
        data.put("IV_DEL_NO", strDeliveryOrder);
        data.put("IS_BASE", baseMap);
        String returnString = new Gson().toJson(data);
        System.out.println(returnString);
        // Request code 0, with the two paging values that DeliveryListActivity fills from skip and
        // top both sent as 0.
        this.postRfcData(0, "ZFM_R_MOB_DN_DETAILS_QUERY", returnString, 0, 0);
    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's other touch handling still
        // runs after setBackOnTouch.
        if (v.getId() == R.id.backBtn) {
            CommonUtils.setBackOnTouch(btnBack, event, this);
        }
        return false;
    }


}
