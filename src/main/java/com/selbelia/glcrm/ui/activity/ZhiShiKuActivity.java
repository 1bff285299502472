/*
 * Shows a paged list of knowledge items whose source depends on the "whichPage" intent extra: "1"
 * shows a list handed over in the intent, "2" pages search results through SearchPresenter, "3"
 * pages recommendations through ZhiShiListPresenter, and any other value pages a category list.
 * initUI reads the extras, builds the adapters, the first-level category bar and the second-level
 * popup, and sends the first request for modes 2 and 3. initData sends the first category-list
 * request and registers the response callbacks, so it needs the presenters that initUI creates.
 * Pull-to-refresh resets pageNum to 1 and replaces the mode's list, while load-more increments
 * pageNum and the shared isLoadMore flag makes the next response append, with pages of 10 and a
 * shorter page marking the end. A broadcast receiver shows or hides a network error banner.
 */
package com.selbelia.glcrm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbelia.arise.ImBroadcastReceiver;
import com.selbelia.arise.ImServerEnventHandler;
import com.selbelia.arise.activity.BaseGlassActivity;
import com.selbelia.crm.R;
import com.selbelia.glcrm.adapter.ZhiShiAdapter;
import com.selbelia.glcrm.adapter.ZhiShiKuAdapter;
import com.selbelia.glcrm.adapter.ZhiShiKuPopupAdapter;
import com.selbelia.glcrm.adapter.ZhiShiKuThreeAdapter;
import com.selbelia.glcrm.adapter.ZhishikuTitleAdapter;
import com.selbelia.glcrm.bean.KnowLedgeCategoryBean;
import com.selbelia.glcrm.bean.KnowListBean;
import com.selbelia.glcrm.bean.ZhiShiKuGroup;
import com.selbelia.glcrm.bean.ZhiShiKuThree;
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

/**
 * Views are bound with ButterKnife, and the OnClickListener here serves only the toolbar, whose
 * tap closes the screen.
 */
public class ZhiShiKuActivity extends BaseGlassActivity implements View.OnClickListener {
    @BindView(R.id.tool_bar)
    Toolbar toolBar;
    @BindView(R.id.empty_view)
    public LinearLayout empty_view;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smart_refresh;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.ll_screen_button)
    LinearLayout ll_screen_button;
    @BindView(R.id.iv_screen_icon)
    ImageView ivScreenIcon;
    @BindView(R.id.network_connect_error)
    TextView networkConnectError;
    private ListPopupWindow mPopupWindow;
    private ArrayList<ZhiShiKuGroup> datas;
    @BindView(R.id.expandListView)
    ExpandableListView expandListView;
    private ZhiShiKuAdapter adapter;
    @BindView(R.id.recycler_zhishiku_title)
    public RecyclerView recycler_zhishiku_title;
    private ZhishikuTitleAdapter zhishikuTitleAdapter;
    private ZhiShiListPresenter zhiShiListPresenter;
    private SearchPresenter searchPresenter;
    /**
     * Last parsed response for each source: knowListBean from the category list, knowListBean2
     * from the intent and knowListBean3 from search. onLoadMoreLL treats a null one as having no
     * earlier response.
     */
    private KnowListBean knowListBean,knowListBean3,knowListBean2;
    /**
     * Accumulated rows for each source. The shared adapter is pointed at whichever list the latest
     * response filled, a first page clears the list and later pages append to it.
     */
    private List<KnowListBean.ListBeanKnow> infoList = new ArrayList<>();
    private List<KnowListBean.ListBeanKnow> infoList3 = new ArrayList<>();
    private List<KnowListBean.ListBeanKnow> infoList2 = new ArrayList<>();
    private ArrayList<ZhiShiKuThree> mListsThree;
    private ZhiShiKuThreeAdapter mThreeAdapter;
    private ZhiShiKuPopupAdapter zhiShiKuPopupAdapter;
    @BindView(R.id.recyclerView_knowledge)
    RecyclerView recyclerView_knowledge;
    private ZhiShiAdapter zhiShiAdapter;
    /**
     * Set by onLoadMoreLL so the next response appends to its list instead of replacing it. Each
     * response handler resets it after appending.
     */
    protected boolean isLoadMore = false;
    /**
     * 1-based page index, sent as a string with a page size of "10". Refresh resets it to 1 and
     * load-more increments it before the request.
     */
    protected Integer pageNum = 1;
    private Intent intent;
    /**
     * Category id sent with the category-list request. A title tap sets it to a first-level id and
     * a popup pick sets it to a second-level id.
     */
    private String cateGoryId="";
    /**
     * Index of the first-level category selected on entry. When the category list is passed, pos
     * must be a valid index into it.
     */
    private int pos;
    /**
     * Source mode from the whichPage extra: "1", "2", "3", or any other value (including none) for
     * the category list.
     */
    private String isWhichpage ="";
    private String keywords="";
    private String tagId ="";
    private String typeId ="";
    private String firstName ="";
    private String secondName ="";
    private List<KnowLedgeCategoryBean.DataBean> knowLedgeCategoryBeans = new ArrayList<KnowLedgeCategoryBean.DataBean>();
    /**
     * Second-level categories of the selected first-level one. Popup row positions index into this
     * list, so it is swapped together with the popup adapter on each title tap.
     */
    private List<KnowLedgeCategoryBean.DataBean.ChildsBean> secondList = new ArrayList<KnowLedgeCategoryBean.DataBean.ChildsBean>();
    /**
     * Last parsed recommendation response. The recommend callback writes it and handler reads it.
     */
    private KnowListBean recommendKnowListBean;
    private List<KnowListBean.ListBeanKnow> recommendInfoList = new ArrayList<>();
    private ImBroadcastReceiver imBroadCast;

    @Override
    public void initUI() {
        setContentView(R.layout.selvovel_activity_zhi_shi_ku);
        ButterKnife.bind(this);
        toolBar.setOnClickListener(this);
        setStatusBarTransparent(toolBar);

        //显示加载动画
        showProgress();
        searchPresenter = new SearchPresenter();


        // getStringExtra returns null for a missing key, so the mode checks below pass isWhichpage
        // through StringUtil.isEmpty before calling equals.
        intent = getIntent();
        knowLedgeCategoryBeans = (List<KnowLedgeCategoryBean.DataBean>)intent.getSerializableExtra("knowLedgeDate");
        knowListBean2 =(KnowListBean) intent.getSerializableExtra("knowDate");
        cateGoryId =intent.getStringExtra("cateGory");
        isWhichpage =intent.getStringExtra("whichPage");
        keywords =intent.getStringExtra("keyword");
        tagId =intent.getStringExtra("tagId");
        typeId =intent.getStringExtra("typeId");
        firstName =intent.getStringExtra("firstName");
        secondName =intent.getStringExtra("secondName");
        // Defaults to the first category when no position is passed.
        pos = intent.getIntExtra("position",0);

        LinearLayoutManager manager = new LinearLayoutManager(getApplication());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_knowledge.setLayoutManager(manager);
        //解决嵌套滑动冲突
        recyclerView_knowledge.setNestedScrollingEnabled(false);

        // One adapter serves every mode; each response handler calls setData with its own list,
        // starting here with infoList2.
        zhiShiAdapter = new ZhiShiAdapter(context, infoList2);
        recyclerView_knowledge.setAdapter(zhiShiAdapter);

        zhiShiAdapter.setOnItemClickLitener(new ZhiShiAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position) {
                // Opens the detail screen with the id read from infoList2 at the tapped position,
                // under the key "id".
                Intent intent = new Intent(getApplication(), ZhiShiDianDetailActivity.class);
                intent.putExtra("id",infoList2.get(position).id);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // initData registers its callbacks on this instance, so it must exist before initData
        // runs.
        zhiShiListPresenter =new ZhiShiListPresenter();

        // Mode 1 sends no request and renders knowListBean2 from the intent right away, which is
        // why the progress shown above is hidden at once.
        if (!StringUtil.isEmpty(isWhichpage)&&isWhichpage.equals("1")){
            hideProgress();//隐藏加载动画
            if (knowListBean2!=null){
                if (!isLoadMore){
                    // A null or empty list shows the empty view. The list is still cleared and
                    // handed to the adapter, so no stale rows remain.
                    if (knowListBean2.data.list!=null && knowListBean2.data.list.size() == 0){
                        empty_view.setVisibility(View.VISIBLE);
                    }else if(knowListBean2.data.list==null){
                        empty_view.setVisibility(View.VISIBLE);
                    }
                    infoList2.clear();
                    if (knowListBean2.data.list != null)
                        infoList2.addAll(knowListBean2.data.list);
                    zhiShiAdapter.setData(infoList2);
                    // Fewer than 10 rows means this was the last page; for example, 7 rows turns
                    // off further load-more.
                    if (infoList2.size() < 10)
                        smart_refresh.setNoMoreData(true);

                }else {
                    isLoadMore = false;
                    infoList2.addAll(knowListBean2.data.list);
                    zhiShiAdapter.setData(infoList2);
                    if (knowListBean2.data.list.size() < 10)
                        smart_refresh.setNoMoreData(true);
                }

            }else {
                // When no list was passed in mode 1, the empty view is hidden rather than shown.
                empty_view.setVisibility(View.GONE);
            }

        }else if (!StringUtil.isEmpty(isWhichpage)&&isWhichpage.equals("2")){

            // Requests the first search page (pageNum is 1 here) with 10 rows, filtered by
            // keyword, tag and type.
            searchPresenter.getSearchResult(context, keywords, tagId, pageNum + "", "10",typeId);

        }else if (!StringUtil.isEmpty(isWhichpage)&&isWhichpage.equals("3")){

            // Requests the first recommendation page for the given first and second names, passing
            // "0" and "read" as fixed arguments.
            zhiShiListPresenter.getKnowRecommendInfo(context, firstName, secondName, "0", "read", pageNum + "", "10");

        }


        // The category bar and the screen button are wired only when first-level categories came
        // with the intent.
        if (knowLedgeCategoryBeans!=null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ZhiShiKuActivity.this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycler_zhishiku_title.setLayoutManager(linearLayoutManager);
            zhishikuTitleAdapter = new ZhishikuTitleAdapter(ZhiShiKuActivity.this,knowLedgeCategoryBeans,pos);

            // get(pos) throws IndexOutOfBoundsException if pos lies outside the passed list.
            secondList = knowLedgeCategoryBeans.get(pos).childs;

            recycler_zhishiku_title.setAdapter(zhishikuTitleAdapter);

            // Scrolls the bar so the category chosen on entry is in view.
            moveToPosition(recycler_zhishiku_title,pos);

            mThreeAdapter = new ZhiShiKuThreeAdapter(getApplicationContext(),knowLedgeCategoryBeans,pos);
            zhishikuTitleAdapter.setOnItemClickListener(new ZhishikuTitleAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(int position) {
                    // Both adapters and secondList are switched to the tapped category together,
                    // so popup row positions keep matching secondList.
                    mThreeAdapter.flashData(knowLedgeCategoryBeans, position);
                    // zhiShiKuPopupAdapter is built by showPopupWindow at the end of initUI, which
                    // runs before any tap can be delivered.
                    zhiShiKuPopupAdapter.flashData(knowLedgeCategoryBeans, position);
                    secondList = knowLedgeCategoryBeans.get(position).childs;
                    // Picking a first-level category drops any second-level filter: the id becomes
                    // the parent's, the label resets, and the list reloads from page 1.
                    cateGoryId = String.valueOf(knowLedgeCategoryBeans.get(position).id);
                    tvType.setText("全部");

                    onRefresh1();

                    //当点击后，刷新title
                    zhishikuTitleAdapter.updateStatus(position);
                }
            });

            ll_screen_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示下拉列表
                    mPopupWindow.show();
                    // The up icon shows while the popup is open. Both popup listeners restore the
                    // down icon.
                    ivScreenIcon.setImageResource(R.mipmap.icon_paixu_up);
                }
            });
        }

        // 把指示器去掉
        expandListView.setGroupIndicator(null);
        // A child tap shows the child's name. Returning false leaves the event unconsumed.
        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                Toast.makeText(ZhiShiKuActivity.this, datas.get(groupPosition).listChild.get(childPosition).name, Toast.LENGTH_LONG).show();
                return false;
            }
        });

        //加载更多
        smart_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                onLoadMoreLL();
                // The loading indicator closes as soon as the request is sent, not when its
                // response arrives. Refresh below does the same.
                smart_refresh.finishLoadMore();
            }
        });
        //刷新
        smart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                onRefresh1();
                smart_refresh.finishRefresh();
            }
        });


        // Called last, after the views and category list it uses are in place.
        showPopupWindow();
    }


    // 滚动列表到指定位置
    public void moveToPosition(RecyclerView mRecyclerView, int n) {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) manager;
            // Before the list has laid out any children, both lookups return NO_POSITION (-1), so
            // any n of 0 or more reaches the final branch.
            int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
            if (n < firstItem) {
                mRecyclerView.smoothScrollToPosition(n);
            } else if (n <= lastItem) {
                // When the target is already on screen, its child index is n minus the first
                // visible position. For example, first visible 2 and n 4 gives child 2, and the
                // list scrolls by that child's top offset.
                int top = mRecyclerView.getChildAt(n - firstItem).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            } else {
                mRecyclerView.smoothScrollToPosition(n);
            }
        }
    }

    @Override
    public void initData() {

        // Category-list mode: an empty whichPage, or any value other than 1, 2 or 3, requests page
        // 1 of cateGoryId with 10 rows. The other modes sent or skipped their request in initUI.
        if (StringUtil.isEmpty(isWhichpage)){
            zhiShiListPresenter.getZhiShiListInfo(context, "", "", "", "", "", "", cateGoryId, "", "0", pageNum+ "", "10","");
        }else if (!StringUtil.isEmpty(isWhichpage)&&!isWhichpage.equals("1")&&!isWhichpage.equals("2")&&!isWhichpage.equals("3")){
            zhiShiListPresenter.getZhiShiListInfo(context, "", "", "", "", "", "", cateGoryId, "", "0", pageNum+ "", "10","");
        }


        // Handles category-list responses for the first page and for pages requested by refresh,
        // load-more and onActivityResult.
        zhiShiListPresenter.setZhishiListView(new IDataCallBack() {
            @Override
            public void onSuccess(Object result) {
                hideProgress();//隐藏加载动画
                //先隐藏空白图
                empty_view.setVisibility(View.GONE);

                // Only a parsed bean with code 0 changes the list. Otherwise the empty view stays
                // hidden and the rows stay as they were.
                knowListBean = SerializeUtil.fromJson(String.valueOf(result), KnowListBean.class);

                if (knowListBean!=null&&knowListBean.code==0){

                    if (knowListBean!=null){
                        if (!isLoadMore){
                            if (knowListBean.data.list!=null && knowListBean.data.list.size() == 0){
                                empty_view.setVisibility(View.VISIBLE);
                            }else if(knowListBean.data.list==null){
                                empty_view.setVisibility(View.VISIBLE);
                            }
                            infoList.clear();
                            if (knowListBean.data.list != null)
                                infoList.addAll(knowListBean.data.list);
                            zhiShiAdapter.setData(infoList);
                            if (infoList.size() < 10)
                                smart_refresh.setNoMoreData(true);

                        }else {
                            isLoadMore = false;
                            // Appends the next page. The end check uses only this page's size; for
                            // example, 4 new rows after 20 shown ends paging.
                            infoList.addAll(knowListBean.data.list);
                            zhiShiAdapter.setData(infoList);
                            if (knowListBean.data.list.size() < 10)
                                smart_refresh.setNoMoreData(true);
                        }

                    }else {
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                //出错时显示空白图
                empty_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                hideProgress();//隐藏加载动画
            }
        });

        // Recommendation results are parsed here but applied in handler, through a COMPLETED or
        // FAILURE message.
        zhiShiListPresenter.setRecommendKnowView(new IDataCallBack() {
            @Override
            public void onSuccess(Object result) {
                recommendKnowListBean = SerializeUtil.fromJson(String.valueOf(result), KnowListBean.class);
                Message message = new Message();
                message.what = COMPLETED;
                handler.sendMessage(message);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Message message = new Message();
                message.what = FAILURE;
                handler.sendMessage(message);
            }

            @Override
            public void onComplete() {
                hideProgress();//隐藏加载动画
            }
        });

        // Search responses follow the same replace-or-append rules as the category list and are
        // kept in infoList3.
        searchPresenter.setSearchView(new IDataCallBack() {
            @Override
            public void onSuccess(Object result) {
                knowListBean3 = SerializeUtil.fromJson(String.valueOf(result), KnowListBean.class);
                empty_view.setVisibility(View.GONE);
                if (knowListBean3 != null) {
                    if (!isLoadMore){
                        if (knowListBean3.data.list != null && knowListBean3.data.list.size() == 0) {
                            //智知店列表显示空
                            empty_view.setVisibility(View.VISIBLE);
                        } else if (knowListBean3.data.list == null) {
                            //智知店列表显示空
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        infoList3.clear();
                        if (knowListBean3.data.list != null)
                            infoList3.addAll(knowListBean3.data.list);
                        zhiShiAdapter.setData(infoList3);
                        if (infoList3.size() < 10)
                            smart_refresh.setNoMoreData(true);
                    }else {
                        isLoadMore = false;
                        infoList3.addAll(knowListBean3.data.list);
                        zhiShiAdapter.setData(infoList3);
                        if (knowListBean3.data.list.size() < 10)
                            smart_refresh.setNoMoreData(true);
                    }

                }else {
                    // A null parsed bean leaves the empty view hidden.
                    empty_view.setVisibility(View.GONE);
                }


            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                //出错时显示空白图
                empty_view.setVisibility(View.VISIBLE);
                //隐藏加载动画
                hideProgress();
            }

            @Override
            public void onComplete() {
                //隐藏加载动画
                hideProgress();
            }
        });

    }

    //下拉刷新
    private void onRefresh1(){
        // Clears the append flag and the end-of-data state, and re-enables load-more in case
        // onLoadMoreLL switched it off.
        isLoadMore=false;
        smart_refresh.setNoMoreData(false);
        smart_refresh.setEnableLoadMore(true);
        // Refresh routes by mode: "2" goes through search, "3" through recommendations, and every
        // other mode through the category list. Mode "1" has no request of its own, so it returns
        // without sending one.
        if (!StringUtil.isEmpty(isWhichpage)&&isWhichpage.equals("2")){
            pageNum = 1;
            searchPresenter.getSearchResult(context, keywords, tagId, pageNum + "", "10",typeId);

        }else if (!StringUtil.isEmpty(isWhichpage)&&isWhichpage.equals("3")){
            pageNum = 1;
            zhiShiListPresenter.getKnowRecommendInfo(context, firstName, secondName, "0", "read", pageNum + "", "10");
        }else{
            if (!StringUtil.isEmpty(isWhichpage)&&isWhichpage.equals("1")) {
                return;
            }
            pageNum = 1;
            zhiShiListPresenter.getZhiShiListInfo(context, "", "", "", "", "", "", cateGoryId, "", "0", pageNum + "", "10","");
        }
    }

    //加载更多
    private void onLoadMoreLL(){
        // Set before routing so the response handler appends rather than replaces.
        isLoadMore=true;
        // Same routing as refresh. With no earlier response of that kind, load-more is switched
        // off until the next refresh.
        if (!StringUtil.isEmpty(isWhichpage)&&isWhichpage.equals("2")){
            if (knowListBean3 == null) {
                smart_refresh.setEnableLoadMore(false);
                return;
            }
            // The page advances before the request; for example, after page 1 this asks for page
            // "2".
            pageNum++;
            searchPresenter.getSearchResult(context, keywords, tagId, pageNum + "", "10",typeId);

        }else if (!StringUtil.isEmpty(isWhichpage)&&isWhichpage.equals("3")){
            if (recommendKnowListBean == null) {
                smart_refresh.setEnableLoadMore(false);
                return;
            }
            pageNum++;
            zhiShiListPresenter.getKnowRecommendInfo(context, firstName, secondName, "0", "read", pageNum + "", "10");
        }else{
            if (knowListBean == null) {
                smart_refresh.setEnableLoadMore(false);
                return;
            }
            pageNum++;
            zhiShiListPresenter.getZhiShiListInfo(context, "", "", "", "", "", "", cateGoryId, "", "0", pageNum + "", "10","");

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK reloads page 1: search in mode 2, and the category list in
        // every other mode, including 1 and 3.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //重置pagenum 重新请求第一页
            pageNum = 1;
            if (!StringUtil.isEmpty(isWhichpage)&&isWhichpage.equals("2")){
                searchPresenter.getSearchResult(context, keywords, tagId, pageNum+"", "10",typeId);
            }else{
                zhiShiListPresenter.getZhiShiListInfo(context, "", "", "", "", "", "", cateGoryId, "", "0", pageNum + "", "10","");
            }

        }

    }

    /**
     * Message codes sent from the recommendation callback to handler.
     */
    private static final int COMPLETED = 0;
    private static final int FAILURE = 1;
    /**
     * Applies recommendation results. The first page replaces recommendInfoList, later pages
     * append, and the same 10-row end check applies; FAILURE only shows the empty view.
     */
    private Handler handler = new Handler() {
        // 该方法运行在主线程中
        // 它接收回调发送的message, 并更改UI元素
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                empty_view.setVisibility(View.GONE);

                if (recommendKnowListBean!=null){
                    if (!isLoadMore){
                        if (recommendKnowListBean.data.list!=null && recommendKnowListBean.data.list.size() == 0){
                            //智知店列表显示空
                            empty_view.setVisibility(View.VISIBLE);
                        }else if(recommendKnowListBean.data.list==null){
                            //智知店列表显示空
                            empty_view.setVisibility(View.VISIBLE);
                        }

                        recommendInfoList.clear();
                        if (recommendKnowListBean.data.list != null)
                            recommendInfoList.addAll(recommendKnowListBean.data.list);
                        zhiShiAdapter.setData(recommendInfoList);
                        if (recommendInfoList.size() < 10)
                            smart_refresh.setNoMoreData(true);
                    }else {
                        isLoadMore = false;
                        recommendInfoList.addAll(recommendKnowListBean.data.list);
                        zhiShiAdapter.setData(recommendInfoList);
                        if (recommendKnowListBean.data.list.size() < 10)
                            smart_refresh.setNoMoreData(true);
                    }

                }else {
                    //智知店列表显示空
                    empty_view.setVisibility(View.VISIBLE);
                }


            } else if (msg.what == FAILURE) {

                //智知店列表显示空
                empty_view.setVisibility(View.VISIBLE);
            }
        }
    };

    private void showPopupWindow(){
        // Created on every initUI run, whether or not categories were passed. Only the screen
        // button's click shows it.
        mPopupWindow = new ListPopupWindow(this);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fixed height of 500 pixels. Width fills the parent, and the list drops below
        // ll_screen_button.
        mPopupWindow.setHeight(500);
        zhiShiKuPopupAdapter = new ZhiShiKuPopupAdapter(getApplicationContext(),knowLedgeCategoryBeans,pos);
        mPopupWindow.setAdapter(zhiShiKuPopupAdapter);
        mPopupWindow.setAnchorView(ll_screen_button);
        // Modal, so the popup takes focus and an outside tap dismisses it.
        mPopupWindow.setModal(true);
        mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes secondList, which matches the adapter's rows only while both
                // follow the same first-level category.
                tvType.setText(secondList.get(position).name);
                // Narrows the list to the chosen second-level category and reloads it from page 1.
                cateGoryId = String.valueOf(secondList.get(position).id);
                onRefresh1();
                mPopupWindow.dismiss();
                ivScreenIcon.setImageResource(R.mipmap.icon_paixu_button);
            }
        });
        // Restores the down icon on any dismissal, including outside taps, not just after an item
        // pick.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivScreenIcon.setImageResource(R.mipmap.icon_paixu_button);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        //初始化广播，监听当前连接状态
        imBroadCast = new ImBroadcastReceiver(this, imServerEnventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both presenters and unregisters the receiver, skipping any that is null.
        if (zhiShiListPresenter != null) {
            zhiShiListPresenter.destory();
        }
        if (searchPresenter != null) {
            searchPresenter.destory();
        }
        if (imBroadCast!=null){
            imBroadCast.unRegisteBroadCastReceiver();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the toolbar closes the screen.
        if (v.getId()==R.id.tool_bar){
            finish();
        }
    }

    /**
     * The receiver's callbacks show the network error banner while the connection is lost and hide
     * it once connected.
     */
    private ImServerEnventHandler imServerEnventHandler = new ImServerEnventHandler(){
        @Override
        public void onConnection() {
            super.onConnection();
            //连接上
            networkConnectError.setVisibility(View.GONE);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            //断开连接
            networkConnectError.setVisibility(View.VISIBLE);
        }
    };
}
