package com.selbelia.glcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.glcrm.bean.HuiZhenDetailBean;
import com.selbelia.glcrm.util.DateUtil;
import com.selbelia.glcrm.util.StringUtil;

import java.util.List;

/**
 * The user's ended consultations: the experts and when it started; a tap opens the record.
 */
public class EndAdapter extends RecyclerView.Adapter<EndAdapter.ViewHolder> {
    private final Context context;
    private final List<HuiZhenDetailBean.HuiZhenList.ListBean> list;
    private OnItemclickListener itemclickListener;

    public EndAdapter(Context context, List<HuiZhenDetailBean.HuiZhenList.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemclickListener(OnItemclickListener itemclickListener) {
        this.itemclickListener = itemclickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        HuiZhenDetailBean.HuiZhenList.ListBean bean = list.get(position);
        holder.title.setText(StringUtil.checkNull2(bean.expertNames));
        holder.time.setText(DateUtil.getDateToString(bean.startTime));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (itemclickListener != null && at != RecyclerView.NO_POSITION) {
                    itemclickListener.OnItemClick(at, list.get(at));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            time = itemView.findViewById(android.R.id.text2);
        }
    }

    public interface OnItemclickListener {
        void OnItemClick(int position, HuiZhenDetailBean.HuiZhenList.ListBean listBean);
    }
}
