/*
 * Shows a refreshable list of GongDanListBean.PageBean entries fetched through GongdanPresenter.
 * initUI builds one ApilistBody of token, user name and date range, sends the first request, and
 * registers a single IDataCallBack that parses every response. The isLoadMore flag decides whether
 * a response replaces infoList and rebuilds the adapters, or appends to it and may end paging. A
 * tapped item opens WorkOrderDetailActivity with its orderId, and the expert bar opens
 * ExpertListActivity. initData checks the overlay permission and requests missing runtime
 * permissions. The static instance field points at the live activity until onDestroy.
 */
package com.selbelia.glcrm.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selbelia.crm.R;
import com.selbelia.glcrm.adapter.GongDanAdapter;
import com.selbelia.glcrm.bean.GongDanListBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.GongdanPresenter;
import com.selbelia.glcrm.rquestBean.ApilistBody;
import com.selbelia.glcrm.ui.activity.refresh.RefreshActivity;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.SerializeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GongDanActivity extends RefreshActivity {

    @BindView(R.id.tool_bar)
    public Toolbar toolbar;
    /**
     * Set in initUI; onDestroy clears it only when it still points at this activity, so destroying
     * an older activity never clears a newer one.
     */
    public static GongDanActivity instance;
    @BindView(R.id.linear_empty)
    public LinearLayout linear_empty;
    @BindView(R.id.linear_call_ecc_expert)
    public LinearLayout linear_call_ecc_expert;
    private GongdanPresenter gongdanPresenter;
    private GongDanListBean gongDanListBean;
    private GongDanAdapter adapter;
    private Integer pageNum = 1;
    /**
     * Read by the shared callback: true appends the response to infoList, false replaces the list.
     */
    private boolean isLoadMore;
    /**
     * This same list instance is given to GongDanAdapter, so clearing and refilling it in place is
     * what the adapter shows after a notify call.
     */
    private List<GongDanListBean.PageBean> infoList = new ArrayList<>();
    /**
     * The fields are set once in initUI, so every refresh and load-more request sends the same
     * token, user name, order number and dates.
     */
    private ApilistBody apilistBody = new ApilistBody();

    @Override
    public void initUI() {
        // mRecyclerView and mLRecyclerViewAdapter come from RefreshActivity, and super.initUI runs
        // before they are used here.
        super.initUI();
        // Hidden again in onSuccess, whatever the response code, or in onError.
        showProgress();
        instance = this;
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setStatusBarTransparent(toolbar);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        gongdanPresenter = new GongdanPresenter();
        apilistBody.sanyToken = BaseDataInfoUtil.getSanyToken(this);
        apilistBody.username = BaseDataInfoUtil.getImName(this);
        // start is a fixed yyyyMMdd string and end is today's date in the same format. orderno keeps its ApilistBody default.
        apilistBody.start = "20170101";
        // Locale.US keeps the digits ASCII whatever the device locale, so end always has eight
        // digits like start.
        apilistBody.end = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        gongdanPresenter = new GongdanPresenter();
        gongdanPresenter.getGongDanList(this, apilistBody.sanyToken, apilistBody.end, apilistBody.orderno, apilistBody.start, apilistBody.username);
        gongdanPresenter.setGongDanListView(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                hideProgress();
                stopRefreshView();
                // String.valueOf turns a null result into the text "null"; if parsing gives no
                // bean or a code other than 0, the method returns with the list unchanged.
                gongDanListBean = SerializeUtil.fromJson(String.valueOf(o), GongDanListBean.class);
                if (gongDanListBean == null || gongDanListBean.code != 0) {
                    return;
                }
                if (gongDanListBean != null) {
                    // On load more, a null or empty data list tells the RecyclerView there is
                    // nothing more to load; otherwise the rows are appended and the wrapper
                    // adapter is notified.
                    if (isLoadMore) {
                        //没有更多了
                        if (gongDanListBean.data == null || gongDanListBean.data.size() == 0) {
                            mRecyclerView.setNoMore(true);
                        } else {
                            infoList.addAll(gongDanListBean.data);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // On a first load or refresh, a null or empty data list shows the empty
                        // view, hides the expert bar and returns before infoList or the adapters
                        // are touched.
                        if (gongDanListBean.data != null && gongDanListBean.data.size() == 0) {
                            linear_empty.setVisibility(View.VISIBLE);
                            linear_call_ecc_expert.setVisibility(View.GONE);
                            return;
                        } else if (gongDanListBean.data == null) {
                            linear_empty.setVisibility(View.VISIBLE);
                            linear_call_ecc_expert.setVisibility(View.GONE);
                            return;
                        }
                        infoList.clear();
                        infoList.addAll(gongDanListBean.data);
                        linear_empty.setVisibility(View.GONE);
                        linear_call_ecc_expert.setVisibility(View.VISIBLE);
                        // Each first-page response builds a new GongDanAdapter and
                        // LRecyclerViewAdapter wrapper, so the item click listener is attached to
                        // the new wrapper each time.
                        adapter = new GongDanAdapter(GongDanActivity.this, infoList);
                        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                        adapter.notifyDataSetChanged();
                        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(getApplication(), WorkOrderDetailActivity.class);
                                // position indexes infoList, which the adapter displays.
                                intent.putExtra("id", infoList.get(position).orderId);
                                startActivity(intent);
                            }
                        });
                        // The "noGongDan" extra of "1" is sent with every launch of
                        // ExpertListActivity from this bar.
                        linear_call_ecc_expert.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(GongDanActivity.this, ExpertListActivity.class);
                                intent.putExtra("noGongDan", "1");
                                startActivity(intent);
                            }
                        });
                    }
                    pageNum++;
                } else {
                    linear_empty.setVisibility(View.VISIBLE);
                    linear_call_ecc_expert.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, String message) {
                // On an error the list is left as it is, and the empty view is shown with the
                // expert bar hidden.
                hideProgress();
                linear_empty.setVisibility(View.VISIBLE);
                linear_call_ecc_expert.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onRefresh1() {
        if (gongdanPresenter != null) {
            isLoadMore = false;
            mRecyclerView.refreshComplete(0);
            // Load-more does nothing until one parsed response has been stored in
            // gongDanListBean.
            pageNum = 1;
            gongdanPresenter.getGongDanList(GongDanActivity.this, apilistBody.sanyToken, apilistBody.end, apilistBody.orderno, apilistBody.start, apilistBody.username);
        }
    }

    @Override
    protected void onLoadMore1() {
        // The flag set after the request makes the response append to infoList.
        if (gongdanPresenter != null) {
            if (gongDanListBean == null) {
                return;
            }
            gongdanPresenter.getGongDanList(GongDanActivity.this, apilistBody.sanyToken, apilistBody.end, apilistBody.orderno, apilistBody.start, apilistBody.username);
            isLoadMore = true;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.selvovel_activity_quality_certificate;
    }

    @Override
    public void initData() {
        // Runs the overlay check first, which may open the system settings page, then asks for
        // runtime permissions.
        checkSettingAlertPermission(this);
        initPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter can be null here if initUI never ran.
        if (gongdanPresenter != null) {
            gongdanPresenter.destory();
        }
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    protected void onIMError(int code) {

    }

    @Override
    protected void onConnectionLost() {

    }

    @Override
    protected boolean onCalled(LLCallInfor callInfor) {
        return false;
    }

    @Override
    protected void onCancelCall(String id, String caller) {

    }

    @Override
    protected void onAcceptCall(String id, String caller) {

    }

    @Override
    protected void onSessionCreated(LLSessionInfo sessionInfo) {

    }

    private void initPermission() {
        // Ten permissions are checked; only those that checkSelfPermission reports as not granted
        // are requested.
        String permissions[] = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.LOCATION_HARDWARE, Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA};

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                //进入到这里代表没有权限.

            }
        }
        // The array sized to the list lets toArray fill it in place instead of allocating another.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            // No dialog is shown when every permission is already granted; the request code 123
            // tags the result.
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }


    /**
     * 检查悬浮窗权限
     */
    public void checkSettingAlertPermission(Context context) {
        // Settings.canDrawOverlays exists only from Android M, hence the version check. When
        // drawing over other apps is not allowed, the system page for this package opens, and any
        // exception is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean canDraw = Settings.canDrawOverlays(context);
                if (!canDraw) {
                    final String packageName = context.getPackageName();
                    Uri packageURI = Uri.parse("package:" + packageName);
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageURI));
                }
            } catch (Exception e) {
                LogUtil.w(e);
            }
        }
    }

    public void hideNavigationBar() {
        // supportRequestWindowFeature has to run before the activity's content is set, so this
        // method must be called before that point.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // From Lollipop the layout extends behind the status and navigation bars and the bar
        // backgrounds are painted transparent; on KitKat only the translucent flags are available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }


}
