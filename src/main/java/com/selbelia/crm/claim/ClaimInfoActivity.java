/*
 * Shows the detail of one claim, whose id arrives in the ClaimID intent extra. onCreate opens the
 * wait dialog and starts QueryThread. Its searchData reads the claim header over OData into map,
 * sets returntologin and wasSuccess, and posts mUpdateResults to mHandler. updateResultsInUi then
 * shows a toast for an empty result or an error and adds a header fragment and a content fragment
 * built from the same map. The photo button opens PictureUploadActivity for this claim.
 */
package com.selbelia.crm.claim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.photo.PictureUploadActivity;

import java.util.HashMap;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

/**
 * 索赔单信息明细
 */
public class ClaimInfoActivity extends BastActivity implements View.OnTouchListener, IWaitParent, View.OnClickListener {

    private Map<String, Object> map = new HashMap<String, Object>();
    private Button backBtn;
    private TextView titleContent;
    private Context context;
    private SanyCrmApplication app;
    private boolean wasSuccess = true;
    public FragmentManager fragmentManager;
    private String fragmentflag = "";
    public FragmentTransaction fragmentTransaction;
    /**
     * Status from NetRequestUtils.readData: 0 is success and 4 a failed request, -2 leads to
     * CommonUtils.AfterOnlineClose, and any other value is shown in the error toast.
     */
    private int returntologin;
    private String claimid;
    private Button btnClaimPicUpdate;

    /**
     * Both fragments are added whether or not the read succeeded, so after a failure they are
     * built from whatever map holds after the clear and the failed read.
     */
    @Override
    public void updateResultsInUi() {
        // 处理异步线程结果
        if (-2 == returntologin) {
            CommonUtils.AfterOnlineClose(context);
        }
        if (wasSuccess) {
            if (map.isEmpty()) {
                ToastTool.showShortBigToast(context, R.string.hint_not_record);
            }
        } else {
            if (4 == returntologin) {
                ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
            } else {
                // For any other code the number is appended, so returntologin 7 shows the
                // request-error text, the error-code label and 7 in one toast.
                ToastTool.showShortBigToast(context,
                        this.getString(R.string.jiekouqingqiucuowu) + this.getString(R.string.cuowodaima) + returntologin);
            }
        }
        addTopFragmentList(map);
        addContentFragmentList(map);
    }

    private void initView() {
        titleContent = (TextView) findViewById(R.id.titleContent);
        backBtn = (Button) findViewById(R.id.backBtn);
        btnClaimPicUpdate = (Button) findViewById(R.id.btnCreateClaim);
        btnClaimPicUpdate.setText(R.string.suopeidanzhaopiangengxin);
        btnClaimPicUpdate.setOnClickListener(this);
        titleContent.setText(R.string.suopeidanxinxi);

        backBtn.setOnTouchListener(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored: the order is loaded again and its fragments are added anew.
        super.onCreate(null);
        setContentView(R.layout.activity_closeorderform_info);
        context = this;
        initView();
        // This "query" flag is passed to both fragments when they are created.
        fragmentflag = "query";

        app = SanyCrmApplication.getInstance();
        Intent intent = getIntent();
        claimid = intent.getStringExtra("ClaimID");
        WaitTool.showDialog(context, null, this);
        Thread t = new Thread(new QueryThread());
        t.start();
    }

    public void searchData() {
        Criterion user = Restrictions.readEq("User", app.getCurrentUserId());
        Criterion Langu = Restrictions.readEq("Langu", app.getLanguageType());
        Criterion FlagFr = Restrictions.readEq("FlagF", app.getVersionType());
        Criterion ObjectId = Restrictions.readEq("IvObjectId", claimid);
        Order order = new Order("desc");
        order.setKey("Date");
        String url = GetMethodUtils.createReadUri("ClaimDetailHeadeElementSet", user, Langu, FlagFr, ObjectId);
        LogTool.d("ClaimDetailHeadeElementSet   " + url);

        if (map != null) {
            // Cleared in place rather than replaced, so the one map object reaches both fragments.
            map.clear();
        } else {
            map = new HashMap<String, Object>();
        }
        // readData blocks this worker thread while it fills map, and the UI reads map only after
        // the post below, once the read has returned.
        returntologin = NetRequestUtils.readData(context, url, map);
        if (0 == returntologin) {
            wasSuccess = true;
        } else if (4 == returntologin) {
            LogTool.e("get data fail ");
            wasSuccess = false;
        } else {
            LogTool.e("userName or password is error! ");
            wasSuccess = false;
        }

        mHandler.post(mUpdateResults);
    }

    public void addTopFragmentList(Map<String, Object> datas) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        FragmentListforclaimforminfo fragment = new FragmentListforclaimforminfo(context, datas, claimid, fragmentflag);
        fragmentTransaction.add(R.id.fragmentList, fragment);
        // commitAllowingStateLoss lets the transaction go through even if the activity's state was
        // saved while the read was running, where commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 布置
     */
    public void addContentFragmentList(Map<String, Object> datas) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        OrderBaseInfoFragment fragment = new OrderBaseInfoFragment(context, datas, fragmentflag, null);
        fragmentTransaction.add(R.id.fragment_nav_content, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.backBtn) {
            CommonUtils.setBackOnTouch(backBtn, event, this);
        }

        // Returning false leaves the touch event to the button's other handling.
        return false;
    }

    @Override
    public void activityFinish() {
        finish();
    }

    class QueryThread implements Runnable {

        @Override
        public void run() {
            searchData();
        }
    }

    /**
     * onClick
     */
    @Override
    public void onClick(View v) {
        if (v == btnClaimPicUpdate) {
            Intent intent = new Intent();
            intent.setClass(context, PictureUploadActivity.class);
            // The photo screen gets the claim id as objectId and "claim" in from.
            intent.putExtra("objectId", claimid);
            intent.putExtra("from", "claim");
            startActivity(intent);
        }
    }
    @Override
    public void waitDialogCanced() {
    }
}
