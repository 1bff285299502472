/*
 * Shows a list of expert entries for a dialog, binding each username and a fixed placeholder logo.
 * Only the last row shows an add control, whose click passes its position to an
 * AddExpertClickListener set by the owner. addData swaps in a new list reference and refreshes
 * every row.
 */
package com.selbelia.glcrm.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.ExpertRankBean;
import com.selbelia.glcrm.util.StringUtil;
import com.selbelia.glcrm.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GongDanDialogAdapter extends RecyclerView.Adapter<GongDanDialogAdapter.ViewHolder> {
    public Context context;
    /**
     * Replaced by the constructor and by addData; the adapter keeps the caller's list reference
     * instead of copying it.
     */
    private List<ExpertRankBean.ExpertRankListBean> rankExpertList = new ArrayList<>();
    private AddExpertClickListener addExpertClickListener;

    public GongDanDialogAdapter(Context context, List<ExpertRankBean.ExpertRankListBean> rankExpertList) {
        this.context = context;
        this.rankExpertList = rankExpertList;
    }

    public void addData(List<ExpertRankBean.ExpertRankListBean> rankExpertList) {
        // Rebinds every row, since the whole list may differ from the previous one.
        this.rankExpertList = rankExpertList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.selvovel_item_gongdan,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // With three entries, only position 2 gets the add control; the other rows hide it with
        // GONE so it takes no space.
        if (rankExpertList != null && position == rankExpertList.size() - 1) {
            holder.linear_add_expert.setVisibility(View.VISIBLE);
            holder.linear_add_expert.setClickable(true);
            // position is captured when the row is bound, so the index reported is the one from
            // that bind.
            holder.linear_add_expert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addExpertClickListener != null) {
                        addExpertClickListener.OnAddExpertClick(position);
                    }
                }
            });
        } else {
            // A hidden row may keep a listener from an earlier bind, but a GONE view receives no
            // clicks.
            holder.linear_add_expert.setVisibility(View.GONE);
        }
        holder.tv_gongdan_name.setText(StringUtil.checkNull2(rankExpertList.get(position).username));
        // The placeholder and the error image are the same logo, so the row shows that logo
        // whether or not the load succeeds.
        Picasso.with(context).load("--").placeholder(R.mipmap.selvovel_enginner_logo).error(R.mipmap.selvovel_enginner_logo).into(holder.iv_gongdan_logo);
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including the last one, which also carries the add control.
        return rankExpertList.size();
    }

    public void setAddExpertClickListener(AddExpertClickListener addExpertClickListener) {
        this.addExpertClickListener = addExpertClickListener;
    }

    public interface AddExpertClickListener {
        void OnAddExpertClick(int position);
    }

    /**
     * A non-static inner class, so holders are created through the adapter instance, as
     * onCreateViewHolder does.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView iv_gongdan_logo;
        public TextView tv_gongdan_name;
        public LinearLayout linear_add_expert;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_gongdan_logo = itemView.findViewById(R.id.iv_gongdan_logo);
            tv_gongdan_name = itemView.findViewById(R.id.tv_gongdan_name);
            linear_add_expert = itemView.findViewById(R.id.linear_add_expert);
        }
    }
}
