/*
 * Centered popup that lists StopSelectModel entries in a RecyclerView, lets the user pick one, and
 * passes the pick to a callback when the next button is tapped. Items of type 0, type 1 and any
 * other type get three different row layouts, and type-1 rows cannot be selected. The click
 * handler updates the shared selected position and model and refreshes the old and new rows. The
 * binder marks whichever row matches that position. showPopupWindow reloads mData into the adapter
 * each time.
 */
package com.selbelia.crm.transparentService.ui.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.ui.model.StopSelectModel;
import com.selbelia.glcrm.util.ToastUtil;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class Zv02StopSelectWindow extends BasePopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView mTvTitle;
    private RecyclerView mRvList;
    private LinearLayoutManager mLayoutManager;
    private BaseRecyclerAdapter<StopSelectModel> mBaseRecyclerAdapter;
    private TextView mTvNext;

    /**
     * Position of the checked row. It starts at 0 to match the first item, which the constructor
     * takes as the default selection.
     */
    int mSelectPosition = 0;
    /**
     * Optional. Without it, tapping the next button does nothing.
     */
    Zv02StopSelectCallBack mZv02StopSelectCallBack;

    List<StopSelectModel> mData;
    /**
     * Starts as the first item, so tapping next without touching a row delivers item 0.
     */
    StopSelectModel mSelectStopSelectModel;


    public Zv02StopSelectWindow(Context context, List<StopSelectModel> data) {
        super(context);
        this.mData = data;
        // An empty list throws IndexOutOfBoundsException and a null list throws
        // NullPointerException here.
        this.mSelectStopSelectModel = mData.get(0);
        setPopupGravity(Gravity.CENTER);
    }

    public void setSelectCallBack(Zv02StopSelectCallBack callBack) {
        this.mZv02StopSelectCallBack = callBack;
    }

    public interface Zv02StopSelectCallBack {
        void onNext(StopSelectModel model);
    }

    /**
     * position is used directly as an index into mData, the same list the adapter is refreshed
     * with. For example, tapping row 3 while row 0 is checked refreshes rows 0 and 3, so only row
     * 3 shows the check.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StopSelectModel model = mData.get(position);
        // Type-1 rows are ignored and the current selection stays as it is.
        if (model.getType() == 1) {
            return;
        }

        int oldPosition = mSelectPosition;
        mSelectPosition = position;
        mSelectStopSelectModel = model;

        // Both rows are rebound, and the binder compares each position with mSelectPosition to set
        // the check state.
        mBaseRecyclerAdapter.notifyItemChanged(oldPosition);
        mBaseRecyclerAdapter.notifyItemChanged(mSelectPosition);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_zv02_order_stop);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        // 获取到标题部分的TextView
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // 设置粗体效果
        mTvTitle.getPaint().setStrokeWidth(1f);
        // FILL_AND_STROKE with a stroke width thickens the glyphs for a faux-bold look. The 1f
        // width set here is replaced by the 0.9f set at the end of this method.
        mTvTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mTvNext = (TextView) findViewById(R.id.tv_next);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRvList.setLayoutManager(mLayoutManager);

        mBaseRecyclerAdapter = new BaseRecyclerAdapter<StopSelectModel>() {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, StopSelectModel model, int position) {
                TextView mTvTitle = (TextView) findViewById(R.id.tv_title);

                // 设置标题
                holder.text(R.id.tv_title, model.getTitle());

                // Only some row layouts contain tv_check, so the lookup can return null. Rows
                // without it get no check state.
                TextView mTvCheck = (TextView) holder.itemView.findViewById(R.id.tv_check);
                // 不为空，就是模式一（有点对号）
                if (mTvCheck != null) {
                    mTvCheck.setSelected(position == mSelectPosition);
                }
                // 设置点击条目的监听
                holder.setOnItemClickListener(Zv02StopSelectWindow.this);
            }

            @Override
            public int getItemViewType(int position) {
                // The model's type chooses the row layout in onCreateViewHolder.
                return mData.get(position).getType();
            }

            @Override
            public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Type-0 rows are created with a null listener, and type 1 and other types with
                // the adapter's mListener. The binder then sets this window as the item click
                // listener on every holder.
                if (viewType == 0) {
                    SmartViewHolder smartViewHolder = new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_zv02_stop_1, parent, false), null);
                    TextView mTvTitle = (TextView) smartViewHolder.itemView.findViewById(R.id.tv_title);
                    // 设置粗体效果
                    setStrokeWidth(mTvTitle);
                    return smartViewHolder;
                } else if (viewType == 1) {
                    SmartViewHolder smartViewHolder = new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_zv02_stop_2, parent, false), mListener);
                    TextView mTvTitle = (TextView) smartViewHolder.itemView.findViewById(R.id.tv_title);
                    // 设置粗体效果
                    setStrokeWidth(mTvTitle);
                    return smartViewHolder;
                }

                // Any type other than 0 and 1 falls back to the third layout, and its title is not
                // given the stroke.
                return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_zv02_stop_3, parent, false), mListener);
            }
        };

        mRvList.setAdapter(mBaseRecyclerAdapter);


        // 设置粗体效果
        mTvTitle.getPaint().setStrokeWidth(0.9f);
        mTvTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

        mTvNext.setOnClickListener(this);

    }

    /**
     * Applies the same 0.9f faux-bold stroke used for the popup title.
     */
    public void setStrokeWidth(TextView textView) {
        // 设置粗体效果
        textView.getPaint().setStrokeWidth(0.9f);
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Only the next button is registered with this listener. When a callback is set and a model is
     * selected, the model is delivered and the popup dismissed. The toast is shown only when the
     * selected model is null.
     */
    @Override
    public void onClick(View v) {
        if (mZv02StopSelectCallBack != null) {
            if (mSelectStopSelectModel != null) {
                mZv02StopSelectCallBack.onNext(mSelectStopSelectModel);
                dismiss();
            } else {
                ToastUtil.showToast(getContext(), "保养订单暂停需要选择原因");
            }
        }
    }

    @Override
    public void showPopupWindow() {
        // Loading the data before super.showPopupWindow shows the current contents of mData each
        // time the popup opens.
        showData();
        super.showPopupWindow();
    }


    /**
     * Passes mData to the adapter's refresh. The adapter is created in onViewCreated, so this
     * relies on that having run first.
     */
    private void showData() {
        mBaseRecyclerAdapter.refresh(mData);
    }

}
