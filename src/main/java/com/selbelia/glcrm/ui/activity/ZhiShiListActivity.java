/*
 * Shows a paged list of knowledge items in one of four modes chosen by the "whichPage" intent
 * extra: "1" shows a KnowListBean passed in the intent, "2" runs a keyword search, "3" loads
 * recommendations, and an empty or any other value loads a category list by the "cateGory" extra.
 * initUI reads the extras, sets up the RecyclerView and adapter, renders mode "1" and starts the
 * first request for modes "2" and "3". initData starts the category request and registers one
 * callback per presenter. Each callback replaces its own list on page 1 or appends to it on
 * load-more, steered by the shared isLoadMore flag and pageNum. Recommendation replies pass
 * through a Handler before they touch any view.
 */
package com.selbelia.glcrm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbelia.arise.activity.BaseGlassActivity;
import com.selbelia.crm.R;
import com.selbelia.glcrm.adapter.ZhiShiAdapter;
import com.selbelia.glcrm.bean.KnowListBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.SearchPresenter;
import com.selbelia.glcrm.presenter.ZhiShiListPresenter;
import com.selbelia.glcrm.util.SerializeUtil;
import com.selbelia.glcrm.util.StringUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ZhiShiListActivity extends BaseGlassActivity implements View.OnClickListener {

    @BindView(R.id.ll_top_tab)
    TextView llTopTab;
    @BindView(R.id.tool_bar)
    Toolbar toolBar;
    @BindView(R.id.empty_view)
    public LinearLayout empty_view;
    @BindView(R.id.recyclerView_knowledge)
    RecyclerView recyclerView_knowledge;//主列表
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smart_refresh;

    private ZhiShiListPresenter zhiShiListPresenter;

    /**
     * Last parsed category response, replaced on every category reply. In onLoadMore1 a null value
     * switches load-more off (or, in mode "2", searches instead); in onRefresh1 a null value sends
     * mode "2" to the search.
     */
    private KnowListBean knowListBean;

    //推荐知识点列表
    private KnowListBean recommendKnowListBean;

    /**
     * Last parsed search response. Until a search reply sets it, mode "1" refresh does nothing and
     * mode "1" load-more switches itself off.
     */
    private KnowListBean knowListBean3;

    private ZhiShiAdapter adapter;

    private SearchPresenter searchPresenter;

    /**
     * Data handed in through the "knowDate" extra for mode "1"; it is rendered once in initUI and
     * never requested again.
     */
    private KnowListBean knowListBean2;
    private Intent intent;
    /**
     * "1", "2" and "3" select passed-in data, search and recommendations; an empty or any other
     * value means the category list.
     */
    private String isWhichpage = "";//页面类型
    private String keywords = "";
    private String tagId = "";
    private String typeId = "";

    /**
     * Each data source keeps its own backing list, so a page-1 reply clears only that source's
     * items: infoList2 holds passed-in data, infoList3 search results, infoList the category list
     * and recommendInfoList recommendations.
     */
    private List<KnowListBean.ListBeanKnow> infoList2 = new ArrayList<>();
    private List<KnowListBean.ListBeanKnow> infoList3 = new ArrayList<>();
    private List<KnowListBean.ListBeanKnow> infoList = new ArrayList<>();
    private List<KnowListBean.ListBeanKnow> recommendInfoList = new ArrayList<>();
    private String cateGoryId = "";
    private String firstName = "";
    private String secondName = "";

    /**
     * 1-based page number, sent as a string next to the page size "10". Refresh resets it to 1 and
     * load-more adds 1 before requesting.
     */
    protected Integer pageNum = 1;
    /**
     * Set by onLoadMore1 before it requests and cleared by the callback that handles the reply; it
     * decides whether the reply replaces or appends. All modes share this one flag.
     */
    protected boolean isLoadMore = false;

    /**
     * Message codes that the recommendation callback posts to the handler.
     */
    private static final int FAILURE = 1;
    private static final int COMPLETED = 0;
    /**
     * A Handler built with no Looper binds to the thread that creates the activity, so
     * handleMessage runs on that thread and may update views. It reads recommendKnowListBean,
     * which the callback sets just before posting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                // Hidden first; each branch below shows it again when there is nothing to display.
                empty_view.setVisibility(View.GONE);
                if (recommendKnowListBean != null) {
                    //非加载更多,页码为1
                    if (!isLoadMore) {
                        // A null or empty first page shows the empty view.
                        if (recommendKnowListBean.data.list !=null && recommendKnowListBean.data.list.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                        } else if (recommendKnowListBean.data.list == null) {
                            empty_view.setVisibility(View.VISIBLE);
                        }

                        // Page 1 replaces the earlier items. Example: 7 items arrive, 7 < 10, so
                        // the footer reports no more data and load-more stops until a refresh
                        // clears that state.
                        recommendInfoList.clear();
                        if (recommendKnowListBean.data.list != null) {
                            recommendInfoList.addAll(recommendKnowListBean.data.list);
                        }
                        adapter.setData(recommendInfoList);
                        //数据不满一页时候不再触发加载更多
                        if (recommendInfoList.size() < 10) {
                            smart_refresh.setNoMoreData(true);
                        }
                    } else {
                        // Cleared before appending, so the next reply counts as page 1 unless
                        // another load-more starts.
                        isLoadMore = false;
                        // A null list appends nothing and, like a short page, ends load-more.
                        if (recommendKnowListBean.data.list != null) {
                            recommendInfoList.addAll(recommendKnowListBean.data.list);
                        }
                        adapter.setData(recommendInfoList);
                        if (recommendKnowListBean.data.list == null || recommendKnowListBean.data.list.size() < 10) {
                            smart_refresh.setNoMoreData(true);
                        }
                    }

                } else {
                    empty_view.setVisibility(View.VISIBLE);
                }

            } else if (msg.what == FAILURE) {
                empty_view.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void initUI() {
        // The layout must be set before ButterKnife.bind, so that each @BindView field finds its
        // view in it.
        this.setContentView(R.layout.selvovel_activity_zhishi);
        ButterKnife.bind(this);

        toolBar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setStatusBarTransparent(toolBar);
        // The progress indicator stays up until a callback or the mode "1" branch below calls
        // hideProgress.
        showProgress();
        //搜索调用类
        searchPresenter = new SearchPresenter();
        intent = getIntent();

        // A missing extra yields null, so these fields can become null here even though they start
        // as empty strings.
        knowListBean2 = (KnowListBean) intent.getSerializableExtra("knowDate");
        cateGoryId = intent.getStringExtra("cateGory");
        isWhichpage = intent.getStringExtra("whichPage");
        keywords = intent.getStringExtra("keyword");
        tagId = intent.getStringExtra("tagId");
        typeId = intent.getStringExtra("typeId");
        firstName = intent.getStringExtra("firstName");
        secondName = intent.getStringExtra("secondName");

        zhiShiListPresenter = new ZhiShiListPresenter();
        LinearLayoutManager manager = new LinearLayoutManager(getApplication());

        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView_knowledge.setLayoutManager(manager);

        recyclerView_knowledge.setNestedScrollingEnabled(false);
        // The adapter starts on infoList; each mode later calls setData with its own list.
        adapter = new ZhiShiAdapter(getApplication(),infoList);
        recyclerView_knowledge.setAdapter(adapter);
        adapter.setOnItemClickLitener(new ZhiShiAdapter.OnItemClickLitener(){
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getApplication(), ZhiShiDianDetailActivity.class);
                intent.putExtra("id", infoList.get(position).id);
                // onActivityResult checks request code 1 to reload the category list when the
                // detail screen returns RESULT_OK.
                startActivityForResult(intent, 1);

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        // Mode "1" renders the passed bean directly and sends no request. isLoadMore is still
        // false at this point, so only the page-1 branch can run.
        if (!StringUtil.isEmpty(isWhichpage) && isWhichpage.equals("1")) {
            //使用传入的数据
            hideProgress();
            if (knowListBean2 != null) {
                //非加载更多,页码为1
                if (!isLoadMore) {
                    //判断是否有数据来显示暂无数据页面
                    if (knowListBean2.data.list !=null && knowListBean2.data.list.size() == 0) {
                        empty_view.setVisibility(View.VISIBLE);

                    } else if (knowListBean2.data.list == null) {
                        empty_view.setVisibility(View.VISIBLE);
                    }

                    infoList2.clear();
                    if (knowListBean2.data.list != null) {
                        infoList2.addAll(knowListBean2.data.list);
                    }
                    adapter.setData(infoList2);
                    //数据不满一页时候不再触发加载更多
                    if (infoList2.size() < 10) {
                        smart_refresh.setNoMoreData(true);
                    }
                } else {
                    isLoadMore = false;
                    infoList2.addAll(knowListBean2.data.list);
                    adapter.setData(infoList2);
                    if (knowListBean2.data.list.size() < 10) {
                        smart_refresh.setNoMoreData(true);
                    }
                }

            } else {
                // With no passed bean, the empty view is hidden rather than shown.
                empty_view.setVisibility(View.GONE);
            }


        } else if (!StringUtil.isEmpty(isWhichpage) && isWhichpage.equals("2")) {
            //搜索
            searchPresenter.getSearchResult(context, keywords, tagId, pageNum + "", "10", typeId);

        } else if (!StringUtil.isEmpty(isWhichpage) && isWhichpage.equals("3")) {
            //知识推荐
            zhiShiListPresenter.getKnowRecommendInfo(context, firstName, secondName, "0", "read", pageNum + "", "10");

        }


        //加载更多
        smart_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // onLoadMore1 only sends the request. The reply arrives later in a callback, so
                // notifyDataSetChanged and finishLoadMore here act on the list as it was before
                // the new page.
                onLoadMore1();
                adapter.notifyDataSetChanged();

                smart_refresh.finishLoadMore();


            }
        });
        //刷新
        smart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                onRefresh1();
                // Clears the no-more-data state and turns load-more back on after a short page or
                // a missing earlier result switched it off.
                smart_refresh.setNoMoreData(false);
                smart_refresh.setEnableLoadMore(true);
                adapter.notifyDataSetChanged();
                smart_refresh.finishRefresh();
            }
        });
    }

    /**
     * Re-requests page 1 for the current mode. Mode "1" returns early until a search result
     * exists. With no category result, mode "2" searches again.
     */
    private void onRefresh1() {
        // Cleared first, so that the reply is treated as page 1 and replaces the list.
        isLoadMore = false;


        if (!StringUtil.isEmpty(isWhichpage) && isWhichpage.equals("1")) {
            if (knowListBean3 == null) {
                return;
            }

            pageNum = 1;
            //搜索
            searchPresenter.getSearchResult(context, keywords, tagId, pageNum + "", "10", typeId);

        } else if (!StringUtil.isEmpty(isWhichpage) && isWhichpage.equals("3")) {
            //知识推荐
            pageNum = 1;
            zhiShiListPresenter.getKnowRecommendInfo(context, firstName, secondName, "0", "read", pageNum + "", "10");

        } else {
            // Any mode other than "2" that reaches this point requests the category list, whether
            // or not a category result exists yet.
            if (knowListBean == null) {
                //搜索结果
                if (!StringUtil.isEmpty(isWhichpage) && isWhichpage.equals("2")) {
                    pageNum = 1;
                    //搜索
                    searchPresenter.getSearchResult(context, keywords, tagId, pageNum + "", "10", typeId);
                    return;
                }
            }

            pageNum = 1;

            //重新拉取第一页数据
            zhiShiListPresenter.getZhiShiListInfo(context, "", "", "", "", "", "", cateGoryId, "", "0", pageNum + "", "10", "");

        }

    }

    /**
     * Requests the next page for the current mode. If a mode has no earlier result, load-more is
     * switched off until the next refresh, except in mode "2".
     */
    private void onLoadMore1() {
        // Set before any early return, so a skipped request leaves the flag true until the next
        // refresh or reply clears it.
        isLoadMore = true;


        if (!StringUtil.isEmpty(isWhichpage) && isWhichpage.equals("1")) {

            if (knowListBean3 == null) {
                smart_refresh.setEnableLoadMore(false);
                return;
            }
            // Example: after page 1, load-more sends "2", then "3"; a refresh sends "1" again.
            pageNum += 1;
            //搜索
            searchPresenter.getSearchResult(context, keywords, tagId, pageNum + "", "10", typeId);
        } else if (!StringUtil.isEmpty(isWhichpage) && isWhichpage.equals("3")) {
            //知识推荐
            if (recommendKnowListBean == null) {
                smart_refresh.setEnableLoadMore(false);
                return;
            }
            pageNum += 1;
            zhiShiListPresenter.getKnowRecommendInfo(context, firstName, secondName, "0", "read", pageNum + "", "10");

        } else {
            if (knowListBean == null) {
                //搜索结果
                if (!StringUtil.isEmpty(isWhichpage) && isWhichpage.equals("2")) {
                    pageNum += 1;
                    //搜索
                    searchPresenter.getSearchResult(context, keywords, tagId, pageNum + "", "10", typeId);

                } else {
                    smart_refresh.setEnableLoadMore(false);
                }

                return;
            }
            pageNum += 1;

            //拉取下一页数据
            zhiShiListPresenter.getZhiShiListInfo(context, "", "", "", "", "", "", cateGoryId, "", "0", pageNum + "", "10", "");

        }

    }

    @Override
    public void initData() {

        // With no mode the category list is requested here; modes "1", "2" and "3" were loaded in
        // initUI.
        if (StringUtil.isEmpty(isWhichpage)) {

            zhiShiListPresenter.getZhiShiListInfo(context, "", "", "", "", "", "", cateGoryId, "", "0", pageNum + "", "10", "");

        } else if (!StringUtil.isEmpty(isWhichpage) && isWhichpage.equals("1") || isWhichpage.equals("2") || isWhichpage.equals("3")) {
            //这些页面类型在initUI中已加载数据

        } else {
            zhiShiListPresenter.getZhiShiListInfo(context, "", "", "", "", "", "", cateGoryId, "", "0", pageNum + "", "10", "");
        }


        // Category callback. It parses the reply JSON into knowListBean and fills infoList; a null
        // parse or a non-zero code returns early and leaves the list as it was.
        zhiShiListPresenter.setZhishiListView(new IDataCallBack() {
            @Override
            public void onSuccess(Object result) {
                hideProgress();
                empty_view.setVisibility(View.GONE);
                knowListBean = SerializeUtil.fromJson(String.valueOf(result), KnowListBean.class);
                if (knowListBean == null) {
                    return;
                }

                // A non-zero code counts as no usable data. The method returns before the list
                // changes, and the empty view stays hidden from the step above.
                if (knowListBean.code != 0) {
                    return;
                }

                if (knowListBean != null) {
                    //非加载更多,页码为1
                    if (!isLoadMore) {
                        //判断是否有数据来显示暂无数据页面
                        if (knowListBean.data.list !=null && knowListBean.data.list.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);

                        } else if (knowListBean.data.list == null) {
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        infoList.clear();
                        if (knowListBean.data.list != null) {
                            infoList.addAll(knowListBean.data.list);
                        }
                        adapter.setData(infoList);
                        //数据不满一页时候不再触发加载更多
                        if (infoList.size() < 10) {
                            smart_refresh.setNoMoreData(true);
                        }
                    } else {
                        // Appends the next page to the category list and clears the flag, so the
                        // next reply counts as page 1 again.
                        isLoadMore = false;
                        if (knowListBean.data.list != null) {
                            infoList.addAll(knowListBean.data.list);
                        }
                        adapter.setData(infoList);
                        if (knowListBean.data.list == null || knowListBean.data.list.size() < 10) {
                            smart_refresh.setEnableLoadMore(true);
                        }
                    }

                } else {
                    empty_view.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(int code, String msg) {
                empty_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                // Once any category reply completes, pull-to-refresh is disabled; the
                // recommendation callback does the same.
                smart_refresh.setEnableRefresh(false);
                hideProgress();
            }
        });

        zhiShiListPresenter.setRecommendKnowView(new IDataCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The parsed bean is only stored, and the handler does the list work. A parse that
                // returns null reaches the handler's else branch and shows the empty view.
                recommendKnowListBean = SerializeUtil.fromJson(String.valueOf(result), KnowListBean.class);
                Message message = new Message();
                message.what = COMPLETED;
                handler.sendMessage(message);
            }

            @Override
            public void onError(int code, String msg) {
                Message msg1 = new Message();
                msg1.what = FAILURE;
                handler.sendMessage(msg1);
            }

            @Override
            public void onComplete() {
                smart_refresh.setEnableRefresh(false);
                hideProgress();
            }
        });

        // Search callback for requests sent in mode "2" and, once a search result exists, in mode
        // "1". Replies fill infoList3 with the same page-1 or append rules as the other callbacks.
        searchPresenter.setSearchView(new IDataCallBack() {
            @Override
            public void onSuccess(Object result) {
                knowListBean3 = SerializeUtil.fromJson(String.valueOf(result), KnowListBean.class);
                empty_view.setVisibility(View.GONE);
                if (knowListBean3 != null) {
                    //非加载更多,页码为1
                    if (!isLoadMore) {
                        //判断是否有数据来显示暂无数据页面
                        if (knowListBean3.data.list !=null && knowListBean3.data.list.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);

                        } else if (knowListBean3.data.list == null) {
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        infoList3.clear();
                        if (knowListBean3.data.list != null) {
                            infoList3.addAll(knowListBean3.data.list);
                        }
                        adapter.setData(infoList3);
                        //数据不满一页时候不再触发加载更多
                        if (infoList3.size() < 10) {
                            smart_refresh.setNoMoreData(true);
                        }
                    } else {
                        isLoadMore = false;
                        if (knowListBean3.data.list != null) {
                            infoList3.addAll(knowListBean3.data.list);
                        }
                        adapter.setData(infoList3);
                        if (knowListBean3.data.list == null || knowListBean3.data.list.size() < 10) {
                            smart_refresh.setNoMoreData(true);

                        }
                    }
                } else {
                    empty_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                empty_view.setVisibility(View.VISIBLE);
                hideProgress();
            }

            @Override
            public void onComplete() {
                hideProgress();

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds again after the base onCreate; initUI also binds right after setContentView.
        ButterKnife.bind(this);
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode 1 matches the item-click launch of ZhiShiDianDetailActivity. On RESULT_OK
        // the category list (no or an unknown mode) reloads its page 1; modes "1", "2" and "3"
        // keep their list and page.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (StringUtil.isEmpty(isWhichpage) || !(isWhichpage.equals("1") || isWhichpage.equals("2") || isWhichpage.equals("3"))) {
                pageNum = 1;
                //从详情页返回后重新拉取最新数据
                zhiShiListPresenter.getZhiShiListInfo(context, "", "", "", "", "", "", cateGoryId, "", "0", pageNum + "", "10", "");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover an activity that is destroyed before initUI has created the
        // presenters.
        if (zhiShiListPresenter != null) {
            zhiShiListPresenter.destory();
        }
        if (searchPresenter != null) {
            searchPresenter.destory();
        }
    }

    @Override
    public void onClick(View v) {
        // Acts only for the toolbar id; the toolbar's navigation listener set in initUI also calls
        // finish.
        if (v.getId() == R.id.tool_bar) {
            finish();
        }
    }
}
