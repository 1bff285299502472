/*
 * Bottom popup listing warehouses in a RecyclerView. Each row shows the warehouse name, a colored
 * in-stock or out-of-stock line per matched product, and a check mark on the current selection.
 * The constructor stores the list and finds the preselected warehouse by inventory location.
 * showPopupWindow binds the adapter, layout manager and data before showing. Tapping a row moves
 * the selection and redraws the visible rows. The right button passes the selection to the
 * callback, and both buttons dismiss.
 */
package com.selbelia.crm.gorder.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilanor.commonpopup.view.rv.BaseEmptyRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.gorder.model.GrabbingWareHouse;
import com.selbelia.crm.gorder.model.MatchInfo;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 仓库选择弹框
 */
public class GrabbingSelectWareHouseDialog extends BasePopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RecyclerView mRvList;

    private GrabbingWareHouse mSelectWareHouse;

    private View mTvLeft;
    private View mTvRight;

    private final SelectWareHouseCallback mSelectWareHouseCallback;

    public interface SelectWareHouseCallback {
        void onSubmit(GrabbingWareHouse data);
    }

    /**
     * If several entries share preSelectId's location, the loop keeps the last one. With no match
     * or an empty id, the selection stays null.
     */
    public GrabbingSelectWareHouseDialog(Context context, List<GrabbingWareHouse> allWarehouseList, String preSelectId, SelectWareHouseCallback selectWareHouseCallback) {
        super(context);
        data = allWarehouseList;
        id = preSelectId;
        if (!TextUtils.isEmpty(id)) {
            for (GrabbingWareHouse datum : allWarehouseList) {
                if (id.equals(datum.getInventoryLocation())) {
                    mSelectWareHouse = datum;
                }
            }
        }
        mSelectWareHouseCallback = selectWareHouseCallback;
        setPopupGravity(Gravity.BOTTOM);
    }
    String id;
    List<GrabbingWareHouse> data;
    /**
     * Reads mSelectWareHouse at bind time, so each row shows the selection as of its last redraw.
     */
    BaseEmptyRecyclerAdapter mAdapter = new BaseEmptyRecyclerAdapter<GrabbingWareHouse>() {
        @Override
        protected void onBindDataViewHolder(SmartViewHolder holder, GrabbingWareHouse model, int position) {
            holder.text(R.id.tv_name, model.getInventoryLocationDesc());
            if (model.getMatchInfo() != null) {
                StringBuilder stringBuilder = new StringBuilder();
                int size = model.getMatchInfo().size();
                for (int i = 0; i < size; i++) {
                    MatchInfo matchInfo = model.getMatchInfo().get(i);
                    // A product counts as out of stock when its ordered quantity exceeds its valid
                    // quantity. For example, quantity 5 with valid 3 uses noStr, while 3 with 3
                    // uses haveStr. The product description fills the %s.
                    String format = String.format(matchInfo.getQuantity() > matchInfo.getValidQuantity() ? noStr : haveStr, matchInfo.getOrderedProdDesc());
                    stringBuilder.append(format);
                    // Adds an HTML line break between entries but not after the last one, so three
                    // products give two breaks.
                    if (i != size - 1) {
                        stringBuilder.append("<br/>");
                    }
                }
                holder.text(R.id.tv_detail_info, Html.fromHtml(stringBuilder.toString()));
            } else {
                // Clears the detail text so a reused row does not keep another warehouse's lines.
                holder.text(R.id.tv_detail_info, "");
            }
            // Compares by inventory location rather than object identity, so an equal entry from
            // another list instance still shows as checked.
            holder.select(R.id.v_chk, mSelectWareHouse != null && mSelectWareHouse.getInventoryLocation().equals(model.getInventoryLocation()));
        }

        @Override
        protected int getDataLayoutId(int position) {
            return R.layout.item_dialog_select_warehouse;
        }

        @Override
        protected int getEmptyLayoutId() {
            return R.layout.view_no_data;
        }
    };

    /**
     * Format strings for Html.fromHtml: a colored status word, then the product description in
     * dark text.
     */
    final String noStr = "<font color='#FB7E36'>缺货</font>   <font color='#111111'>%s</font>";
    final String haveStr = "<font color='#1BC96E'>有货</font>   <font color='#111111'>%s</font>";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only records the tapped item; the callback sees it when the right button is pressed.
        mSelectWareHouse = (GrabbingWareHouse) mAdapter.get(position);
        mAdapter.notifyVisibleItem(mLayoutManager);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }

    RecyclerView.LayoutManager mLayoutManager;

    /**
     * setV picks a vertical list and setH a grid with spanCount columns. Call one of them before
     * showing, because initData falls back to a vertical list only when none was set.
     */
    public GrabbingSelectWareHouseDialog setV() {
        mLayoutManager = new LinearLayoutManager(getContext());
        return this;
    }

    public GrabbingSelectWareHouseDialog setH(int spanCount) {
        mLayoutManager = new GridLayoutManager(getContext(), spanCount);
        return this;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_grabbing_select_warehouse);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        mRvList = (RecyclerView) findViewById(R.id.rv_popup_list);
        mTvLeft = findViewById(R.id.tv_left);
        mTvRight = findViewById(R.id.tv_right);
        // Both buttons route to onClick below.
        setViewClickListener(this, mTvLeft, mTvRight);
    }

    private void initData() {
        // Does nothing until onViewCreated has found the RecyclerView.
        if (mRvList != null) {
            if (mLayoutManager == null) {
                setV();
            }
            mRvList.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this);
            mRvList.setLayoutManager(mLayoutManager);
            // Hands the adapter the list given to the constructor.
            mAdapter.refresh(data);
        }
    }

    @Override
    public void showPopupWindow() {
        if (mAdapter != null) {
            initData();
            super.showPopupWindow();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right button confirms, and its callback may receive null if nothing was ever
        // selected. Every other click, including the left button, only dismisses.
        if (v.getId() == R.id.tv_right) {
            if (mSelectWareHouseCallback != null) {
                mSelectWareHouseCallback.onSubmit(mSelectWareHouse);
            }
        }
        dismiss();
    }
}
