/*
 * Home screen that loads knowledge categories into a two-row sideways list and, depending on the
 * stored user role, fills a vertical list with either an expert ranking or the user's service
 * orders from the last two years. Each load goes through its own presenter and reports back
 * through an IDataCallBack that builds the adapter and shows or hides the empty views. The bottom
 * tabs, the search bar and the imageDuo label open other screens. An IM broadcast receiver drives
 * a network-error banner. Destroying the activity releases the presenters and the receiver, then
 * logs out.
 */
package com.selbelia.glcrm;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbelia.arise.ImBroadcastReceiver;
import com.selbelia.arise.ImServerEnventHandler;
import com.selbelia.arise.SelvoVelLoginManager;
import com.selbelia.arise.activity.BaseGlassActivity;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.glcrm.adapter.ExpertRankingAdapter;
import com.selbelia.glcrm.adapter.GalleryAdapter;
import com.selbelia.glcrm.adapter.GongDanAdapter;
import com.selbelia.glcrm.bean.ExperListBean;
import com.selbelia.glcrm.bean.GongDanListBean;
import com.selbelia.glcrm.bean.KnowLedgeCategoryBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.ExpertPresenter;
import com.selbelia.glcrm.presenter.GongdanPresenter;
import com.selbelia.glcrm.presenter.ProductOrgnizePresenter;
import com.selbelia.glcrm.rquestBean.ApilistBody;
import com.selbelia.glcrm.ui.activity.ConsultationRecordActivity;
import com.selbelia.glcrm.ui.activity.ExpertListActivity;
import com.selbelia.glcrm.ui.activity.ExpertRankingFragment;
import com.selbelia.glcrm.ui.activity.SearchKnowledgeBaseActivity;
import com.selbelia.glcrm.ui.activity.WorkOrderDetailActivity;
import com.selbelia.glcrm.ui.activity.ZhiShiKuActivity;
import com.selbelia.glcrm.util.AnintShake;
import com.selbelia.glcrm.util.BaseDataInfoUtil;
import com.selbelia.glcrm.util.SerializeUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseGlassActivity implements View.OnClickListener {
    @BindView(R.id.tool_bar)
    Toolbar toolBar;
    @BindView(R.id.tv_serach)
    TextView tvSerach;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.horizontal_recycler)
    RecyclerView horizontalRecycler;
    @BindView(R.id.image_duo)
    TextView imageDuo;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.rl_home)
    RelativeLayout rlHome;
    @BindView(R.id.rl_jilu)
    RelativeLayout rlJilu;
    @BindView(R.id.rl_zhuanjia)
    RelativeLayout rlZhuanjia;
    @BindView(R.id.tv_bottom_tuijian)
    public TextView tv_bottom_tuijian;

    @BindView(R.id.linear_empty)
    public LinearLayout linear_empty;
    @BindView(R.id.linear_empty_order)
    public LinearLayout linearEmptyOrder;
    private GalleryAdapter mAdapter;
    private ExpertRankingAdapter expertRankingAdapter;
    private GongDanAdapter gongDanAdapter;
    private String whichRole;
    /**
     * Replaced by the server list on a successful load; item clicks read from this field, so tap
     * positions line up with the adapter built from the same list.
     */
    private List<KnowLedgeCategoryBean.DataBean> knowLedgeCategoryBeans = new ArrayList<>();
    private ExperListBean expertRankBean;
    private GongDanListBean gongDanListBean;
    private ImBroadcastReceiver imBroadCast;
    /**
     * Reused across calls to workOrderList, which overwrites the token, user name and date range
     * each time.
     */
    private ApilistBody apilistBody = new ApilistBody();
    private ProductOrgnizePresenter productOrgnizePresenter;
    private ExpertPresenter expertRankPresenter;
    private GongdanPresenter gongdanPresenter;
    @BindView(R.id.network_connect_error)
    TextView networkConnectError;
    private long mExitTime;
    public static boolean isForeground = false;
    /**
     * Hides the error banner when the IM connection comes up and shows it when the connection is
     * lost, in each case after the base handler runs.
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
    protected void initUI() {
        // The layout must be set and bound before initView, because initView and both loaders'
        // callbacks use the bound views.
        setContentView(R.layout.selvovel_activity_main2);
        ButterKnife.bind(this);
        initView();
        knowadgeList();
        initDataRefresh();

    }

    @Override
    protected TextView getConnectErrorTextView() {
        // Hands the base class the same banner that the IM handler above toggles.
        return networkConnectError;
    }

    public void initView() {
        toolBar.setOnClickListener(this);
        // Built with span count 2 and orientation 1 (vertical), but the next line switches it to
        // horizontal, so the two spans become two rows that scroll sideways.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecycler.setLayoutManager(gridLayoutManager);
        setStatusBarTransparent(toolBar);
        // Built around this activity's handler and unregistered in onDestroy.
        imBroadCast = new ImBroadcastReceiver(this, imServerEnventHandler);
    }



    private void knowadgeList() {
        // Progress is shown here and hidden again in both onSuccess and onError.
        showProgress();
        productOrgnizePresenter = new ProductOrgnizePresenter();
        productOrgnizePresenter.getKnowledgeInfo(this);
        productOrgnizePresenter.setProductOrgnizeView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                hideProgress();
                KnowLedgeCategoryBean knowLedgeCategoryBean = SerializeUtil.fromJson(String.valueOf(data), KnowLedgeCategoryBean.class);
                // Only a parsed body with code 0 reaches the list; a null parse or any other code
                // leaves the views unchanged, with progress already hidden.
                if (knowLedgeCategoryBean != null && knowLedgeCategoryBean.code == 0){
                    knowLedgeCategoryBeans = knowLedgeCategoryBean.data;
                if (knowLedgeCategoryBeans != null && knowLedgeCategoryBeans.size() > 0) {
                    mAdapter = new GalleryAdapter(MainActivity.this, knowLedgeCategoryBeans);
                    horizontalRecycler.setAdapter(mAdapter);
                    linear_empty.setVisibility(View.GONE);
                    mAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Drops the tap when AnintShake.check returns true.
                            if (AnintShake.check(view)) return;
                            Intent intent = new Intent(context, ZhiShiKuActivity.class);
                            // The whole category list goes along with the tapped index and that
                            // item's id as a string; tapping the third card, for example, sends
                            // position 2 and the third item's id.
                            intent.putExtra("knowLedgeDate", (Serializable) knowLedgeCategoryBeans);
                            intent.putExtra("cateGory", String.valueOf(knowLedgeCategoryBeans.get(position).id));
                            intent.putExtra("position",position);
                            startActivity(intent);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                }else {
                    // A null or empty category list shows the empty view, and tapping it requests
                    // the categories again with progress shown.
                    linear_empty.setVisibility(View.VISIBLE);
                    linear_empty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProgress();
                            productOrgnizePresenter.getKnowledgeInfo(MainActivity.this);
                        }
                    });

                }
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                hideProgress();
                Log.e("TAG","");
                // On error the empty view also becomes a retry button, which here re-requests
                // without showing progress.
                linear_empty.setVisibility(View.VISIBLE);
                linear_empty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        productOrgnizePresenter.getKnowledgeInfo(MainActivity.this);
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });

    }

    public void initDataRefresh() {
        rlHome.setOnClickListener(this);
        rlJilu.setOnClickListener(this);
        rlZhuanjia.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplication());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setNestedScrollingEnabled(false);
        //解析用户角色：专家或者工程师
        whichRole = BaseDataInfoUtil.getType(context);
        // The role constants sit on the left, so a null role matches no branch; expert and
        // eccWorker get the ranking list, worker gets the order list, and any other value loads
        // neither.
        if (Role.expert.equals(whichRole)|| Role.eccWorker.equals(whichRole)) {
            tv_bottom_tuijian.setText("专家排名");
            // For the ranking roles, imageDuo is shown and opens the full ranking screen.
            imageDuo.setVisibility(View.VISIBLE);
            expertList();
            imageDuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, ExpertRankingFragment.class));
                }
            });
        } else if (Role.worker.equals(whichRole)) {
            // Only the worker branch shows the rlZhuanjia tab.
            rlZhuanjia.setVisibility(View.VISIBLE);
            tv_bottom_tuijian.setText("服务订单");
            imageDuo.setVisibility(View.GONE);
            imageDuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    workOrderList();
                }
            });

            workOrderList();
        }
    }

    @Override
    public void initData() {
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sets the application-wide isShowCallActivity flag each time initData runs.
        SanyCrmApplication.getInstance().isShowCallActivity=true;

    }

    @Override
    public void onClick(View v) {
        // Uses the view id here, while the list item clicks pass the view itself.
        if (AnintShake.check(v.getId())) return;
        switch (v.getId()) {
            case R.id.ll_search:
                startActivity(new Intent(this, SearchKnowledgeBaseActivity.class));
                break;
            case R.id.rl_home:
                startActivity(new Intent(this, ExpertRankingFragment.class));
                break;
            case R.id.rl_jilu:
                startActivity(new Intent(this, ConsultationRecordActivity.class));
                break;
            case R.id.rl_zhuanjia:
                startActivity(new Intent(this, ExpertListActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Presenters exist only for the branches that ran, hence the null checks.
        // SelvoVelLoginManager.logOut(true) runs on every destroy of this activity.
        super.onDestroy();
        if (productOrgnizePresenter != null){
            productOrgnizePresenter.destory();
        }
        if (expertRankPresenter != null){
            expertRankPresenter.destory();
        }
        if (gongdanPresenter != null) {
            gongdanPresenter.destory();
        }
        if (imBroadCast != null) {
            // The receiver is unregistered before logOut so that no IM events reach this destroyed
            // activity's banner.
            imBroadCast.unRegisteBroadCastReceiver();
        }
        SelvoVelLoginManager.logOut(true);
    }


    private void expertList() {
        expertRankPresenter = new ExpertPresenter();
        // The ranking is requested with arguments 1 and 10 on the application context.
        expertRankPresenter.getExpertRankInfo(getApplicationContext(), 1, 10);
        expertRankPresenter.setExpertRankView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                hideProgress();
                // A null payload, or a body that lacks page or page.list, leaves the recycler as
                // it was.
                if (data != null) {
                    expertRankBean = SerializeUtil.fromJson(String.valueOf(data), ExperListBean.class);
                    if (expertRankBean != null && expertRankBean.page != null && expertRankBean.page.list != null) {
                        expertRankingAdapter = new ExpertRankingAdapter(getApplicationContext(), expertRankBean.page.list);
                        recycler.setAdapter(expertRankingAdapter);
                    }
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                hideProgress();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void workOrderList() {
        showProgress();
        // The token and user name are read from stored login data on every call, so a reload uses
        // the current values.
        apilistBody.sanyToken = BaseDataInfoUtil.getSanyToken(context);
        apilistBody.username = BaseDataInfoUtil.getImName(context);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The start is two years before today and the end is today, both in yyyyMMdd form; run on
        // a leap day, Calendar clamps the start to February 28.
        calendar.add(Calendar.YEAR, -2);
        Date date = calendar.getTime();
        apilistBody.start = simpleDateFormat.format(date);
        apilistBody.end = simpleDateFormat.format(new Date());
        gongdanPresenter = new GongdanPresenter();
        // Arguments go in the order token, end, orderno, start, username; orderno is whatever
        // apilistBody already holds, because this method never sets it.
        gongdanPresenter.getGongDanList(this, apilistBody.sanyToken, apilistBody.end, apilistBody.orderno, apilistBody.start, apilistBody.username);
        gongdanPresenter.setGongDanListView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                hideProgress();
                gongDanListBean = SerializeUtil.fromJson(String.valueOf(data), GongDanListBean.class);
                // The list is only shown when the code is 0 and there is at least one order;
                // anything else shows the order empty view.
                if (gongDanListBean != null && gongDanListBean.code == 0 && gongDanListBean.data != null && gongDanListBean.data.size() > 0) {
                        gongDanAdapter = new GongDanAdapter(MainActivity.this, gongDanListBean.data);
                        recycler.setAdapter(gongDanAdapter);
                        gongDanAdapter.notifyDataSetChanged();
                        gongDanAdapter.setItemClickListener(new GongDanAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(int position) {
                                Intent intent = new Intent(getApplication(), WorkOrderDetailActivity.class);
                                // Each tap reads from gongDanListBean, which a later successful
                                // load replaces together with the adapter, so positions stay
                                // aligned.
                                intent.putExtra("id", gongDanListBean.data.get(position).orderId);
                                intent.putExtra("llUserId", gongDanListBean.data.get(position).productGroup);
                                intent.putExtra("gongdanDate", gongDanListBean.data.get(position));
                                intent.putExtra("whichRole", whichRole);
                                startActivity(intent);
                            }
                        });
                } else {
                    linearEmptyOrder.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(int errcode, String errmsg) {
                // An error only hides progress; no empty view is shown for orders.
                hideProgress();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
