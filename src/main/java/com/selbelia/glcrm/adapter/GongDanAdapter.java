/*
 * Lists records as cards in a RecyclerView. Each card shows an order id with a label, the product
 * group, the description and the formatted creation time, plus a status label styled with one
 * fixed color and border. Only one view type exists, so every holder is a QualityViewHolder and
 * the instanceof check in onBindViewHolder always passes. Taps report the bound position through
 * the OnItemClickListener set with setItemClickListener.
 */
package com.selbelia.glcrm.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.GongDanListBean;
import com.selbelia.glcrm.bean.HuiZhenJiLuBean;
import com.selbelia.glcrm.util.DateUtil;
import com.selbelia.glcrm.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GongDanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;

    /**
     * The constructor replaces this with the caller's list. It must not be null, because
     * getItemCount reads its size.
     */
    private List<GongDanListBean.PageBean> infoList=new ArrayList<>();

    private OnItemClickListener itemClickListener;

    public GongDanAdapter(Context context, List<GongDanListBean.PageBean> infoList) {
        this.context = context;
        this.infoList = infoList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v=null;
        // Every viewType inflates the same card layout.
        v= LayoutInflater.from(context).inflate(R.layout.selvovel_item_quality_certificate, parent, false);
        return new QualityViewHolder(v);

    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {


        if (holder instanceof QualityViewHolder) {
            QualityViewHolder viewHolder = (QualityViewHolder) holder;

            String certificateStatus =infoList.get(position).description;
            Type type= new TypeToken<HuiZhenJiLuBean>() {
            }.getType();

            // Text fields pass through StringUtil.checkNull2, while createTime is formatted by
            // DateUtil.formTime7 rather than shown as stored.
            GongDanListBean.PageBean tempData =infoList.get(position);
            ((QualityViewHolder) holder).tv_quality_name.setText("订单号："+StringUtil.checkNull2(tempData.orderId));//工单编号
            ((QualityViewHolder) holder).tv_quality_certificate_number.setText(StringUtil.checkNull2(tempData.productGroup));//产品
            ((QualityViewHolder) holder).tv_quality_startdate.setText(StringUtil.checkNull2(tempData.description));//描述
            ((QualityViewHolder) holder).tv_quality_enddate.setText(DateUtil.formTime7(tempData.createTime));    //创建时间

            int mColor;
            Drawable mDrawable;

            // Every row gets the same text color and border drawable, so the status label looks
            // alike on all rows whatever the record holds.
            mColor=context.getResources().getColor(R.color.tec_pro_status_11);
            mDrawable = context.getResources().getDrawable(R.drawable.llvision_bg_border_white_74a5ff_4dp);
            ((QualityViewHolder) holder).tec_pro_item_status.setTextColor(mColor);
            ((QualityViewHolder) holder).tec_pro_item_status.setBackground(mDrawable);

            // The listener field is read when the card is tapped, so it can be set after binding;
            // the position is the one from this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.OnItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * Finds all five text views once, when the holder is created.
     */
    private class QualityViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_quality_name, tv_quality_certificate_number,
                tv_quality_startdate, tv_quality_enddate,tec_pro_item_status;

        public QualityViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_quality_name = itemView.findViewById(R.id.tv_quality_name);
            tv_quality_certificate_number = itemView.findViewById(R.id.tv_quality_certificate_number);
            tv_quality_startdate = itemView.findViewById(R.id.tv_quality_startdate);
            tv_quality_enddate = itemView.findViewById(R.id.tv_quality_enddate);
            tec_pro_item_status = itemView.findViewById(R.id.tec_pro_item_status);

        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

}
