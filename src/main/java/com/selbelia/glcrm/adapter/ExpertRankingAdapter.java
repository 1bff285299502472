/*
 * Shows a ranked list of point totals in a RecyclerView. Each row has a rank badge, a name, a
 * work-order score, a knowledge score and a total, and each value passes through
 * StringUtil.checkNull2 first. The rank comes only from the row position, so the list must already
 * be in ranking order. updateDate swaps in a new list and redraws every row.
 */
package com.selbelia.glcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.ExperListBean;
import com.selbelia.glcrm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家排行榜adapter
 */

public class ExpertRankingAdapter extends RecyclerView.Adapter<ExpertRankingAdapter.ViewHolder> {


    /**
     * The constructor and updateDate replace this with the caller's list. It must not be null,
     * because getItemCount reads its size.
     */
    private List<ExperListBean.PageBean.ListBean> mDatas = new ArrayList<>();

    private Context context;

    public ExpertRankingAdapter(Context context, List<ExperListBean.PageBean.ListBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    /**
     * 更新数据
     *
     * @param mDatas
     *            数据
     */
    public void updateDate(List<ExperListBean.PageBean.ListBean> mDatas) {
        this.mDatas = mDatas;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.selvovel_item_expert_ranking, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExpertRankingAdapter.ViewHolder holder, int position) {
        ExperListBean.PageBean.ListBean data = mDatas.get(position);

        // The first three positions show an image badge with blank text; from the fourth on, the
        // text is the 1-based rank, so position 3 shows "4". Every branch sets both background and
        // text because holders are recycled, and a holder that showed a medal would otherwise keep
        // it on a lower row.
        if (position == 0) {
            holder.tv_num.setBackground(ContextCompat.getDrawable(context, R.mipmap.selvovel_expert_first));
            holder.tv_num.setText("");
        } else if (position == 1) {
            holder.tv_num.setBackground(ContextCompat.getDrawable(context, R.mipmap.selvovel_expert_second));
            holder.tv_num.setText("");
        }else if (position == 2) {
            holder.tv_num.setBackground(ContextCompat.getDrawable(context, R.mipmap.selvovel_expert_third));
            holder.tv_num.setText("");
        } else {
            holder.tv_num.setBackground(null);
            holder.tv_num.setText((position + 1) + "");
        }

        holder.tv_name.setText(StringUtil.checkNull2(data.realname));
        // The first two values get fixed text labels in front; the total is shown without a label.
        holder.tv_consultation.setText("会诊： " + StringUtil.checkNull2(data.workOrderPoints));
        holder.tv_knowledge_base.setText("知识库：" + StringUtil.checkNull2(data.knowledgePoints));
        holder.tv_count.setText(StringUtil.checkNull2(data.totalPoints));

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up its child views once, when the holder is built, so binding only sets their
     * contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView tv_num;
        public TextView tv_name;
        public TextView tv_consultation;
        public TextView tv_knowledge_base;
        public TextView tv_count;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_logo);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_consultation = itemView.findViewById(R.id.tv_consultation);
            tv_knowledge_base = itemView.findViewById(R.id.tv_knowledge_base);
            tv_count = itemView.findViewById(R.id.tv_count);
        }
    }


}
