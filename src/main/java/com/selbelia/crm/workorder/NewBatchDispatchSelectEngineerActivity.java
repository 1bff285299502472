/*
 * Lets the user pick one engineer from a paged server list and returns that engineer, with an
 * optional reassignment reason, to the calling screen. The pull-to-refresh layout drives loading:
 * a refresh or load-more gesture calls loadData, which requests ten engineers from an offset and
 * then either replaces or appends the adapter's rows. Item taps keep at most one row checked and
 * track it in selectEngineer. updateCommitBtnStatus enables both submit buttons only while a row
 * is selected. Either button ends in confirm, which puts the selection into the launching intent
 * and finishes with RESULT_OK.
 */
package com.selbelia.crm.workorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.prilanor.commonpopup.view.rv.BaseEmptyRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.common.dialog.EditTextDialog;
import com.selbelia.crm.gorder.base.BaseStatusBarSetColorActivity;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.http.SimpleHttpObserver;
import com.selbelia.crm.transparentService.ui.adapter.RecyclerViewDivider;
import com.selbelia.crm.workorder.bean.EngineerInfo;
import com.selbelia.crm.workorder.bean.EngineerResp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class NewBatchDispatchSelectEngineerActivity extends BaseStatusBarSetColorActivity implements OnRefreshLoadMoreListener {

    private TextView btnAddCause;
    private TextView btnConfirm;
    private BaseEmptyRecyclerAdapter<EngineerInfo> adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The checked row, compared by reference against adapter items; null means nothing is chosen,
     * and it is reset to null on every refresh because the old row objects are replaced.
     */
    private EngineerInfo selectEngineer;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_engineer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleContent = (TextView) findViewById(R.id.titleContent);
        btnAddCause = (TextView) findViewById(R.id.btnAddCause);
        btnConfirm = (TextView) findViewById(R.id.btnConfirm);
        // The cause button asks for a reason before confirming; the plain confirm button sends an
        // empty reason.
        btnAddCause.setOnClickListener(v -> showCauseDialog());
        btnConfirm.setOnClickListener(v -> confirm(""));
        View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener((v) -> finish());
        titleContent.setText("选择工程师");
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefresh);
        adapter = new BaseEmptyRecyclerAdapter<EngineerInfo>() {
            @Override
            protected void onBindDataViewHolder(SmartViewHolder holder, EngineerInfo model, int position) {
                holder.text(R.id.txtName, model.getName());
                holder.text(R.id.txtTel, model.getTel());
                holder.text(R.id.txtServiceStation, model.getServeBPName());
                holder.select(R.id.itemChk, model.isChecked());
            }

            @Override
            protected int getDataLayoutId(int viewType) {
                return R.layout.item_dispatch_engineer;
            }

            @Override
            protected int getEmptyLayoutId() {
                return R.layout.view_no_data;
            }
        };
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            EngineerInfo item = adapter.getItem(position);
            // Tapping the checked row again unchecks it, and tapping another row moves the check.
            // For example, with row 2 checked, tapping row 5 clears row 2, checks row 5 and stores
            // it; tapping row 5 again leaves nothing selected.
            if (selectEngineer == item) {
                item.setChecked(false);
                selectEngineer = null;
            } else {
                if (selectEngineer != null) selectEngineer.setChecked(false);
                item.setChecked(true);
                selectEngineer = item;
            }
            // Up to two rows change state, so the whole list is rebound rather than a single
            // position.
            adapter.notifyDataSetChanged();
            updateCommitBtnStatus();
        });

        smartRefreshLayout.setOnRefreshLoadMoreListener(this);

        list.setLayoutManager(new LinearLayoutManager(this));
        int dividerHeight = ConvertUtils.dp2px(10);
        int dividerColor = ContextCompat.getColor(this, R.color.whitesmoke);
        list.setAdapter(adapter);
        list.addItemDecoration(new RecyclerViewDivider(NewBatchDispatchSelectEngineerActivity.this, 1, dividerHeight, dividerColor));

        // Starts the first load through onRefresh, so the list fills without a user gesture.
        smartRefreshLayout.autoRefresh();
    }

    private void loadData(boolean isRefresh) {
        // Offset paging: a refresh starts at 0, and a load-more skips as many rows as the adapter
        // reports, so with 20 rows loaded the next request asks for 10 rows starting at 20.
        int skip = isRefresh ? 0 : adapter.getCount();
        ApiRfcRequest.getDispatcherEngineers(skip, 10, new SimpleHttpObserver(null, false) {
            @Override
            protected void handlerResult(String body) {
                Gson gson = new Gson();
                EngineerResp engineerResp = gson.fromJson(body, EngineerResp.class);
                // A null parse result (Gson gives null for an empty body) leaves the list and
                // selection untouched; the indicator is still stopped in onComplete.
                if (engineerResp == null) {
                    return;
                }
                List<EngineerInfo> engineers = engineerResp.getEngineers();
                if (isRefresh) {
                    // Load-more is allowed only when the first page returned rows; a later empty
                    // page does not switch it off here.
                    smartRefreshLayout.setEnableLoadMore(CollectionUtils.isNotEmpty(engineers));
                    selectEngineer = null;
                    updateCommitBtnStatus();
                    adapter.refresh(engineers);
                } else {
                    adapter.loadMore(engineers);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Stops whichever indicator started this request, chosen by the same isRefresh
                // flag that chose the offset.
                if (isRefresh) smartRefreshLayout.finishRefresh();
                else smartRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData(true);
    }

    private void showCauseDialog() {
        EditTextDialog.newInstance(this)
                .title("改派原因")
                .cancelText("取消")
                .hint("请输入改派原因")
                .editOkClickCallBack(text -> {
                    // An empty reason returns false and sends nothing; only a non-empty reason
                    // reaches confirm.
                    if (TextUtils.isEmpty(text)) return false;
                    confirm(text);
                    return true;
                }).show();
    }

    private void updateCommitBtnStatus() {
        // Both submit buttons follow the selection, which keeps confirm from reading a null
        // selectEngineer once a list has loaded.
        boolean enable = selectEngineer != null;
        btnAddCause.setEnabled(enable);
        btnConfirm.setEnabled(enable);
    }

    private void confirm(String reason) {
        // The launching intent is reused as the result, so its original extras come back along
        // with these keys. "pointkey" is the engineer's service station (SRV_BP).
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("name", selectEngineer.getName());
        bundle.putString("mobilenum", selectEngineer.getTel());
        // code carries the engineer's BP id, and reason is empty when the plain confirm button was
        // used.
        bundle.putString("code", selectEngineer.getBpId());
        bundle.putString("reason", reason);
        bundle.putString("pointkey", selectEngineer.getServeBP());
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
