/*
 * Runs a knowledge-base search screen: a keyword box, a row of recent-search chips, and three
 * filter headers for dynamic tag, product team and model number. Recent searches are stored in
 * SharedPreferences as one comma-joined string. getSearchHistory turns that string into chips, and
 * saveSearchHistory puts each new search at the front. The three filters share one RecyclerView
 * and one open/closed flag. Each header either shows its cached list or asks SearchPresenter to
 * fetch it, and the presenter's callbacks fill the cache and bind the adapter. Every search path,
 * whether the cancel button, the Enter/Search key or a chip tap, passes the chosen tag id, the
 * keyword and a type id to toSearchResultActivity.
 */
package com.selbelia.glcrm.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.selvovel.support.uvc.utils.UIThreadHelper;
import com.selbelia.arise.activity.BaseGlassActivity;
import com.selbelia.crm.R;
import com.selbelia.glcrm.adapter.LastSearchAdapter;
import com.selbelia.glcrm.adapter.ModelNumAdapter;
import com.selbelia.glcrm.adapter.ProductTeamAdapter;
import com.selbelia.glcrm.bean.ModelNumListBean;
import com.selbelia.glcrm.bean.ProductTeamListBean;
import com.selbelia.glcrm.bean.TagListBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.SearchPresenter;
import com.selbelia.glcrm.util.CommUtils;
import com.selbelia.glcrm.util.DipUtils;
import com.selbelia.glcrm.util.StringUtil;
import com.selbelia.glcrm.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All listeners share the fields below. The three selected ids feed every search launch. Each
 * filter keeps a cache list that a header tap either reuses or, when it is empty, refills through
 * the presenter.
 */
public class SearchKnowledgeBaseActivity extends BaseGlassActivity {

    @BindView(R.id.tool_bar)
    Toolbar tool_bar;
    @BindView(R.id.network_connect_error)
    TextView networkConnectError;
    public static String PREFERENCE_NAME = "superservice_ly"; //保存的sharedpreferences文件名

    public static String SEARCH_HISTORY = "alex_history";//保存搜索历史的key

    @BindView(R.id.yun_search_view)
    public EditText editText; //搜索框
    @BindView(R.id.img_searchtext_delete)
    public ImageView imgSearchTextDelete; //搜索框清除键

    @BindView(R.id.tv_cancel)
    public TextView tv_cancel;

    @BindView(R.id.recycler_last_search)
    public RecyclerView recycler_last_search; //最近搜索
    @BindView(R.id.iv_clear_all)
    public ImageView iv_clear_all;
    @BindView(R.id.tv_dynamic)
    public TextView tv_dynamic;
    @BindView(R.id.rl_dynamic)
    public RelativeLayout rl_dynamic;
    private LastSearchAdapter lastSearchAdapter;
    /**
     * This one flag covers all three filter panels because they show in the same
     * recycler_last_search. True means some filter list is showing, whichever header opened it.
     */
    private boolean isTagVisible = false;//动态
    private List<TagListBean> tagListBeans = new ArrayList<>();
    /**
     * Backs the tag panel: a made-up "全部" row at index 0, then the fetched tags. It is cleared
     * whenever the panel collapses or an item is picked, so the next open fetches again.
     */
    private List<TagListBean> tagListAll = new ArrayList<>();

    //产品团队
    @BindView(R.id.tv_product_team)
    public TextView tv_product_team;
    @BindView(R.id.rl_product_team)
    public RelativeLayout rl_product_team;
    private ProductTeamAdapter productTeamAdapter;
    private List<ProductTeamListBean> teamListBeans = new ArrayList<>();
    /**
     * Same layout as tagListAll, but for product teams: "全部" first, then the fetched teams.
     */
    private List<ProductTeamListBean> teamListAll = new ArrayList<>();
    //型号
    @BindView(R.id.tv_model_number)
    public TextView tv_model_number;
    @BindView(R.id.rl_model_number)
    public RelativeLayout rl_model_number;
    private ModelNumAdapter modelNumAdapter;
    private List<ModelNumListBean> modelListBeans = new ArrayList<>();
    /**
     * Same layout again, for the model numbers of the team held in teamId.
     */
    private List<ModelNumListBean> modelListAll = new ArrayList<>();

    private SearchPresenter searchPresenter;

    /**
     * Read from the launching Intent in initView and replaced when a tag is picked. "" means all
     * tags. It is null if the Intent has no "tagId" extra.
     */
    private String tagId = "";//tagId

    /**
     * "" means no team. Otherwise it holds the string form of the picked team's id, which the
     * model-number request needs.
     */
    private String teamId = "";//团队Id

    /**
     * "" means no model. It is reset whenever the team changes or "全部" is picked in either the
     * team or the model list.
     */
    private String numberId = "";//型号Id


    /**
     * Filled from getSearchHistory only in initData. Later searches write to preferences but do
     * not update this list.
     */
    private List<String> stringList = new ArrayList<>(); //最近搜索数据

    @BindView(R.id.flexbox_layout)
    FlexboxLayout flexbox_layout;

    @Override
    protected void initUI() {
        // The layout must be set before ButterKnife.bind so the @BindView fields resolve; initView
        // then relies on those bound views.
        setContentView(R.layout.selvovel_activity_serach_knowledge_base);
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {

        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //沉浸式
        setStatusBarTransparent(tool_bar);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                CommUtils.hideSoftInput(getApplicationContext(), editText);
                String searchText = editText.getText().toString();//获取输入搜索内容
                //保存输入搜索记录到sp
                saveSearchHistory(searchText);
                if (StringUtil.isEmpty(searchText)) {
                    ToastUtil.showToast(getApplicationContext(), "请输入搜索关键字");
                } else {
                    // typeId is the model id only when both a team and a model are chosen;
                    // otherwise it is the team id, which may be "". For example, teamId "12" with
                    // numberId "" sends "12", while "12" with "34" sends "34".
                    if (teamId.equals("") || numberId.equals("")) {
                        toSearchResultActivity(tagId, editText.getText().toString(), teamId);
                    } else {
                        toSearchResultActivity(tagId, editText.getText().toString(), numberId);
                    }
                }


            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is handled, so one key press starts one search rather than one
                // for the down event and one for the up event.
                switch (event.getAction()) {
                    case KeyEvent.ACTION_UP:
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_SEARCH://按了键盘上的搜索键
                            case KeyEvent.KEYCODE_ENTER: //按了键盘上的回车键

                                String searchText = editText.getText().toString();

                                //保存输入搜索记录到sp
                                saveSearchHistory(searchText);
                                // Moves the cursor to the end of the text.
                                editText.setSelection(searchText.length());
                                if (StringUtil.isEmpty(searchText)) {
                                    ToastUtil.showToast(getApplicationContext(), "请输入搜索关键字");
                                } else {
                                    // Picks typeId by the same team/model rule as the cancel
                                    // button.
                                    if (teamId.equals("") || numberId.equals("")) {
                                        toSearchResultActivity(tagId, editText.getText().toString(), teamId);
                                    } else {
                                        toSearchResultActivity(tagId, editText.getText().toString(), numberId);
                                    }
                                }


                                break;
                        }
                        break;
                }

                // Returning false leaves the key event unconsumed, so the EditText's default key
                // handling still runs.
                return false;
            }
        });
        //清空输入框内容
        imgSearchTextDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        Intent intent = getIntent();
        // Seeds the tag filter from the caller; the tag panel can later replace or clear it.
        tagId = intent.getStringExtra("tagId");

        // Created here so the error callback below is attached. initData makes a new presenter
        // only if this one is null, and that one would have no search-view callback.
        searchPresenter = new SearchPresenter();
        searchPresenter.setSearchView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(int errorCode, String message) {
                // Uses a generic failure text when the message is empty, and posts the toast to
                // the UI thread through UIThreadHelper.
                final String err = StringUtil.isEmpty(message) ? "请求失败，请稍后再试" : message;
                UIThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, err);
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });


    }

    @Override
    public void initData() {

        // One vertical list that the team, model and tag panels take turns using by swapping
        // adapters.
        recycler_last_search.setLayoutManager(new LinearLayoutManager(this));

        // Looks up the same R.id.flexbox_layout view that ButterKnife has already bound to this
        // field.
        flexbox_layout = (FlexboxLayout) findViewById(R.id.flexbox_layout);

        // Each stored entry becomes a chip whose view tag is its index. For example, stored "b,a,"
        // gives chip "b" with tag 0 and chip "a" with tag 1, newest first.
        stringList = getSearchHistory();
        for (int i = 0; i < stringList.size(); i++) {
            Book book = new Book();
            book.setId(i);
            book.setName(stringList.get(i));
            TextView flexItemTextView = createNewFlexItemTextView(book);
            flexbox_layout.addView(flexItemTextView);
        }


        if (searchPresenter == null) {
            searchPresenter = new SearchPresenter();
        }

        rl_product_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no list is showing, this either shows the cached teams or requests them,
                // and onSuccess then shows the list. When a list is showing, it collapses it and
                // clears this panel's cache. Because the flag is shared, a tap here while the tag
                // or model list is open also takes the collapse branch.
                if (!isTagVisible) {
                    // The condition reduces to "non-null and non-empty". A non-empty cache only
                    // comes from onSuccess, which has already built productTeamAdapter.
                    if (teamListAll != null && (teamListAll == null || teamListAll.size() != 0)) {
                        recycler_last_search.setVisibility(View.VISIBLE);
                        recycler_last_search.setAdapter(productTeamAdapter);
                        productTeamAdapter.updateDate(teamListAll);
                    } else {
                        // With an empty cache, the request's onSuccess below fills teamListAll,
                        // builds a new adapter and makes the list visible.
                        searchPresenter.getProducTeamListInfo(context);
                    }
                    isTagVisible = true;
                } else {
                    isTagVisible = false;
                    recycler_last_search.setVisibility(View.GONE);
                    teamListAll.clear();
                }
            }
        });

        rl_model_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTagVisible) {

                    // Same reuse-or-fetch rule as the team header, using modelListAll and
                    // modelNumAdapter.
                    if (modelListAll != null && (modelListAll == null || modelListAll.size() != 0)) {
                        recycler_last_search.setVisibility(View.VISIBLE);
                        recycler_last_search.setAdapter(modelNumAdapter);
                        modelNumAdapter.updateDate(modelListAll);
                    } else {
                        // The model list needs a chosen team. Without one nothing is fetched and
                        // the list stays hidden, yet isTagVisible still becomes true, so the next
                        // header tap collapses instead of opening.
                        if (teamId != null && !teamId.equals("")) {
                            searchPresenter.getModelNumberListInfo(context, teamId);
                        } else {
                            recycler_last_search.setVisibility(View.GONE);
                        }

                    }
                    isTagVisible = true;
                } else {
                    isTagVisible = false;
                    recycler_last_search.setVisibility(View.GONE);
                    modelListAll.clear();
                }
            }
        });


        rl_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTagVisible) {
                    // Same reuse-or-fetch rule as the team header, using tagListAll and
                    // lastSearchAdapter.
                    if (tagListAll != null && (tagListAll == null || tagListAll.size() != 0)) {
                        recycler_last_search.setVisibility(View.VISIBLE);
                        recycler_last_search.setAdapter(lastSearchAdapter);
                        lastSearchAdapter.updateDate(tagListAll);
                    } else {
                        searchPresenter.getTagInfo(context);
                    }
                    isTagVisible = true;
                } else {
                    isTagVisible = false;
                    recycler_last_search.setVisibility(View.GONE);
                    tagListAll.clear();
                }
            }
        });


        searchPresenter.setProductTeamView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Null data leaves the cache and the panel unchanged. Otherwise the cache becomes
                // "全部" plus the fetched teams.
                teamListBeans = (List<ProductTeamListBean>) data;
                // Only the name of this made-up row is set. Item clicks recognise it by that name,
                // not by its id.
                ProductTeamListBean listBean = new ProductTeamListBean();

                if (teamListBeans != null) {
                    listBean.name = "全部";
                    teamListAll.add(listBean);

                    teamListAll.addAll(teamListBeans);
                    recycler_last_search.setVisibility(View.VISIBLE);
                    // A new adapter and click listener are made on every fetch, since each fetch
                    // follows a cleared cache.
                    productTeamAdapter = new ProductTeamAdapter(SearchKnowledgeBaseActivity.this, teamListAll);
                    recycler_last_search.setAdapter(productTeamAdapter);

                    productTeamAdapter.setItemClickListener(new ProductTeamAdapter.OnItemClickListener() {
                        @Override
                        public void OnItemClick(int position) {
                            // Handles three cases. "全部" clears both team and model. A team whose
                            // name differs from the label's text sets the new team and resets the
                            // model, because the model list belongs to the earlier team. Picking
                            // the team already shown keeps numberId and the model label. For
                            // example, with label "A", picking "B" sets teamId to B's id and
                            // numberId to "".
                            if ("全部".equals(teamListAll.get(position).name)) {
                                teamId = "";
                                tv_product_team.setText("全部");
                                tv_model_number.setText("型号");
                                numberId = "";
                                //收起
                                recycler_last_search.setVisibility(View.GONE);
                                //清楚全部数据
                                teamListAll.clear();
                                // Every branch ends by collapsing the list, clearing the cache and
                                // resetting the flag, so the next header tap fetches again.
                                isTagVisible = false;
                            } else if (!StringUtil.checkNull2(teamListAll.get(position).name).equals(tv_product_team.getText().toString())) {
                                teamId = String.valueOf(teamListAll.get(position).id);
                                tv_product_team.setText(StringUtil.checkNull2(teamListAll.get(position).name));
                                tv_model_number.setText("型号");
                                //收起
                                recycler_last_search.setVisibility(View.GONE);
                                numberId = "";
                                teamListAll.clear();
                                isTagVisible = false;
                            } else {
                                teamId = String.valueOf(teamListAll.get(position).id);
                                tv_product_team.setText(StringUtil.checkNull2(teamListAll.get(position).name));
                                //收起
                                recycler_last_search.setVisibility(View.GONE);
                                teamListAll.clear();
                                isTagVisible = false;
                            }

                        }
                    });

                }

            }

            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onComplete() {

            }

        });

        searchPresenter.setModelNumView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Same pattern as the team callback: null data is ignored, otherwise "全部" comes
                // first and a fresh ModelNumAdapter is bound.
                modelListBeans = (List<ModelNumListBean>) data;
                ModelNumListBean listBean = new ModelNumListBean();
                if (modelListBeans != null) {
                    listBean.name = "全部";
                    modelListAll.add(listBean);

                    modelListAll.addAll(modelListBeans);
                    recycler_last_search.setVisibility(View.VISIBLE);
                    modelNumAdapter = new ModelNumAdapter(SearchKnowledgeBaseActivity.this, modelListAll);
                    recycler_last_search.setAdapter(modelNumAdapter);
                    modelNumAdapter.setItemClickListener(new ModelNumAdapter.OnItemClickListener() {
                        @Override
                        public void OnItemClick(int position) {

                            // "全部" clears only the model selection; teamId is kept, so a later
                            // search falls back to the team id.
                            if ("全部".equals(modelListAll.get(position).name)) {

                                numberId = "";
                                tv_model_number.setText("全部");
                                //收起
                                recycler_last_search.setVisibility(View.GONE);
                                //清楚全部数据
                                modelListAll.clear();
                                isTagVisible = false;
                            } else {
                                numberId = String.valueOf(modelListAll.get(position).id);
                                tv_model_number.setText(StringUtil.checkNull2(modelListAll.get(position).name));

                                //收起
                                recycler_last_search.setVisibility(View.GONE);
                                modelListAll.clear();
                                isTagVisible = false;
                            }

                        }
                    });

                }


            }

            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onComplete() {

            }

        });
        //动态
        searchPresenter.setTabView(new IDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Same pattern as the other two callbacks, filling tagListAll behind a "全部" row.
                tagListBeans = (List<TagListBean>) data;
                TagListBean listBean = new TagListBean();
                if (tagListBeans != null) {

                    listBean.name = "全部";
                    tagListAll.add(listBean);

                    tagListAll.addAll(tagListBeans);
                    recycler_last_search.setVisibility(View.VISIBLE);
                    lastSearchAdapter = new LastSearchAdapter(SearchKnowledgeBaseActivity.this, tagListAll);
                    recycler_last_search.setAdapter(lastSearchAdapter);
                    lastSearchAdapter.setItemClickListener(new LastSearchAdapter.OnItemClickListener() {
                        @Override
                        public void OnItemClick(int position) {
                            if ("全部".equals(tagListAll.get(position).name)) {
                                tagId = "";
                                tv_dynamic.setText("全部");
                                //收起
                                recycler_last_search.setVisibility(View.GONE);
                                //清楚全部数据
                                tagListAll.clear();
                                isTagVisible = false;

                            } else {
                                // The tag id is stored as given, while team and model ids go
                                // through String.valueOf.
                                tagId = tagListAll.get(position).id;
                                tv_dynamic.setText(StringUtil.checkNull2(tagListAll.get(position).name));
                                //收起
                                recycler_last_search.setVisibility(View.GONE);
                                tagListAll.clear();
                                isTagVisible = false;


                            }

                        }
                    });


                }
            }

            @Override
            public void onError(int errorCode, String message) {

            }

            @Override
            public void onComplete() {

            }

        });

        iv_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the whole preference file, not just the SEARCH_HISTORY key. The chips are
                // hidden rather than removed, stringList is left unchanged, and nothing in this
                // class makes flexbox_layout visible again.
                clearSp(SearchKnowledgeBaseActivity.this);
                flexbox_layout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Builds one history chip. A tap searches with the chip's text under the current filters,
     * using the same typeId rule as the other search paths, and does not reorder the stored
     * history.
     */
    private TextView createNewFlexItemTextView(final Book book) {
        final TextView textView = new TextView(this);

        textView.setGravity(Gravity.CENTER);

        // With a null book the chip has no text and no tag.
        if (book != null) {
            textView.setText(book.getName());
        }

        textView.setTextSize(13);
        textView.setTextColor(getResources().getColor(R.color.dialog_color));
        textView.setBackgroundResource(R.drawable.selvovel_bg_round_eaeff2_14dp);

        if (book != null) {
            textView.setTag(book.getId());
        }

        int padding3 = DipUtils.dip2px(getApplicationContext(), 15);
        int padding4 = DipUtils.dip2px(getApplicationContext(), 15);

        textView.setCompoundDrawablePadding(DipUtils.dip2px(getApplicationContext(), 6));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teamId.equals("") || numberId.equals("")) {
                    toSearchResultActivity(tagId, textView.getText().toString(), teamId);
                } else {
                    toSearchResultActivity(tagId, textView.getText().toString(), numberId);
                }

            }
        });

        int paddingDp = DipUtils.dip2px(this, 4);
        int paddingDp2 = DipUtils.dip2px(this, 8);
        // Sets 8dp at start and end and 4dp at top and bottom; the relative form makes start and
        // end follow the layout direction.
        ViewCompat.setPaddingRelative(
                textView,
                paddingDp2,
                paddingDp,
                paddingDp2,
                paddingDp
        );

        FlexboxLayout.LayoutParams flexboxLp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置左右和上下的间距，另外也可以使用 FlexboxLayout 本身的属性设置间距。
        int margins = DipUtils.dip2px(this, 6);
        // Gives 6dp on both sides, 16dp above each chip and none below.
        flexboxLp.setMargins(margins, DipUtils.dip2px(this, 16), margins, 0);
        textView.setLayoutParams(flexboxLp);

        return textView;
    }

    /**
     * 清空sp
     */
    public void clearSp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // commit writes synchronously and returns only after the change is stored.
        editor.commit();
    }

    /**
     * 返回搜索历史
     */
    public List<String> getSearchHistory() {
        Context ctx = getApplicationContext();
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
        // The stored format is the entries joined with commas plus a trailing comma, e.g. "b,a,".
        // String.split drops trailing empty strings, so this gives ["b","a"].
        String longhistory = sp.getString(SEARCH_HISTORY, "");
        String[] tmpHistory = longhistory.split(",");


        List<String> historyList = new ArrayList<>(Arrays.asList(tmpHistory));
        // An empty stored string splits into [""]; clearing it avoids a blank chip.
        if (historyList.size() == 1) {
            if (historyList.get(0).equals("")) {
                historyList.clear();
            }

        }
        return historyList;
    }

    /**
     * 保存搜索记录
     */
    public void saveSearchHistory(String searchText) {
        Context ctx = getApplicationContext();
        SharedPreferences sp = ctx.getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);

        // Empty or null text returns before anything is read or written.
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        String insertStr[] = sp.getString(SEARCH_HISTORY, "").split(",");
        List<String> insertList = new ArrayList<String>(Arrays.asList(insertStr));
        SharedPreferences.Editor editor = sp.edit();

        if (insertList.size() > 0) {
            for (int i = 0; i < insertList.size(); i++) {
                // Removes the first existing copy, so repeating a search moves it to the front
                // instead of duplicating it. For example, "a,b," with search "b" goes [a,b] to [a]
                // to [b,a] and is written as "b,a,".
                if (searchText.equals(insertList.get(i))) {
                    insertList.remove(i);
                    break;
                }
            }
            insertList.add(0, searchText);

            // Drops the last, oldest entry once the list grows past eight.
            if (insertList.size() > 8) {
                insertList.remove(insertList.size() - 1);
            }

            StringBuilder historyBuilder = new StringBuilder();
            int i = 0;
            while (i < insertList.size()) {
                // Each entry is followed by a comma, which gives the trailing-comma format that
                // getSearchHistory splits.
                historyBuilder.append(insertList.get(i) + ",");
                i++;
            }
            editor.putString(SEARCH_HISTORY, historyBuilder.toString());
            editor.commit();

        } else {
            editor.putString(SEARCH_HISTORY, searchText + ",");
            editor.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its resources; the null check covers the case where no
        // presenter was ever created.
        if (searchPresenter != null) {
            searchPresenter.destory();
        }
    }

    public void toSearchResultActivity(String tagId, String keyword, String typeId) {
        // Opens ZhiShiListActivity with fixed whichPage "2" plus the three values from the caller.
        // tagId may be null or "" and typeId may be "" when those filters are unset.
        Intent intent = new Intent(context, ZhiShiListActivity.class);
        intent.putExtra("whichPage", "2");
        intent.putExtra("tagId", tagId);
        intent.putExtra("keyword", keyword);
        intent.putExtra("typeId", typeId);
        startActivity(intent);
    }

    @Override
    protected TextView getConnectErrorTextView() {
        // Gives the base activity the bound network_connect_error TextView.
        return networkConnectError;
    }

    /**
     * Pairs a history entry's text with its index so createNewFlexItemTextView can set both the
     * chip text and the view tag.
     */
    public static class Book {

        private String name;
        public int icon;
        private int id;

        public String getName() {

            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
