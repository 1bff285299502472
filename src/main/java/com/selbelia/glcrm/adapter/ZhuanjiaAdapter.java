/*
 * Lists experts, one row per ExpertRankListBean, showing "username(realname)", the skill tag and
 * an online-status icon. onCreateViewHolder looks up the child views once and stores them in the
 * holder, and onBindViewHolder fills them from list at the given position. The constructor keeps a
 * reference to the caller's list, so the adapter shows changes to it only after a notify call. Row
 * clicks are passed by position to the listener set with setItemClickListener.
 */
package com.selbelia.glcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.ExpertRankBean;
import com.selbelia.glcrm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ZhuanjiaAdapter extends RecyclerView.Adapter<ZhuanjiaAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    Context context;
    private List<ExpertRankBean.ExpertRankListBean> list = new ArrayList<>();

    public ZhuanjiaAdapter(Context context, List<ExpertRankBean.ExpertRankListBean> lists) {
        mInflater = LayoutInflater.from(context);
        this.list = lists;
        this.context = context;
    }

    @NonNull
    @Override
    public ZhuanjiaAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.selvovel_item_zhuanjia, parent, false);
        // Child views are looked up here, once per holder, so each bind only sets their content.
        ZhuanjiaAdapter.ViewHolder viewHolder = new ZhuanjiaAdapter.ViewHolder(view);
        viewHolder.tv_name = view.findViewById(R.id.tv_name);
        viewHolder.imageView = view.findViewById(R.id.imageview);
        viewHolder.imageView1 = view.findViewById(R.id.imageview1);
        viewHolder.tv_content = view.findViewById(R.id.tv_content);
        viewHolder.view = view.findViewById(R.id.view);
        return viewHolder;
    }

    /**
     * A static nested holder, so it keeps no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView imageView;
        ImageView imageView1;
        TextView tv_content;
        ImageView iv_call_phone;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ZhuanjiaAdapter.ViewHolder holder, final int position) {
        // The bean is read once per bind, while the click listener below keeps only the position.
        final ExpertRankBean.ExpertRankListBean bean = list.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked at click time, so one set after binding still gets
                // clicks; it receives the position from this bind.
                if (itemClickListener != null) {
                    itemClickListener.OnItemClick(position);
                }
            }
        });
        // Both username and realname pass through checkNull2.
        holder.tv_name.setText(StringUtil.checkNull2(bean.username) + "(" + StringUtil.checkNull2(bean.realname) + ")");
        // For example, username "abc" and realname "Abc" show as "abc(Abc)" on the line above.
        holder.tv_content.setText(StringUtil.checkNull2(bean.userSkillTag));
        // Status 1 selects selvovel_code, and 0 or 2 select selvovel_unline. Any other value
        // leaves the image untouched, so a recycled row keeps the icon of the row it last showed.
        if (bean.online == 1) {
            holder.imageView1.setImageResource(R.mipmap.selvovel_code);
        } else if (bean.online == 0 || bean.online == 2) {
            holder.imageView1.setImageResource(R.mipmap.selvovel_unline);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list directly.
        return list.size();
    }

    //定义一个点击事件的接口
    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    private ZhuanjiaAdapter.OnItemClickListener itemClickListener;

    public void setItemClickListener(ZhuanjiaAdapter.OnItemClickListener itemClickListener) {
        // Replaces any earlier listener; passing null stops click forwarding, because onClick
        // checks for null.
        this.itemClickListener = itemClickListener;
    }
}
