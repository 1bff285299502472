/*
 * Lets the signed-in user send a work-status change request: the name, phone and address fields
 * are prefilled from the "user_info" preferences, and the reason field supplies the request text.
 * The apply button shows a wait dialog and starts SaveThread. SaveThread sends the user id,
 * language, version flag, today's date and the reason through NetResponseUtils.saveData. It
 * records the outcome in wasSuccess and returnFlag, then posts mUpdateResults to mHandler.
 * updateResultsInUi reads those two fields: on success it opens an AddcostDialog, otherwise it
 * shows an error toast.
 */
package com.selbelia.crm.index;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.AddcostDialog;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PersonEditActivity extends BastActivity implements IWaitParent, IListHadCheckboxParent, View.OnTouchListener {
    private Context context;
    private SanyCrmApplication app;
    private TextView txtTitleContent;
    private Button btnBack;
    private EditText editUserName, editUserPhoneNum, editUserAddress, editApplyReason;
    private SharedPreferences shared_user_info;
    private AddcostDialog dlgAddcost;
    /**
     * Status code returned by saveData: 0 counts as success, 4 gets the generic request-error
     * toast, and any other value is appended to the error message, so a 7 ends the toast with 7.
     */
    private int returnFlag;
    /**
     * Written by the worker thread and read by updateResultsInUi; BtnClick clears it before each
     * request.
     */
    private boolean wasSuccess = false;

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
        // On success the follow-up AddcostDialog opens in "apply" mode, with this activity as its
        // list parent.
        if (wasSuccess) {
            dlgAddcost = new AddcostDialog(context, "apply", this);
            dlgAddcost.show();
        } else {// 保存出错
            if (4 == returnFlag) {
                ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
            } else {
                ToastTool.showShortBigToast(context, "2131756495" + context.getString(R.string.cuowodaima) + returnFlag);
            }
        }
    }


    private void initView() {
        txtTitleContent = (TextView) findViewById(R.id.titleContent);
        txtTitleContent.setText(R.string.gongzuozhuangtaixiugai);
        editUserName = (EditText) findViewById(R.id.editUserName);
        editUserPhoneNum = (EditText) findViewById(R.id.editUserPhoneNum);
        editUserAddress = (EditText) findViewById(R.id.editUserAddress);
        editApplyReason = (EditText) findViewById(R.id.editApplyReason);

        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);

        // Keys that are absent default to an empty string, so a user with no saved profile sees
        // blank fields rather than a crash.
        editUserAddress.setText(shared_user_info.getString("LocAdd", "").toString());
        editUserPhoneNum.setText(shared_user_info.getString("MobNumber", "").toString());
        editUserName.setText(shared_user_info.getString("Name", "").toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_edit);
        context = this;
        app = SanyCrmApplication.getInstance();
        // Must be opened before initView, which reads these preferences to prefill the fields.
        shared_user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        initView();
    }

    /**
     * BTN点击事件
     */
    public void BtnClick(View v) {
        // Dispatches on the view id; ids other than back and apply are ignored.
        if (R.id.backBtn == v.getId()) {// 返回按钮
            finish();
        } else if (R.id.btnApply == v.getId()) { //申请
            // Cleared before the worker starts; SaveThread sets it again on every path, including
            // the exception path.
            wasSuccess = false;
            // The wait dialog is shown on the UI thread before the background request begins; this
            // activity is passed as its IWaitParent.
            WaitTool.showDialog(context, null, this);
            new Thread(new SaveThread()).start();
        }
    }


    // 用于保存数据
    class SaveThread implements Runnable {
        @Override
        public void run() {
            try {
                // Captures the current time; IvDate is sent as today's date formatted by
                // ChangeDateYYYYMMDD.
                Calendar calendar = Calendar.getInstance();

                // 定义参数的值
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("User", app.getCurrentUserId());
                map.put("Langu", app.getLanguageType());
                map.put("FlagF", app.getVersionType());
                map.put("IvDate", CommonUtils.ChangeDateYYYYMMDD(calendar));
                map.put("IvReason", editApplyReason.getText().toString());

                // saveData returns its status synchronously, so the result is known on this worker
                // thread before the next line runs.
                returnFlag = NetResponseUtils.saveData(context, "UserStateEntitySet", "ZGW_MOB_SANY_CRM_SRV.UserStateEntity", map);

                if (returnFlag == 0) {
                    wasSuccess = true;
                } else {
                    wasSuccess = false;
                }
            } catch (Exception e) {
                wasSuccess = false;
                LogTool.e("PersonEditActivity error ! " + e);
                e.printStackTrace();
            }
            // Posted after the try/catch so the UI is updated whether the save succeeded, failed
            // or threw.
            mHandler.post(mUpdateResults);
        }
    }

    @Override
    public void activityFinish() {
        finish();
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        switch (arg0.getId()) {
            case R.id.backBtn:
                // The back button's touch events are passed to CommonUtils.setBackOnTouch;
                // returning false leaves the event unconsumed, so normal click handling still
                // follows.
                CommonUtils.setBackOnTouch(btnBack, arg1, this);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The IListHadCheckboxParent callbacks are required by the interface and do nothing here.
     */
    @Override
    public void listCheckboxClick(int position, boolean isCheck) {
    }

    @Override
    public void listEdittextClick(int position, int editTextId, String text) {
    }

    @Override
    public void listBtnClick(String btnName) {
    }

    @Override
    public void listaddCostClick(String costId, String costMoney) {
    }

    /**
     * Cancelling the wait dialog takes no action; a running SaveThread still finishes and posts
     * its result.
     */
    @Override
    public void waitDialogCanced() {

    }

}
