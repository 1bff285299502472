/*
 * Activity holding a form that files a record into the knowledge library through
 * ZhiShiKuPresenter.addKnowledgeJson, passing along the sessionId and Id extras from its launching
 * intent. The category comes back from ClassificationActivity in onActivityResult. Tags are
 * fetched by SearchPresenter and picked, at most five, in a bottom dialog. The status is picked in
 * a single-choice dialog. The pickers write shared fields (knowledgeCategory, tagStr, status,
 * isOpen), and checkNull reads them when the confirm button is pressed. Because searchPresenter
 * and zhiShiKuPresenter are created in initData, the tag and confirm clicks depend on initData
 * having run first.
 */
package com.selbelia.glcrm.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selbelia.arise.activity.BaseGlassActivity;
import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.JoinKnowLibraryBean;
import com.selbelia.glcrm.bean.KnowStatusBean;
import com.selbelia.glcrm.bean.TagListBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.SearchPresenter;
import com.selbelia.glcrm.presenter.ZhiShiKuPresenter;
import com.selbelia.glcrm.util.SerializeUtil;
import com.selbelia.glcrm.util.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * description: 申请入知识库页面
 */
public class JoinKnowLibraryActivity extends BaseGlassActivity implements View.OnClickListener {

    /**
     * Reassigned by both showBiaoQianDialog and showZhuangTaiDialog, so it always points at the
     * flow layout of whichever dialog was opened last.
     */
    public TagFlowLayout idFlowlayoutSku;


    /**
     * The layout must be set before ButterKnife.bind, and binding must happen before initView,
     * because initView dereferences the bound views and they are null until bound.
     */
    @Override
    protected void initUI() {


        setContentView(R.layout.selvovel_activity_know_library);
        ButterKnife.bind(this);

        initView();
    }

    @BindView(R.id.tool_bar)
    Toolbar toolBar;
    @BindView(R.id.network_connect_error)
    TextView networkConnectError;

    /**
     * Hands the bound network-error label to BaseGlassActivity so the base class can show or hide
     * it.
     */
    @Override
    protected TextView getConnectErrorTextView() {
        return networkConnectError;
    }

    @BindView(R.id.edit_biaoti)
    public EditText editBiaoTi;

    @BindView(R.id.edit_xinghao)
    public EditText editXingHao;

    @BindView(R.id.edit_biaoqian)
    public EditText editBiaoQian;

    /**
     * Displays only the name of the chosen status option; clicking it opens the status dialog, and
     * the value that is actually sent lives in status and isOpen.
     */
    @BindView(R.id.edit_zhuangtai)
    public EditText editZhuangTai;

    @BindView(R.id.edit_jianjie)
    public EditText editJianJie;

    /**
     * Holds the launching intent; the two extras read from it below are null when the caller did
     * not supply them, and they are forwarded unchanged to addKnowledgeJson.
     */
    private Intent intent;
    private String sessionId;
    private String id;

    @BindView(R.id.tv_fangqi)
    public TextView tvFangQi;

    @BindView(R.id.tv_queren)
    public TextView tvQueRen;

    @BindView(R.id.rel_row2)
    public RelativeLayout rel_row2;

    @BindView(R.id.tv_quanzhong)
    public TextView tvQuanZhong;

    @BindView(R.id.edit_quanzhong)
    public EditText editQuanZhong;

    public void initView() {

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        setStatusBarTransparent(toolBar);


        // Every registered view is routed to the single onClick switch below.
        editXingHao.setOnClickListener(this);
        editBiaoQian.setOnClickListener(this);
        editZhuangTai.setOnClickListener(this);
        tvFangQi.setOnClickListener(this);
        tvQueRen.setOnClickListener(this);
        rel_row2.setOnClickListener(this);

        intent = getIntent();
        if (intent != null) {

            sessionId = intent.getStringExtra("sessionId");
            id = intent.getStringExtra("Id");


        }

        // Builds the two status options once per initView call; the dialog shows each name, and
        // the matching status code ("2" or "1") is what gets stored and submitted.
        KnowStatusBean knowStatusBean = new KnowStatusBean();
        knowStatusBean.name = "是";
        knowStatusBean.status = "2";
        KnowStatusBean knowStatusBean1 = new KnowStatusBean();
        knowStatusBean1.name = "否";
        knowStatusBean1.status = "1";
        knowStatusBeanList.add(knowStatusBean);
        knowStatusBeanList.add(knowStatusBean1);
    }


    @Override
    public void initData() {

        searchPresenter = new SearchPresenter();
        // Each click on the tag field triggers getTagInfo, whose success lands here; the result is
        // cast to a list of TagListBean, kept in tagListBeans, and a fresh tag dialog is opened
        // from it.
        searchPresenter.setTabView(new IDataCallBack() {
            @Override
            public void onSuccess(Object result) {
                tagListBeans = (List<TagListBean>) result;

                showBiaoQianDialog(tagListBeans);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

                ToastUtil.showToast(JoinKnowLibraryActivity.this, "获取标签失败，请稍后再试~");
            }

            @Override
            public void onComplete() {

            }
        });


        zhiShiKuPresenter = new ZhiShiKuPresenter();


    }


    private static final int FAILURE = 1;
    private static final int COMPLETED = 0;


    private ZhiShiKuPresenter zhiShiKuPresenter;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.edit_xinghao:
                // Request code 1 must match the check in onActivityResult, otherwise the chosen
                // category is ignored.
                Intent intent = new Intent(JoinKnowLibraryActivity.this, ClassificationActivity.class);
                intent.putExtra("joinKnow", "1");
                startActivityForResult(intent, 1);

                break;
            case R.id.edit_biaoqian:

                // The fetched tags arrive through the IDataCallBack registered on searchPresenter
                // in initData.
                searchPresenter.getTagInfo(this);

                break;
            case R.id.edit_zhuangtai:

                showZhuangTaiDialog();

                break;
            case R.id.tv_fangqi:

                // Closes without calling setResult, so the caller does not get RESULT_OK.
                finish();
                break;
            case R.id.tv_queren:

                //必填：标题、权重比例、分类、标签、状态、简介
                checkNull();

                break;
        }
    }

    /**
     * Checks the fields in a fixed order and returns at the first failure after a toast;
     * addKnowledgeJson is reached only when every check passes.
     */
    private void checkNull() {

        // The title and weight are trimmed before the emptiness checks, whereas the summary read
        // further down is not trimmed, so a summary made only of spaces still counts as filled.
        title = editBiaoTi.getText().toString().trim();
        weightEdit = editQuanZhong.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            alertToast("请输入标题", 0);
            return;
        }
        if (TextUtils.isEmpty(weightEdit)) {
            alertToast("请输入权重比例", 0);
            return;
        }
        if (TextUtils.isEmpty(knowledgeCategory)) {
            alertToast("请选择分类", 0);
            return;
        }

        if (tagStr.size() == 0) {
            alertToast("请选择标签", 0);
            return;
        }
        // Joins the selected tag ids with a trailing comma; for example, ids 3 and 7 give "3,7,".
        StringBuffer tagStringBuffer = new StringBuffer();
        for (TagListBean t : tagStr) {
            tagStringBuffer.append(t.id + ",");
        }

        LogUtil.i("JoinKnowLibraryActivity", "status:" + status);
        // status stays null until an option is tapped in the status dialog, so this branch fires
        // when no status was chosen.
        if (TextUtils.isEmpty(status) && status == null) {
            alertToast("请选择状态", 0);
            return;
        }

        summary = editJianJie.getText().toString();

        LogUtil.i("JoinKnowLibraryActivity", "summary:" + summary.length());

        if (TextUtils.isEmpty(summary) || summary == null || summary.length() == 0) {

            alertToast("请填写简介", 0);
            return;
        }

        // The length limits run only after all required fields are present: the title may have at
        // most 70 characters and the summary at most 500.
        if (title.length() > 70) {
            alertToast("标题字数过长，长度限制为70字以内", 0);
            return;

        }
        if (summary.length() > 500) {
            alertToast("简介字数过长，长度限制为500字以内", 0);
            return;

        }
        // This counts characters in the field rather than parsing a number, so "100" passes and
        // "1000" is rejected.
        if (editQuanZhong.length() > 3) {
            alertToast("权重比例超过范围，请重新输入", 0);
            return;

        }


        // The progress indicator shown here is hidden again on both the success path and the error
        // path of the callback.
        showProgress();
        zhiShiKuPresenter.addKnowledgeJson(context, sessionId, title, knowledgeCategory
                , summary, isOpen, tagStringBuffer.toString(), id, weightEdit, new IDataCallBack() {
                    @Override
                    public void onSuccess(Object result) {

                        hideProgress();

                        // The raw result is stringified and parsed as JSON; a null bean (a failed
                        // parse) or any code other than 0 takes the failure branch.
                        JoinKnowLibraryBean joinKnowLibraryBean = SerializeUtil.fromJson(String.valueOf(result),
                                JoinKnowLibraryBean.class);
                        if (joinKnowLibraryBean != null && joinKnowLibraryBean.code == 0) {

                            // The toast, setResult and finish are posted to the main thread
                            // whatever thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    ToastUtil.showToast(JoinKnowLibraryActivity.this, "转入知识库成功");
                                    // RESULT_OK tells the launching screen that the record was
                                    // filed.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });


                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    ToastUtil.showToast(JoinKnowLibraryActivity.this, "转入知识库失败");
                                }
                            });

                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                        hideProgress();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                ToastUtil.showToast(JoinKnowLibraryActivity.this, "转入知识库失败");

                            }
                        });

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Category id taken from the picker's "childId" extra; it stays null until a category is
     * chosen, which blocks submission.
     */
    private String knowledgeCategory;
    private String summary;
    /**
     * Status code that is submitted; it is set to the same value as status when an option is
     * tapped.
     */
    private String isOpen;
    private String tagId;
    private String knowledgeCategoryName;
    private String title;
    private String weightEdit;

    private List<KnowStatusBean> knowStatusBeanList = new ArrayList<>();


    /**
     * Only request code 1 with RESULT_OK and non-null data updates the category; a cancelled
     * picker leaves the earlier choice and text in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            knowledgeCategory = data.getStringExtra("childId");
            knowledgeCategoryName = data.getStringExtra("CHILD_NAME");

            editXingHao.setText(knowledgeCategoryName);

        }

    }

    /**
     * Shared by both dialogs and replaced each time either one opens.
     */
    private TagAdapter tagAdapter;

    private SearchPresenter searchPresenter;
    private List<TagListBean> tagListBeans = new ArrayList<>();
    /**
     * Mirrors the current selection in the tag dialog and is read by checkNull; it survives after
     * the dialog closes.
     */
    private List<TagListBean> tagStr = new ArrayList<>();
    private String status;

    /**
     * Opens a bottom, full-width dialog listing tagList in a flow layout; changes in the selection
     * update tagStr, and the close button writes the selected names into editBiaoQian.
     */
    private void showBiaoQianDialog(List<TagListBean> tagList) {

        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        final View view = View.inflate(this, R.layout.selvovel_choose_sku_dialog, null);
        dialog.setContentView(view);

        // Dismissing by tapping outside skips the close handler, so tagStr keeps the selection
        // while the tag field text is left unchanged.
        dialog.setCanceledOnTouchOutside(true);

        idFlowlayoutSku = (TagFlowLayout) view.findViewById(R.id.id_flowlayout_sku);
        TextView textView = (TextView) view.findViewById(R.id.iv_close);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Names are joined with commas and the final comma is cut off, so tags A and B
                // become "A,B"; an empty selection writes an empty string.
                if (tagStr != null) {
                    StringBuilder mTodayTaskListSb = new StringBuilder();
                    for (TagListBean t : tagStr) {

                        mTodayTaskListSb.append(t.name).append(",");
                    }

                    String todayTaskListBeans = "";
                    if (tagStr != null && tagStr.size() > 0) {
                        todayTaskListBeans = mTodayTaskListSb.substring(0, mTodayTaskListSb.length() - 1);
                    }
                    editBiaoQian.setText(todayTaskListBeans);
                    dialog.dismiss();
                }

            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        final LayoutInflater mInflater = LayoutInflater.from(this);
        tagAdapter = new TagAdapter<TagListBean>(tagList) {


            @Override
            public View getView(FlowLayout parent, int position, TagListBean s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.selvovel_item_tv2,
                        idFlowlayoutSku, false);

                tv.setText(s.name);

                return tv;
            }
        };

        // The flow layout limits the selection to five tags.
        idFlowlayoutSku.setMaxSelectCount(5);
        idFlowlayoutSku.setAdapter(tagAdapter);
        idFlowlayoutSku.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // tagStr is cleared and then refilled from the selected positions, which index
                // into tagList, so it always equals the current selection rather than growing with
                // each change.
                tagStr.clear();

                Iterator<Integer> iterator = selectPosSet.iterator();


                while (iterator.hasNext()) {

                    int i = iterator.next();
                    tagStr.add(tagList.get(i));
                }

            }
        });

        idFlowlayoutSku.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                return true;
            }
        });

    }


    /**
     * Opens a bottom dialog offering the status options built in initView; tapping one stores its
     * code in status and isOpen, shows its name in editZhuangTai and closes the dialog.
     */
    private void showZhuangTaiDialog() {

        final Dialog dialog = new Dialog(this, R.style.DialogTheme);

        final View view = View.inflate(this, R.layout.selvovel_choose_sku_dialog4, null);

        dialog.setContentView(view);

        idFlowlayoutSku = (TagFlowLayout) view.findViewById(R.id.id_flowlayout_sku);

        ImageView textView = (ImageView) view.findViewById(R.id.iv_close);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        final LayoutInflater mInflater = LayoutInflater.from(this);

        tagAdapter = new TagAdapter<KnowStatusBean>(knowStatusBeanList) {


            @Override
            public View getView(FlowLayout parent, int position, KnowStatusBean s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.selvovel_item_tv2,
                        idFlowlayoutSku, false);
                tv.setText(s.name);

                isOpen = status;

                return tv;
            }
        };

        // Only one status can be selected at a time.
        idFlowlayoutSku.setMaxSelectCount(1);
        idFlowlayoutSku.setAdapter(tagAdapter);
        idFlowlayoutSku.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });

        idFlowlayoutSku.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // The position indexes knowStatusBeanList, so position 0 stores "2" and position 1
                // stores "1".
                status = knowStatusBeanList.get(position).status;
                isOpen = status;
                editZhuangTai.setText(knowStatusBeanList.get(position).name);
                dialog.dismiss();

                return true;
            }

        });

    }

    /**
     * Releases the submission presenter when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (zhiShiKuPresenter != null) {
            zhiShiKuPresenter.destory();
        }
    }
}
