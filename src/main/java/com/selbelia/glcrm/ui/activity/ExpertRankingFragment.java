/*
 * Shows a paged, pull-to-refresh list of expert ranking entries, loaded through an ExpertPresenter
 * either unfiltered or limited to a start and end date picked in a popup. initUI wires the toolbar
 * and the popup toggle. initData creates the presenter, sends the first unfiltered request and
 * registers one callback per source. Both callbacks share the fields pageNum, isLoadMore, infoList
 * and expertRankBean: a first-page response replaces the list and builds a new adapter, a
 * load-more response appends, and each non-null parse advances pageNum. isWhichLink remembers
 * which source answered last, so refresh and load-more query that same source.
 */
package com.selbelia.glcrm.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import butterknife.BindView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selbelia.crm.R;
import com.selbelia.glcrm.adapter.ExpertRankingAdapter;
import com.selbelia.glcrm.bean.ExperListBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.ExpertPresenter;
import com.selbelia.glcrm.ui.activity.refresh.RefreshActivity;
import com.selbelia.glcrm.util.SerializeUtil;
import com.selbelia.glcrm.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExpertRankingFragment extends RefreshActivity {

    @BindView(R.id.tool_bar)
    public Toolbar tool_bar;
    @BindView(R.id.tv_date_selection)
    public TextView tv_date_selection;
    @BindView(R.id.view_line1)
    public View view_line1;
    @BindView(R.id.empty_view)
    public LinearLayout empty_view;
    /**
     * Null until the date selector is first tapped; each showTimePw builds and assigns a new
     * popup.
     */
    private PopupWindow timePw;

    /**
     * Backing list handed to every adapter built here; first-page responses clear and refill it,
     * load-more responses append to it.
     */
    private List<ExperListBean.PageBean.ListBean> infoList = new ArrayList<>();

    private ExpertRankingAdapter expertRankingAdapter;
    private ExpertPresenter expertRankPresenter;
    /**
     * Last parsed response; while it is null no load-more request is sent.
     */
    private ExperListBean expertRankBean;
    /**
     * Captured once when the activity is created and never changed, so both date pickers always
     * open on that day.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Filter bounds as "year-month-day" text from the pickers; an empty string means that bound
     * was not chosen.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * "0" means the unfiltered ranking answered last, "1" the date-filtered list; only the success
     * callbacks and the reset button change it.
     */
    private String isWhichLink = "0";

    @Override
    public int getLayoutId() {
        return R.layout.selvovel_expert_ranking;
    }

    @Override
    public void initUI() {
        super.initUI();
        showProgress();
        //透明状态栏
        setStatusBarTransparent(tool_bar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //透明状态栏
        setStatusBarTransparent(tool_bar);

        tv_date_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selector while the popup is open closes it; otherwise a fresh popup
                // is built and shown.
                if (timePw != null && timePw.isShowing()) {
                    hideTimePw();
                } else {
                    showTimePw();
                }
            }
        });
    }

    /**
     * Pull-to-refresh goes back to page 1 of the current source, also when no response has been
     * parsed yet.
     */
    @Override
    protected void onRefresh1() {
        if (expertRankPresenter != null) {
            isLoadMore = false;
            // The refresh indicator is stopped before the request goes out, not when its response
            // arrives.
            mRecyclerView.refreshComplete(0);
            pageNum = 1;
            if (isWhichLink.equals("0")) {
                expertRankPresenter.getExpertRankInfo(getApplicationContext(), pageNum, Integer.valueOf("10"));
            } else {
                expertRankPresenter.getTimeFilterList(getApplicationContext(), startTime, endTime, pageNum + "", "10");
            }

        }
    }

    @Override
    protected void onLoadMore1() {
        if (expertRankPresenter != null) {
            // No response has been parsed yet, so there is no first page to extend.
            if (expertRankBean == null) {
                return;
            }
            // pageNum was already advanced by the previous success, so this asks for the next
            // page, e.g. page 2 after the first page loaded.
            if (isWhichLink.equals("0")) {
                expertRankPresenter.getExpertRankInfo(getApplicationContext(), pageNum, Integer.valueOf("10"));
            } else {
                expertRankPresenter.getTimeFilterList(getApplicationContext(), startTime, endTime, pageNum + "", "10");
            }

            // Set after the request is issued; the success callback reads it to choose between
            // appending and replacing.
            isLoadMore = true;
        }
    }

    @Override
    public void initData() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        expertRankPresenter = new ExpertPresenter();
        // Starts with the unfiltered source on the current pageNum, passing the same fixed value
        // 10 that every request here uses.
        expertRankPresenter.getExpertRankInfo(getApplicationContext(), pageNum, Integer.valueOf("10"));
        expertRankPresenter.setExpertRankView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Set on each success, so a later refresh or load-more stays on the unfiltered
                // source.
                isWhichLink = "0";

                stopRefreshView();
                hideProgress();
                // With no data the refresh view and progress are stopped, but pageNum and the list
                // are left unchanged.
                if (data == null) {
                    return;
                }
                expertRankBean = SerializeUtil.fromJson(String.valueOf(data), ExperListBean.class);

                if (expertRankBean != null) {
                    // First page: the empty view is shown for a null or empty list, the list is
                    // replaced, and a new wrapped adapter is installed.
                    if (!isLoadMore) {
                        if (expertRankBean.page.list == null) {
                            empty_view.setVisibility(View.VISIBLE);
                        }else if ( expertRankBean.page.list.size() == 0){
                            empty_view.setVisibility(View.VISIBLE);
                        } else {
                            empty_view.setVisibility(View.GONE);
                        }
                        infoList.clear();
                        if (expertRankBean.page.list != null) {
                            infoList.addAll(expertRankBean.page.list);
                        }
                        expertRankingAdapter = new ExpertRankingAdapter(getApplicationContext(), infoList);
                        mLRecyclerViewAdapter = new LRecyclerViewAdapter(expertRankingAdapter);
                        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                    } else {
                        // An empty appended page marks the end of the list; pageNum is still
                        // incremented below.
                        if (expertRankBean.page.list.size() == 0) {
                            mRecyclerView.setNoMore(true);
                        } else {
                            infoList.addAll(expertRankBean.page.list);
                        }
                    }
                    pageNum++;
                } else {
                    // The data could not be parsed, so the empty view is shown and pageNum does
                    // not move.
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // pageNum is left as it was, so a retry asks for the same page again.
                empty_view.setVisibility(View.VISIBLE);

                hideProgress();
            }

            @Override
            public void onComplete() {

            }
        });

        expertRankPresenter.setTimeFilterView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Marks the date-filtered source as current. Otherwise this callback handles the
                // response the same way as the unfiltered one, except that it also calls
                // updateDate on the new adapter.
                isWhichLink = "1";
                stopRefreshView();
                hideProgress();
                if (data == null) {
                    return;
                }
                expertRankBean = SerializeUtil.fromJson(String.valueOf(data), ExperListBean.class);

                if (expertRankBean != null) {
                    if (!isLoadMore) {
                        if (expertRankBean.page.list == null) {
                            empty_view.setVisibility(View.VISIBLE);
                        }else if ( expertRankBean.page.list.size() == 0){
                            empty_view.setVisibility(View.VISIBLE);
                        } else {
                            empty_view.setVisibility(View.GONE);
                        }
                        infoList.clear();
                        if (expertRankBean.page.list != null) {
                            infoList.addAll(expertRankBean.page.list);
                        }
                        expertRankingAdapter = new ExpertRankingAdapter(getApplicationContext(), infoList);
                        mLRecyclerViewAdapter = new LRecyclerViewAdapter(expertRankingAdapter);
                        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                        expertRankingAdapter.updateDate(infoList);
                    } else {
                        if (expertRankBean.page.list.size() == 0) {
                            mRecyclerView.setNoMore(true);
                        } else {
                            infoList.addAll(expertRankBean.page.list);
                        }
                    }
                    pageNum++;
                } else {
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                empty_view.setVisibility(View.VISIBLE);

                hideProgress();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 显示时间选择弹框
     */
    private void showTimePw() {

        // A new view and popup are created on each call, so the two date labels start from the
        // layout's text, while startTime and endTime keep the values chosen earlier.
        View timePwView = View.inflate(this, R.layout.selvovel_popupwindow_time_select, null);
        timePw = new PopupWindow(timePwView);
        timePw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        TextView sureView = timePwView.findViewById(R.id.tv_sure);
        TextView resetView = timePwView.findViewById(R.id.tv_reset);
        final TextView tv_start_time = timePwView.findViewById(R.id.tv_start_time);
        final TextView tv_end_time = timePwView.findViewById(R.id.tv_end_time);

        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(ExpertRankingFragment.this, 4, tv_start_time, calendar);
            }
        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog2(ExpertRankingFragment.this, 4, tv_end_time, calendar);
            }
        });
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores the "请选择" (please select) labels, clears both bounds and reloads
                // page 1 of the unfiltered ranking.
                tv_start_time.setText("请选择");
                tv_end_time.setText("请选择");
                startTime = "";
                endTime = "";
                timePw.dismiss();
                isWhichLink = "0";
                isLoadMore = false;
                pageNum =1;
                expertRankPresenter.getExpertRankInfo(getApplicationContext(), pageNum, Integer.valueOf("10"));

            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                pageNum = 1;
                isLoadMore = false;
                // The unfiltered source is used only when both bounds are empty; if one bound is
                // set, the filtered request is sent with the other one as an empty string.
                if (StringUtil.isEmpty(startTime) && StringUtil.isEmpty(endTime)){
                    expertRankPresenter.getExpertRankInfo(getApplicationContext(), pageNum, Integer.valueOf("10"));
                }else {
                    expertRankPresenter.getTimeFilterList(getApplicationContext(), startTime, endTime, pageNum + "", "10");
                }
                timePw.dismiss();
            }
        });

        // On API 24 and later the height is the screen height minus the on-screen bottom of
        // view_line1, e.g. 1920 − 300 = 1620 pixels; older versions use MATCH_PARENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0适配
            Rect rect = new Rect();
            view_line1.getGlobalVisibleRect(rect);
            int h = view_line1.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            timePw.setHeight(h);
        } else {
            timePw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Anchored directly below view_line1 with no offset.
        timePw.showAsDropDown(view_line1, 0, 0);
        timePw.update();
    }

    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器(How the parent is notified that the date is set.)
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months count from zero, so 1 is added; month and day are not
                // zero-padded, e.g. month index 0 and day 5 give "-1-5" after the year.
                tv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                // Only startTime changes here; no request is sent until the confirm button in the
                // popup is tapped.
                startTime = tv.getText().toString().trim();
            }
        }
                // 设置初始日期
                , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar
                .DAY_OF_MONTH));

        datePickerDialog.show();
    }

    public void showDatePickerDialog2(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器(How the parent is notified that the date is set.)
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                tv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                // The same as showDatePickerDialog, except that the picked value is stored as
                // endTime.
                endTime = tv.getText().toString().trim();
            }
        }
                // 设置初始日期
                , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar
                .DAY_OF_MONTH));

        datePickerDialog.show();
    }

    private void hideTimePw() {
        if (timePw != null && timePw.isShowing()) {
            timePw.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed first, then the presenter is released through destory once the
        // base class has run its own teardown.
        hideTimePw();
        super.onDestroy();
        if (expertRankPresenter != null) {
            expertRankPresenter.destory();
        }
    }

    /**
     * The call and session hooks required by the base class do nothing here.
     */
    @Override
    protected void onAcceptCall(String sessionId, String remoteUserId) {

    }

    @Override
    protected boolean onCalled(LLCallInfor llCallInfor) {
        // Returns false for every incoming call.
        return false;
    }

    @Override
    protected void onConnectionLost() {

    }

    @Override
    protected void onIMError(int errorCode) {

    }

    @Override
    protected void onCancelCall(String sessionId, String remoteUserId) {

    }

    @Override
    protected void onSessionCreated(LLSessionInfo llSessionInfo) {

    }
}
