/*
 * A RecyclerView adapter that lists the names of the child categories of the entry at index pos in
 * data. flashData switches to another entry's children and rebinds every row. A click on a row
 * sends its position and its child bean to the listener set through setItemClickListener, if there
 * is one.
 */
package com.selbelia.glcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.KnowLedgeCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class ZhiShiKuThreeAdapter extends RecyclerView.Adapter<ZhiShiKuThreeAdapter.ThreeViewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    private List<KnowLedgeCategoryBean.DataBean> datas = new ArrayList<>();
    private List<KnowLedgeCategoryBean.DataBean.ChildsBean> secondList = new ArrayList<>();
    private int pos = 0;

    public ZhiShiKuThreeAdapter(Context context, List<KnowLedgeCategoryBean.DataBean> data, int pos) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.datas = data;
        // A pos outside data makes List.get throw IndexOutOfBoundsException; a null childs list is
        // allowed, because getItemCount treats it as empty.
        this.secondList = data.get(pos).childs;
        this.pos = pos;

    }

    public void flashData(List<KnowLedgeCategoryBean.DataBean> data, int pos) {
        this.datas = data;
        this.secondList = data.get(pos).childs;
        this.pos = pos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ThreeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.selvovel_item_zhishiku_three, parent, false);
        return new ThreeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ThreeViewHolder holder, final int position) {
        holder.tv_name.setText(secondList.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after the row was bound still
                // receives clicks.
                if (itemClickListener != null) {
                    // position is fixed when the row is bound, but the bean is looked up in
                    // secondList at click time, so after flashData it comes from the new list.
                    itemClickListener.OnItemClick(position, secondList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null childs list counts as zero rows.
        return secondList == null ? 0 : secondList.size();
    }

    public static class ThreeViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;

        public ThreeViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);

        }

    }

    private ZhiShiKuThreeAdapter.OnItemClickListener itemClickListener;

    //定义一个点击事件的接口
    public interface OnItemClickListener {
        void OnItemClick(int position, KnowLedgeCategoryBean.DataBean.ChildsBean threeclassfyListBean);
    }

    //向外暴露一个设置监听的方法
    public void setItemClickListener(ZhiShiKuThreeAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
