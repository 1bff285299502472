/*
 * Panel that lists orders related to a current order and lets the user check some or all of them
 * for a batch accept or batch arrival. The type, read from a layout attribute or given to setType,
 * picks the button and header text and is passed to the adapter. Views and the adapter are only
 * created in onFinishInflate, so setType and the click-listener setters need inflation to have
 * finished. Callers set the current order id, then drive the panel with onLoadStart, then
 * onLoadData or onLoadError. The tip line shows the total order count and the checked count, and
 * getCheckedOrderList adds the current order to the adapter's checked orders.
 */
package com.selbelia.crm.transparentService.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.ui.adapter.BottomDialogListOrderAdapter;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;

import java.util.List;

public class BottomDialogView extends LinearLayout {

    /**
     * Any type value other than TYPE_ACCEPT is shown as arrival, since setType and onFinishInflate
     * test only for TYPE_ACCEPT.
     */
    public static int TYPE_ACCEPT = 1;
    public static int TYPE_ARRIVAL = 2;
    private static final String TAG = "BottomDialogView";

    /**
     * Stays TYPE_ACCEPT for the one-argument constructor, which reads no attributes.
     */
    private int mType = BottomDialogView.TYPE_ACCEPT;

    private RecyclerView orderListView;
    private BottomDialogListOrderAdapter mAdapter;
    private TextView headerTipsTv;
    private TextView leftBtnTv;
    private TextView rightBtnTv;
    private ProgressBar mProgressBar;
    private String currentOrderId; // 接单已车批量的订单,不可为空
    private ServiceOrder currentOrder; // 当前工单
    private AppCompatCheckBox allCheckbox; // 全选
    private TextView abnormalTv;  // 异常提醒
    /**
     * This is the caller's own list, not a copy: onLoadData reorders it in place and onLoadStart
     * clears it.
     */
    private List<ServiceOrder> relatedOrderList;
    private TextView allCheckTipTv;


    public BottomDialogView(Context context) {
        super(context);
    }

    public BottomDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public BottomDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.crm_bottom_dialog_container);
            // Only index 0 of the styleable is read; without it the type keeps its default.
            if (typedArray != null && typedArray.hasValue(0)) {
                mType = typedArray.getInteger(0, BottomDialogView.TYPE_ACCEPT);
            }
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    public void setType(int type) {
        mType = type;
        // mAdapter is created in onFinishInflate, so this must run after inflation; without the
        // buttons only the adapter is updated.
        mAdapter.setType(type);
        if (rightBtnTv == null) {
            return;
        }

        if (mType == BottomDialogView.TYPE_ACCEPT) {
            rightBtnTv.setText(R.string.batch_accept);
            headerTipsTv.setText(R.string.batch_accept_tips);
        } else {
            rightBtnTv.setText(R.string.arrive_batch);
            headerTipsTv.setText(R.string.batch_arrive_tips);
        }
    }

    public int getType() {
        return mType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftBtnTv = findViewById(R.id.left_btn);
        rightBtnTv = findViewById(R.id.right_btn);
        allCheckbox = findViewById(R.id.all_checked_box);

        // Applies the box's new state to every item, then refreshes the tip counts.
        allCheckbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checkStatus = allCheckbox.isChecked();
                mAdapter.setAllChecked(checkStatus);
                changeToOnLoadedUI();
            }
        });

        allCheckTipTv = findViewById(R.id.select_order_tips);
        // Shows zero total and zero checked until a list is loaded.
        allCheckTipTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.dialog_select_order_tips), 0, 0)));

        orderListView = findViewById(R.id.order_list);
        // onFinishInflate runs after the constructor, so the adapter gets the type already read
        // from attributes.
        mAdapter = new BottomDialogListOrderAdapter(mType);
        abnormalTv = findViewById(R.id.abnormal_tv);
        // Keeps the select-all box matching whether the adapter reports every item checked, and
        // refreshes the counts.
        mAdapter.setOnCheckedItemListener(new BottomDialogListOrderAdapter.OnCheckedItemListener() {
            @Override
            public void onCheckedItemChange(int positionCheckedCount) {
                if (mAdapter.isAllChecked()) {
                    allCheckbox.setChecked(true);
                } else {
                    allCheckbox.setChecked(false);
                }
                changeToOnLoadedUI();
            }
        });
        orderListView.setAdapter(mAdapter);

        mProgressBar = findViewById(R.id.progress_bar);
        headerTipsTv = findViewById(R.id.batch_head_tips_tv);

        if (mType == BottomDialogView.TYPE_ACCEPT) {
            rightBtnTv.setText(R.string.batch_accept);
            headerTipsTv.setText(R.string.batch_accept_tips);
        } else {
            rightBtnTv.setText(R.string.arrive_batch);
            headerTipsTv.setText(R.string.batch_arrive_tips);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public void onLoadStart() {
        // Clearing the held list resets the total shown to 0 while the progress bar is up.
        if( relatedOrderList != null){
            relatedOrderList.clear();
        }
        mProgressBar.setVisibility(VISIBLE);
        orderListView.setVisibility(GONE);
        abnormalTv.setVisibility(GONE);
        changeToOnLoadedUI();
    }

    /*数据发生变化时调用*/
    //所有车辆订单数；选中的订单数
    private void changeToOnLoadedUI() {
        // Re-enables the select-all box; with 5 orders held and 2 checked, 5 and 2 are passed to
        // the tip format.
        allCheckbox.setEnabled(true);
        allCheckTipTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.dialog_select_order_tips),
                relatedOrderList == null ? 0 : relatedOrderList.size(), mAdapter.getAllCheckedSize())));
    }

    private void showLoadedView(boolean isEmpty) {
        mProgressBar.setVisibility(GONE);

        // An empty load swaps the list for the no-data message.
        if (isEmpty) {
            orderListView.setVisibility(GONE);
            abnormalTv.setVisibility(VISIBLE);
            abnormalTv.setText(R.string.no_data_message);
        } else {
            abnormalTv.setVisibility(GONE);
            orderListView.setVisibility(VISIBLE);
        }
    }

    public void onLoadData(final List<ServiceOrder> orderList) {
        boolean isEmpty;
        relatedOrderList = orderList;
        isEmpty = (relatedOrderList == null || relatedOrderList.size() == 0);
        showLoadedView(isEmpty);
        // Returns before the counts refresh, so the tip keeps the values set by the last refresh.
        if (isEmpty) {
            return;
        }
        int currentPos = -1;
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                // currentOrderId must be set before a non-empty list arrives, since equals is
                // called on it.
                if (currentOrderId.equals(orderList.get(i).getOrderId())) {
                    currentPos = i;
                    break;
                }
            }

            // Example: ids A, B, C with current B become B, A, C. If the id is absent,
            // currentOrder keeps its earlier value, null on a first load, and the adapter gets
            // that as the default-checked order.
            if (currentPos >= 0) {
                currentOrder = orderList.get(currentPos);
                orderList.remove(currentPos);
                orderList.add(0, currentOrder);
            }

            mAdapter.setDefaultCheckedOrder(currentOrder);
            mAdapter.setData(orderList);
        }
        changeToOnLoadedUI();
    }

    public List<ServiceOrder> getCheckedOrderList() {
        List<ServiceOrder> checkedList = mAdapter.getCheckedOrderList();
        // The current order is appended after the adapter's checked orders; nothing is added when
        // either is null.
        if (currentOrder != null && checkedList != null) {
            checkedList.add(currentOrder);
        }
        return checkedList;
    }

    public void setCurrentOrderId(String currentOrderId) {
        this.currentOrderId = currentOrderId;
    }

    public void setNegativeClickListener(OnClickListener clickListener) {
        // The buttons are found in onFinishInflate, so both setters need inflation to have
        // finished.
        leftBtnTv.setOnClickListener(clickListener);
    }

    public void setOnPositiveClickListener(OnClickListener positiveClickListener) {
        rightBtnTv.setOnClickListener(positiveClickListener);
    }

    public void onLoadError(String message) {
        // Shows the given message in place of the list; the tip counts are left unchanged.
        mProgressBar.setVisibility(GONE);
        orderListView.setVisibility(GONE);
        abnormalTv.setVisibility(VISIBLE);
        abnormalTv.setText(message);
    }

}
