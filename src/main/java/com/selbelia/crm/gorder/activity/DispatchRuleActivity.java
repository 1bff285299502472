/*
 * Shows the dispatch algorithm result for one pre-order as a single card in a refreshable list.
 * initData reads a PreOrderData through ActivityUtils.getData and closes the screen when it or its
 * AlgorithmInfo is missing. initView sets the item spacing and starts a refresh, onRefresh wraps
 * that one AlgorithmInfo in a list for the adapter, and onListBindDataViewHolder copies its fields
 * into labelled rows. Load-more is off, so the list never holds more than that one entry.
 */
package com.selbelia.crm.gorder.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilanor.common.YLLineLayout;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.base.BaseListGrabbingActivity;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.model.AlgorithmInfo;
import com.selbelia.crm.gorder.model.PreOrderData;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DispatchRuleActivity extends BaseListGrabbingActivity<AlgorithmInfo> {

    PreOrderData mData;
    /**
     * Bottom gap in pixels under each list item. The 5 is only a starting value: initView replaces
     * it with 10dp converted to pixels before the decoration reads it during layout.
     */
    int itemSpacing = 5;

    @Override
    protected void initData() {
        super.initData();
        mData = ActivityUtils.getData(this, PreOrderData.class);
        // Both checks are needed because onRefresh and the row binding work from getAlgorithmInfo,
        // so a PreOrderData without it leaves nothing to show.
        if (mData == null || mData.getAlgorithmInfo() == null) {
            finish();
            ToastTool.showShortBigToast(this, "数据不能为空");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        itemSpacing = NormalUtils.dip2px(getContext(), 10);
        mRvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only the bottom edge gets spacing, which separates the cards without adding a
                // margin above the first one.
                outRect.set(0, 0, 0, itemSpacing);
            }
        });
        // Starts a refresh pass so the card is filled through onRefresh rather than being bound
        // directly here.
        mSmartRefresh.autoRefresh();
    }

    @Override
    protected boolean needLoadMore() {
        // Returns false because the list is built from one in-memory record and has no further
        // pages to fetch.
        return false;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        List<AlgorithmInfo> list = new ArrayList<>();
        // When the data is missing, the adapter keeps its previous contents instead of being
        // cleared. finishRefresh below still runs in both cases, so the refresh indicator always
        // stops.
        if (mData != null && mData.getAlgorithmInfo() != null) {
            list.add(mData.getAlgorithmInfo());
            mBaseEmptyRecyclerAdapter.refresh(list);
        }
        refreshLayout.finishRefresh();
    }


    @Override
    protected void onListBindDataViewHolder(SmartViewHolder holder, AlgorithmInfo data, int position) {
        // Each YLLineLayout row gets its right-hand text from one AlgorithmInfo getter, so adding
        // a row needs a matching view id in item_grabbing_dispatch_rule.
        YLLineLayout.getView(holder.itemView, R.id.yLLL_dispatchType).setRightText(data.getAlgType());
        YLLineLayout.getView(holder.itemView, R.id.yLLL_workTime).setRightText(data.getExpectCompleteTime());
        YLLineLayout.getView(holder.itemView, R.id.yLLL_site).setRightText(data.getServiceSite());
        YLLineLayout.getView(holder.itemView, R.id.yLLL_navTime).setRightText(data.getNavigationTime());
        // The navigation distance row reads getDistance2, not any other distance field.
        YLLineLayout.getView(holder.itemView, R.id.yLLL_navDis).setRightText(data.getDistance2());
        YLLineLayout.getView(holder.itemView, R.id.yLLL_locationType).setRightText(data.getLocationType());
        YLLineLayout.getView(holder.itemView, R.id.yLLL_updateTime).setRightText(data.getLocTime());
        YLLineLayout.getView(holder.itemView, R.id.yLLL_finishTime).setRightText(data.getTimeToCompletion());
        YLLineLayout.getView(holder.itemView, R.id.yLLL_score).setRightText(data.getScore());
        YLLineLayout.getView(holder.itemView, R.id.yLLL_engineerStatus).setRightText(data.getEngineerStatus());
    }

    @Override
    protected int getContentViewId() {
        // This screen reuses the activity_dispatch_record layout, which must contain the list and
        // refresh views the base class looks up.
        return R.layout.activity_dispatch_record;
    }

    @Override
    protected int getListDataLayoutId(int viewType) {
        return R.layout.item_grabbing_dispatch_rule;
    }

    @Override
    protected String getNavText() {
        return "派单规则";
    }
}
