/*
 * Screen that lists consultation records in a ViewPager under two tab headers, with a banner that
 * appears while the connection is lost. initUI() sets the layout, binds the views and runs
 * initView(). initView() wires the toolbar, the two headers and the intent extras. initData() asks
 * HuiZhenPresenter for records and, on success, builds the pager from the parsed bean. The pager
 * gets one EndFragment per successful load, carrying the bean and the caller's whichRole.
 * switchTitle() keeps the header colors and underlines in step with the shown page, and the static
 * instance field points at the live screen until onDestroy() clears it.
 */
package com.selbelia.glcrm.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selbelia.arise.ImBroadcastReceiver;
import com.selbelia.arise.ImServerEnventHandler;
import com.selbelia.arise.activity.BaseGlassActivity;
import com.selbelia.crm.R;
import com.selbelia.glcrm.adapter.FragmentAdapter;
import com.selbelia.glcrm.bean.HuiZhenDetailBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.HuiZhenPresenter;
import com.selbelia.glcrm.util.Logutil;
import com.selbelia.glcrm.util.SerializeUtil;
import com.selbelia.glcrm.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会诊记录
 */
public class ConsultationRecordActivity extends BaseGlassActivity {
    @BindView(R.id.tool_bar)
    public Toolbar tool_bar;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.network_connect_error)
    TextView networkConnectError;


    @BindView(R.id.rl_all)
    public RelativeLayout rl_all;
    @BindView(R.id.rl_tobe_paid)
    public RelativeLayout rl_tobe_paid;

    @BindView(R.id.tv_all)
    public TextView tv_all;
    @BindView(R.id.tv_tobe_paid)
    public TextView tv_tobe_paid;
    @BindView(R.id.view_all)
    public View view_all;
    @BindView(R.id.view_tobe_paid)
    public View view_tobe_paid;


    /**
     * Static handle to the current screen, set in initView(). onDestroy() resets it only while it
     * still points at this instance, so a newer screen's value is kept.
     */
    public static ConsultationRecordActivity instance;

    private HuiZhenDetailBean huiZhenDetailBean;
    private EndFragment endFragment;
    private HuiZhenPresenter huiZhenPresenter;
    /**
     * Pages for the pager. initViewpager() appends one EndFragment on each call.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private String isWhereFrom = "";
    private Intent intent;
    private String whichRole = "";

    private ImBroadcastReceiver imBroadCast;


    @Override
    protected void initUI() {
        setContentView(R.layout.selvovel_consultation_record);
        // Binding must follow setContentView(), because the lookups search the window's views.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * 初始化控件
     */
    @SuppressLint("SetTextI18n")
    public void initView() {
        // The progress shown here is hidden in both onSuccess and onError of the records callback.
        showProgress();
        instance = this;
        huiZhenPresenter = new HuiZhenPresenter();
        // imServerEnventHandler is a field initializer, so it is already set when the receiver
        // gets it. The receiver is unregistered in onDestroy().
        imBroadCast = new ImBroadcastReceiver(this, imServerEnventHandler);

         ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar!=null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        //标题栏返回键
        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setStatusBarTransparent(tool_bar);



        // This callback only logs in both the success and error cases and changes nothing on
        // screen.
        huiZhenPresenter.setAddhuizhenView(new IDataCallBack() {
            @Override
            public void onSuccess(Object result) {
                Logutil.e("TAG","");
            }

            @Override
            public void onError(int code, String msg) {
                Logutil.e("TAG","");
            }

            @Override
            public void onComplete() {

            }
        });


        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header and the page are changed together. Once the pager has its adapter,
                // onPageSelected also calls switchTitle when the page changes.
                switchTitle(0);
                viewPager.setCurrentItem(0);
            }
        });
        rl_tobe_paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTitle(1);
                viewPager.setCurrentItem(1);
            }
        });


        intent = getIntent();
        if (intent != null) {
            isWhereFrom = intent.getStringExtra("isWhereFrom");
            whichRole = intent.getStringExtra("whichRole");
            // Comparing through "1".equals covers a null extra, since getStringExtra returns null
            // when the extra is absent. The value "1" selects the second header at start.
            if ("1".equals(isWhereFrom)) {
                switchTitle(1);
                viewPager.setCurrentItem(1);
            }
        }

    }

    @SuppressLint({"CheckResult", "WrongConstant"})
    @Override
    public void initData() {
        huiZhenPresenter.getHuiZhenJiLu(this,
                "1",
                "200",null,null
                );
        // Handles the records response. Both onSuccess and onError hide the progress shown in
        // initView().
        huiZhenPresenter.setHuizhenJiluView(new IDataCallBack() {
            @Override
            public void onSuccess(Object result) {
                hideProgress();
                LogUtil.i(String.valueOf(result));
                // The result is parsed from its String form. A code of 0 builds the pager, and any
                // other code shows the bean's msg as a toast. A null parse result does nothing
                // beyond hiding the progress.
                huiZhenDetailBean = SerializeUtil.fromJson(String.valueOf(result), HuiZhenDetailBean.class);
                if (huiZhenDetailBean != null && huiZhenDetailBean.code == 0) {
                    initViewpager(huiZhenDetailBean);
                } else if (huiZhenDetailBean != null) {
                    ToastUtil.showToast(context, huiZhenDetailBean.msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideProgress();
            }

            @Override
            public void onComplete() {

            }
        });


    }


    private void initViewpager(HuiZhenDetailBean huiZhenDetailBean) {

        endFragment = new EndFragment();
        // One page is added per call, wrapping the whole bean together with whichRole.
        mFragments.add(EndFragment.newInstance(huiZhenDetailBean, whichRole));
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(fragmentAdapter);
        // Swiping to page i recolors the headers through switchTitle(i).
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                switchTitle(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Index 0 selects the first header and index 1 the second. The selected header gets the first
     * color and a VISIBLE underline. The other header gets the second color and an INVISIBLE
     * underline, which still keeps its layout space. Any other index leaves both headers
     * unchanged.
     */
    private void switchTitle(int n) {
        switch (n) {
            case 0:
                tv_all.setTextColor(Color.parseColor("#FF4A90E2"));
                view_all.setVisibility(View.VISIBLE);
                tv_tobe_paid.setTextColor(Color.parseColor("#FF444444"));
                view_tobe_paid.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv_all.setTextColor(Color.parseColor("#FF444444"));
                view_all.setVisibility(View.INVISIBLE);
                tv_tobe_paid.setTextColor(Color.parseColor("#FF4A90E2"));
                view_tobe_paid.setVisibility(View.VISIBLE);
                break;

        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and unregisters the receiver created in initView(). The null
        // checks cover a destroy that happens before initView() ran.
        if (huiZhenPresenter != null)
            huiZhenPresenter.destory();
        if (imBroadCast != null) {
            imBroadCast.unRegisteBroadCastReceiver();
        }
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Hides networkConnectError once connected and shows it when the connection is lost. Both
     * handlers call super first.
     */
    private ImServerEnventHandler imServerEnventHandler = new ImServerEnventHandler() {
        @Override
        public void onConnection() {
            super.onConnection();
            networkConnectError.setVisibility(View.GONE);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            networkConnectError.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected TextView getConnectErrorTextView() {
        return networkConnectError;
    }
}
