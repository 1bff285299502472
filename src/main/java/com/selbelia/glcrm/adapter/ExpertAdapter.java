/*
 * Renders a list of DataBean entries keyed by llUserId in a RecyclerView. Each row shows a name
 * with a level badge drawn to its right, a skill tag, and a status icon chosen by the online code.
 * The list is held by reference. addItem and refreshItem reorder it in place by llUserId: entries
 * that come online go to the top and entries marked offline go to the end, and then every row is
 * redrawn with notifyDataSetChanged. Row taps report their position through the
 * OnItemClickListener set with setItemClickListener.
 */
package com.selbelia.glcrm.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.OnlineExpertListBean;
import com.selbelia.glcrm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpertAdapter extends RecyclerView.Adapter<ExpertAdapter.ViewHolder> {

    /**
     * The constructor and setList replace this with the caller's own list object, so addItem and
     * refreshItem change that caller's list directly.
     */
    private List<OnlineExpertListBean.DataBean> list = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;

    /**
     * Null until setItemClickListener is called, and taps are ignored while it is null.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Replaces the backing list reference and redraws all rows; later inserts and moves act on the
     * list passed here.
     */
    public void setList(List<OnlineExpertListBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 插入
     * @param item
     */
    public void addItem(OnlineExpertListBean.DataBean item){
        // An entry with a negative type is dropped and the list stays unchanged.
        if(item.type < 0){
            return;
        }
        // item2 is set only when the incoming item is online (1) and a stored entry with the same
        // llUserId is not; the incoming item then replaces the last match at the top.
        OnlineExpertListBean.DataBean item2 = null;
        int matchIndex = -1;
        boolean flag = false;
        // item.llUserId must not be null. If the same llUserId appears more than once, matchIndex ends up
        // at the last match.
        for (int i = 0; i < list.size(); i ++){
            OnlineExpertListBean.DataBean expert = list.get(i);
            if(item.llUserId.equals(expert.llUserId)){
                flag = true;
                matchIndex = i;
                if(item.online == 1 && expert.online != 1){
                    item2 = item;
                }
            }
        }

        // With no match, an online item goes to the top and any other online value goes to the
        // end. For example, with [B, C], an item D with online 0 gives [B, C, D], and with online
        // 1 it gives [D, B, C].
        if(matchIndex == -1){
            if (item.online == 1){
                list.add(0,item);
                notifyDataSetChanged();
            }else {
                list.add(item);
                notifyDataSetChanged();
            }
        }

        // flag is true exactly when matchIndex != -1. A match is rebound even when nothing moved.
        if(flag){
            // Example: with [X, A(online 2)], adding A(online 1) removes index 1 and inserts the
            // new A at 0, giving [A, X]. Without item2 the stored entry is kept and the incoming
            // object is not stored.
            if (item2 != null){
                list.remove(matchIndex);
                list.add(0,item2);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 将指定llUserId实体标记为离线并移到列表末尾
     * @param llUserId
     */
    public void refreshItem(String llUserId){
        // Every entry with this llUserId gets online 2, but only the last match is moved to the
        // end. llUserId must not be null, since equals is called on it.
        OnlineExpertListBean.DataBean item = null;
        int matchIndex = -1;
        for (int i = 0; i < list.size(); i ++){
            OnlineExpertListBean.DataBean currentItem = list.get(i);
            if(llUserId.equals(currentItem.llUserId)){
                // UID匹配则标记为离线
                currentItem.online = 2;
                matchIndex = i;
                item = currentItem;
            }
        }
        // Example: with [A, B, C], refreshItem with A's id gives [B, C, A], and A then shows the
        // idle icon. If nothing matches, the list and the view stay as they are.
        if (matchIndex != -1){
            list.remove(matchIndex);
            list.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the given list itself, so it must not be null: getItemCount and the update methods
     * read it directly.
     */
    public ExpertAdapter(Context context, List<OnlineExpertListBean.DataBean> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ExpertAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Child views are looked up once per holder here, so binding only sets their contents.
        View view = mInflater.inflate(R.layout.selvovel_item_zhuanjia, parent, false);
        ExpertAdapter.ViewHolder holder = new ExpertAdapter.ViewHolder(view);
        holder.tv_name=view.findViewById(R.id.tv_name);
        holder.imageView=view.findViewById(R.id.imageview);
        holder.imageView1=view.findViewById(R.id.imageview1);
        holder.tv_content=view.findViewById(R.id.tv_content);

        holder.view=view.findViewById(R.id.view);

        holder.lytRoot = view.findViewById(R.id.lyt_root);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ExpertAdapter.ViewHolder holder, final int position) {

        // The listener below captures this bind-time position and passes it on when the row is
        // tapped.
        OnlineExpertListBean.DataBean sipExpertInfo = list.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.OnItemClick(position);
                }
            }
        });

        holder.tv_name.setText(StringUtil.checkNull2(sipExpertInfo.realname));
        setNameDrawable(holder.tv_name, sipExpertInfo.level);
        holder.tv_content.setText(StringUtil.checkNull2(sipExpertInfo.userSkillTag));
        holder.imageView1.setImageResource(R.mipmap.selvovel_code);

        // Status icon by online code: 1 uses selvovel_code, 0 and 2 (the value refreshItem sets)
        // use selvovel_user_idle, and any other value uses selvovel_unline.
        if(sipExpertInfo.online == 1){
            holder.imageView1.setImageResource(R.mipmap.selvovel_code);
        }else if(sipExpertInfo.online == 0 || sipExpertInfo.online == 2 ){
            holder.imageView1.setImageResource(R.mipmap.selvovel_user_idle);
        }else{
            holder.imageView1.setImageResource(R.mipmap.selvovel_unline);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lytRoot;
        TextView tv_name;
        ImageView imageView;
        ImageView imageView1;
        TextView tv_content;

        View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void OnItemClick(int position);
    }


    /**
     * Puts a level badge to the right of the name. Only exact matches of the three level strings
     * get their own badge. Null, empty or any other level falls back to selvovel_height1.
     */
    private void setNameDrawable(TextView textView, String level){
        Drawable drawableRight;
        if(TextUtils.isEmpty(level)){
            //普通级别
            drawableRight = context.getResources().getDrawable(R.mipmap.selvovel_height1);
            //这一步必须要做,否则不会显示.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            //右边
            textView.setCompoundDrawables(null, null, drawableRight, null);
            return;
        }
        if(level.equals("首席")){
            drawableRight = context.getResources().getDrawable(R.mipmap.selvovel_chief);
            //这一步必须要做,否则不会显示.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            //右边
            textView.setCompoundDrawables(null, null, drawableRight, null);
        }else
        if(level.equals("高Ⅲ")){
            drawableRight = context.getResources().getDrawable(R.mipmap.selvovel_height3);
            //这一步必须要做,否则不会显示.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            //右边
            textView.setCompoundDrawables(null, null, drawableRight, null);

        }else if(level.equals("高Ⅱ")){
            drawableRight = context.getResources().getDrawable(R.mipmap.selvovel_height2);
            //这一步必须要做,否则不会显示.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            //右边
            textView.setCompoundDrawables(null, null, drawableRight, null);

        }else{
            drawableRight = context.getResources().getDrawable(R.mipmap.selvovel_height1);
            //这一步必须要做,否则不会显示.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            //右边
            textView.setCompoundDrawables(null, null, drawableRight, null);
        }

    }
}
