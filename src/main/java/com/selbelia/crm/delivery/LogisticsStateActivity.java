/*
 * Shows the carrier details of one logistics record. onCreate reads the record number from the
 * intent, loads the ZD_CARRY_STATUS entries from the local database and binds the views. It then
 * shows a wait dialog and starts one RFC query. The query callback copies the ES_CARR_INFO fields
 * into map, sets returnFlag and posts mUpdateResults through the inherited mHandler.
 * updateResultsInUi reads map and returnFlag to fill the text views or to show an error toast.
 */
package com.selbelia.crm.delivery;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogisticsStateActivity extends BastActivity implements IWaitParent, View.OnTouchListener {

    private Context context;
    private SanyCrmApplication app;
    private Button btnBack;
    private TextView titleContent;
    private TextView txtLogisticsNo;
    private String strLogisticsNo;
    private String strsDate;
    private String strPdate;
    private String strAdate;
    private String strDriverName;
    private String strDriverCarNo;
    private String strDriverPhoneNum;
    private String strLogisticsStatus;
    private SanyService service;

    /**
     * Holds the carrier fields under short keys such as LStat and SName. The query callback writes
     * it and updateResultsInUi reads it.
     */
    private Map<String, Object> map = new HashMap<>();
    private ArrayList<Map<String, Object>> list = new ArrayList<>();
    /**
     * 0 means the response was parsed, 1 means parsing threw, and 4 means the service reported
     * failure and ErrorMessage is set.
     */
    private int returnFlag;
    private String ErrorMessage = "";
    private TextView txtLogisticsStatus, txtDriverName, txtDriverCarNo, txtDriverPhoneNum, txtsDate, txtPdate, txtAdate;

    /**
     * Status entries used to turn the raw L_STAT code into display text. They are loaded in
     * onCreate before the query starts, so they are ready when the result is shown.
     */
    private List<DropData> logisticsStatusList = new ArrayList<>();

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        // If the response had no ES_CARR_INFO, map keeps its previous entries, which are empty on
        // the first query.
        if (returnFlag != 0) {
            // Example: onFail("timeout") sets returnFlag to 4, so the toast shows just that text.
            // A parse exception sets 1 and falls to the default case, whose toast ends with
            // getString(R.string.cuowodaima) followed by 1.
            switch (returnFlag) {
                case 4:
                    ToastTool.showShortBigToast(context, ErrorMessage);
                    break;
                default:
                    ToastTool.showShortBigToast(context, "2131756495" + getString(R.string.cuowodaima) + returnFlag);
            }
        } else {
            // The stored L_STAT code is passed with logisticsStatusList to
            // CommonUtils.getDropValue, so the view shows what that helper returns for the code
            // rather than the code itself.
            txtLogisticsStatus.setText(CommonUtils.getDropValue(CommonUtils.To_String(map.get("LStat")), logisticsStatusList));
            txtDriverName.setText(CommonUtils.To_String(map.get("SName")));
            txtDriverCarNo.setText(CommonUtils.To_String(map.get("SNo")));
            txtDriverPhoneNum.setText(CommonUtils.To_String(map.get("SPhone")));
            txtPdate.setText(CommonUtils.To_String(map.get("PDate")));
            txtAdate.setText(CommonUtils.To_String(map.get("ADate")));
            txtsDate.setText(CommonUtils.To_String(map.get("ASdate")));
        }
    }

    @Override
    public void waitDialogCanced() {

    }

    /**
     * Must run after setContentView and after strLogisticsNo is read, since it copies that number
     * into the content1 view. The back button gets a touch listener, not a click listener.
     */
    public void initView() {
        titleContent = findViewById(R.id.titleContent);
        txtLogisticsNo = findViewById(R.id.content1);
        txtLogisticsStatus = findViewById(R.id.content3);
        txtDriverName = findViewById(R.id.content4);
        txtDriverCarNo = findViewById(R.id.content5);
        txtDriverPhoneNum = findViewById(R.id.content6);
        txtPdate = findViewById(R.id.content7);
        txtAdate = findViewById(R.id.content8);
        txtsDate = findViewById(R.id.content9);

        txtLogisticsNo.setText(strLogisticsNo);

        titleContent.setText(R.string.wuliuzhuangtai);
        btnBack = findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);
    }

    /**
     * 在活动创建时触发
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_state);
        context = this;
        app = SanyCrmApplication.getInstance();
        // Read before initView and searchData1, which both use it; if the extra is missing it
        // stays null.
        strLogisticsNo = getIntent().getStringExtra("strLogisticsNo");
        logisticsStatusList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZD_CARRY_STATUS");
        LogTool.d("strLogisticsNo  " + strLogisticsNo);
        initView();
        service = new SanyService();
        WaitTool.showDialog(context, null, this);
        searchData1();
    }

    public void BtnClick(View v) {
        v.getId();
    }

    /**
     * Builds {"IS_BASE":{"USER","FLAG_F","LANGU"},"IV_CARRYID":number} from the current user,
     * version type and language. It sends this as JSON to ZFM_R_MOB_CARRY_INFO_QUERY and handles
     * the reply in the listener.
     */
    private void searchData1() {
        Map<String, Object> param = new HashMap<>();
        Map<String, String> base = new HashMap<>();
        base.put("USER", app.getCurrentUserId());
        base.put("FLAG_F", app.getVersionType());
        base.put("LANGU", app.getLanguageType());
        param.put("IS_BASE", base);
        param.put("IV_CARRYID", strLogisticsNo);

        Gson gson = new Gson();
        // Gson skips null map values by default, so a null strLogisticsNo leaves IV_CARRYID out of
        // the JSON instead of sending null.
        String input = gson.toJson(param);
        service.getRfcData(context, "ZFM_R_MOB_CARRY_INFO_QUERY", input, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String o) {
                // A null success payload posts nothing, so neither the views nor a toast change
                // for it.
                if (o != null) {
                    Map<String, Object> map0;
                    try {
                        Map<String, Object> result = CommonUtils.json2Map(o);
                        // If ES_CARR_INFO is not a map, this cast throws and the catch sets
                        // returnFlag to 1.
                        map0 = (Map<String, Object>) result.get("ES_CARR_INFO");
                        if (map0 != null) {
                            map.put("Carryid", CommonUtils.To_String(map0.get("CARRYID")));
                            map.put("LStat", CommonUtils.To_String(map0.get("L_STAT")));
                            map.put("SName", CommonUtils.To_String(map0.get("S_NAME")));
                            map.put("SNo", CommonUtils.To_String(map0.get("S_NO")));
                            map.put("SPhone", CommonUtils.To_String(map0.get("S_PHONE")));
                            map.put("PDate", CommonUtils.To_String(map0.get("P_DATE")));
                            map.put("ADate", CommonUtils.To_String(map0.get("A_DATE")));
                            map.put("ASdate", CommonUtils.To_String(map0.get("A_SDATE")));
                        }
                        // Reached only when parsing did not throw, so a response without
                        // ES_CARR_INFO still counts as success.
                        returnFlag = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                        returnFlag = 1;
                    }

                    // Views are not touched inside the listener; the update is handed to the
                    // inherited mHandler as mUpdateResults.
                    mHandler.post(mUpdateResults);
                }
            }

            @Override
            public void onFail(String o) {
                // ErrorMessage is written before returnFlag and the post, so the UI step sees the
                // message that goes with flag 4.
                ErrorMessage = o;
                returnFlag = 4;
                mHandler.post(mUpdateResults);
            }
        });

    }

    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            // In this class only btnBack gets this listener. Returning false leaves the event
            // unconsumed.
            CommonUtils.setBackOnTouch(btnBack, event, this);
        }
        return false;
    }
}
