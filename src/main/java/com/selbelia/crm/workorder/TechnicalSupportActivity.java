/*
 * Lets the user type technical-support text for one work order and submit it to the RFC
 * ZFM_R_MOB_TECHNICAL_SUPPORT through SanyService. onCreate reads the order number, fault
 * description and solution from the intent extras. The submit button shows a wait dialog and calls
 * CommitFunc, which builds the request with Gson. The request's listener stores the reply in
 * EvSubrc and Message, or stores the transport error in ErrorMessage, then sets returnFlag and
 * posts mUpdateResults. updateResultsInUi toasts the outcome and closes the screen only when
 * EvSubrc is "S"; CommitThread builds an equivalent request for NetResponseUtils.saveCrmData and
 * posts through the same handler.
 */
package com.selbelia.crm.workorder;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Passed to WaitTool.showDialog as the IWaitParent, so the dialog can call back into
 * activityFinish and waitDialogCanced.
 */
public class TechnicalSupportActivity extends BastActivity implements IWaitParent{

    private EditText jszc_zcnr;//技术支持内容
    private Button tjbtn;//提交按钮

    /**
     * Holds the TYPE from the reply's ES_RETURN, and "S" is the only value updateResultsInUi
     * treats as success; it stays null until a reply sets it.
     */
    private String EvSubrc;//提交返回值
    private String Message;//提交返回信息
    Context context;//上下文
    String ObjectId_ord;//工单编号
    private String gzms;//故障描述
    private String jjbf;//解决办法

    private String ErrorMessage = "";
    /**
     * Set to 0 when a reply arrives and to 4 when the transport fails; updateResultsInUi switches
     * on it to choose what to show.
     */
    private int returnFlag;
    private SanyService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=TechnicalSupportActivity.this;

        // The launching intent must carry an extras bundle; a key that is absent from it only
        // leaves the matching field null.
        ObjectId_ord = getIntent().getExtras().getString("ObjectId_ord");
        gzms = getIntent().getExtras().getString("gzms");
        jjbf = getIntent().getExtras().getString("jjbf");
        service = new SanyService();
        setContentView(R.layout.activity_technical_support); //设置视图

        TextView title_content = (TextView)findViewById(R.id.titleContent);
        title_content.setText(getString(R.string.jishuzhichi));

        jszc_zcnr = (EditText)findViewById(R.id.jszc_zcnr);//技术支持内容
        tjbtn = (Button)findViewById(R.id.jszc_btn);//提交按钮

        // 获取焦点时切换背景
        jszc_zcnr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.jszc_u10_mouseover);
                } else {
                    v.setBackgroundResource(R.drawable.jszc_u10);
                }
            }
        });

        tjbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // 显示等待框并提交
                WaitTool.showDialog(context, null, TechnicalSupportActivity.this);
                // CommitFunc only starts the request, and the result comes back later through its
                // RfcDataListener, not as a return value.
                CommitFunc();
            }
        });

        TextView backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                TechnicalSupportActivity.this.finish();
                // finish runs on the first touch event the label receives, usually the press
                // rather than the release; returning false leaves the event unconsumed.
                return false;
            }
        });
    }

    /**
     * 通过NetResponseUtils提交技术支持
     */
    class CommitThread implements Runnable
    {
        @Override
        public void run() {

            // Uses camel-case keys such as IvOrder and IvTstxt for saveCrmData, unlike the
            // upper-case RFC parameter names that CommitFunc sends.
            Map<String, Object> IS_BASE = new HashMap<String, Object>();

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // 用户
            IS_BASE.put("User", SanyCrmApplication.getInstance().getCurrentUserId());
            // 语言类型
            IS_BASE.put("Langu", SanyCrmApplication.getInstance().getLanguageType());
            // 版本类型
            IS_BASE.put("FlagF", SanyCrmApplication.getInstance().getVersionType());
            // 技术支持工单
            IS_BASE.put("IvOrder", ObjectId_ord);
            // 时间
            IS_BASE.put("IvTime", cal);

            // 技术支持内容
            IS_BASE.put("IvTstxt", jszc_zcnr.getText().toString());

            // 版本类型为X时附加故障描述和解决方法
            if(SanyCrmApplication.getInstance().getVersionType().equals("X")) {
                // 故障描述
                IS_BASE.put("IvZzcomments", gzms);
                // 解决方法
                IS_BASE.put("IvZzsolution", jjbf);
            }

            try{
                Map<String, Object> Output = new HashMap<String, Object>();
                // saveCrmData fills Output with the reply fields, and its return code picks the
                // branch: 0 reads EvSubrc and Message, 4 is a request failure, and any other code
                // is appended to the error text.
                int result = NetResponseUtils.saveCrmData(context, "TechnicalSupportElementSet",
                        "ZGW_MOB_SANY_CRM_SRV.TechnicalSupportElement", IS_BASE, Output);
                if (0 == result)
                {
                    if(Output.containsKey("EvSubrc")) {
                        EvSubrc = CommonUtils.To_String(Output.get("EvSubrc"));
                    }
                    if(Output.containsKey("Message")) {
                        Message = CommonUtils.To_String(Output.get("Message"));
                    }
                }
                else if (4 == result)
                {
                    LogTool.e("get data fail ");
                    EvSubrc = null;
                    Message = getString(R.string.jiekouqingqiucuowu);
                }
                else
                {
                    LogTool.e("userName or password is error! ");
                    EvSubrc = null;
                    // For example, a result of 7 gives the jiekouqingqiucuowu text followed by the
                    // cuowodaima text and then "7".
                    Message = getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + result;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                // An exception replaces only Message, so EvSubrc keeps whatever value it already
                // held.
                Message = getString(R.string.hint_support_fail);
            }

            // This runnable never sets returnFlag, so updateResultsInUi acts on whatever flag
            // value is already stored.
            mHandler.post(mUpdateResults);
        }
    }

    private void CommitFunc() {
        Map<String, Object> inputMap = new HashMap<String, Object>();
        Map<String, Object> IS_BASE = new HashMap<String, Object>();
        // IS_BASE is nested under its own key, so it serialises as an inner JSON object next to
        // the flat IV_ parameters.
        IS_BASE.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        IS_BASE.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        IS_BASE.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        inputMap.put("IS_BASE", IS_BASE);
        inputMap.put("IV_ORDER", ObjectId_ord);
        inputMap.put("IV_TIME", CommonUtils.getCurrentTime());
        inputMap.put("IV_TSTXT", jszc_zcnr.getText().toString());
        // 版本类型为X时附加故障描述和解决方法
        if(SanyCrmApplication.getInstance().getVersionType().equals("X")) {
            // 故障描述
            inputMap.put("IV_ZZCOMMENTS", gzms);
            // 解决方法
            inputMap.put("IV_ZZSOLUTION", jjbf);
        }
        Gson gson = new Gson();
        // Gson's default settings leave out null values, so a missing gzms, jjbf or order number
        // means that key is simply absent from the JSON.
        String input = gson.toJson(inputMap);
        service.getRfcData(context, "ZFM_R_MOB_TECHNICAL_SUPPORT", input, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String result) {
                // When result is null nothing is posted, and the screen and wait dialog are not
                // updated from this callback.
                if(result != null){
                    try {
                        Map resultInfoMap = CommonUtils.json2Map(result);
                        Map es_return = (Map)resultInfoMap.get("ES_RETURN");
                        if(es_return != null){
                            EvSubrc = CommonUtils.To_String(es_return.get("TYPE"));
                            // On "S" the server's MESSAGE is replaced by a fixed success string;
                            // any other TYPE shows the server's own message.
                            if("S".equals(EvSubrc)){
                                Message = getString(R.string.hint_record_update_success);
                            }else {
                                Message = CommonUtils.To_String(es_return.get("MESSAGE"));
                            }
                        }
                    }catch (Exception e){
                        // A parse failure is only logged, and returnFlag 0 is still posted below,
                        // so the user sees whatever Message held before.
                        e.printStackTrace();
                    }
                    //完成主界面更新,拿到数据
                    returnFlag = 0;
                    mHandler.post(mUpdateResults);
                }
            }

            @Override
            public void onFail(String error) {
                // ErrorMessage is set before the post so that branch 4 of updateResultsInUi shows
                // this error text.
                ErrorMessage = error;
                returnFlag = 4;
                mHandler.post(mUpdateResults);
            }
        });
    }

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        // Flag 0 with a non-"S" EvSubrc shows Message and leaves the screen open. Flag 4 shows the
        // transport error from onFail.
        switch (returnFlag){
            case 0:
                //执行成功执行的方法
                if("S".equals(EvSubrc)){
                    //如果成功则弹出toast并返回列表上一页
                    ToastTool.showShortBigToast(context, Message);
                    // Closing the screen only on success keeps the typed text on screen after a
                    // rejected submit, so the user can correct it and submit again.
                    finish();
                } else {
                    ToastTool.showShortBigToast(context, Message);
                }
                break;
            case 4:
                ToastTool.showShortBigToast(context, ErrorMessage);
                break;
            default:
        }
    }

    @Override
    public void activityFinish() {
        // Called through IWaitParent and closes this screen.
        finish();
    }

    @Override
    public void waitDialogCanced() {

    }
}
