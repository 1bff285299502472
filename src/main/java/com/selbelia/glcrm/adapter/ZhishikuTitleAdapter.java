/*
 * Shows a row of top-level category names and marks the selected one, at index pos, with blue text
 * and a visible indicator view, while the others get grey text and a hidden indicator. The host
 * learns of clicks through OnItemClickListener and moves the selection by calling updateStatus,
 * which stores the new index and rebinds every row.
 */
package com.selbelia.glcrm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.KnowLedgeCategoryBean;
import com.selbelia.glcrm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ZhishikuTitleAdapter extends RecyclerView.Adapter<ZhishikuTitleAdapter.ViewHolder> {
    private List<KnowLedgeCategoryBean.DataBean> knowLedgeCategoryBeans = new ArrayList<>();
    private Context context;
    private int pos;

    public ZhishikuTitleAdapter(Context context, List<KnowLedgeCategoryBean.DataBean> beans, int pos) {
        this.context = context;
        this.knowLedgeCategoryBeans = beans;
        this.pos = pos;
    }

    @NonNull
    @Override
    public ZhishikuTitleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.selvovel_item_know_title, parent, false);
        return new ZhishikuTitleAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ZhishikuTitleAdapter.ViewHolder holder, final int position) {
        // Both branches set the style because holders are recycled; for example, with pos 2, row 2
        // gets #4A90E2 and rows 0, 1 and 3 get #444444.
        if (pos == position) {
            holder.tv_1.setTextColor(Color.parseColor("#4A90E2"));
            holder.view_1.setVisibility(View.VISIBLE);
        } else {
            holder.tv_1.setTextColor(Color.parseColor("#444444"));
            // INVISIBLE rather than GONE keeps the indicator's space in the layout.
            holder.view_1.setVisibility(View.INVISIBLE);
        }
        holder.tv_1.setText(StringUtil.checkNull2(knowLedgeCategoryBeans.get(position).name));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Runs before the restyling below, so a listener that calls
                    // updateStatus(position) has already moved pos by the time the check runs.
                    onItemClickListener.OnItemClick(position);
                }

                // Compares with pos as it stands after the callback, so the clicked row turns blue
                // here only if the listener selected it.
                if (pos == position) {
                    holder.tv_1.setTextColor(Color.parseColor("#4A90E2"));
                    holder.view_1.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_1.setTextColor(Color.parseColor("#444444"));
                    holder.view_1.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return knowLedgeCategoryBeans == null ? 0 : knowLedgeCategoryBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_1;
        public View view_1;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_1 = itemView.findViewById(R.id.tv_1);
            view_1 = itemView.findViewById(R.id.view_1);
        }
    }

    public OnItemClickListener onItemClickListener;

    //定义一个点击事件的接口
    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    //向外暴露一个设置监听的方法
    public void setOnItemClickListener(ZhishikuTitleAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void updateStatus(int position) {
        // Accepts any int; a value that matches no row leaves every row unselected.
        pos = position;
        notifyDataSetChanged();
    }
}
