/*
 * Shows a scrolling list of knowledge entries, one row per ListBeanKnow, with title, summary,
 * creation time, read count, submitter, up to three category tags and an image loaded with Glide.
 * onCreateViewHolder inflates a row and looks up each child view once into the ViewHolder fields,
 * and onBindViewHolder fills those fields from knowList at the given position. The constructor
 * keeps a reference to the caller's list rather than copying it, and setData refills that same
 * list before asking RecyclerView to rebind. A click on a row is passed to the OnItemClickLitener
 * if one was set before that row was bound.
 */
package com.selbelia.glcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.KnowListBean;
import com.selbelia.glcrm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ZhiShiAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this initial list with its argument, so the adapter shares the
     * caller's list, and getItemCount and every bind read it directly.
     */
    private List<KnowListBean.ListBeanKnow> knowList = new ArrayList<>();
    private LayoutInflater mInflater;
    Context context;

    public ZhiShiAdapter(Context mContext, List<KnowListBean.ListBeanKnow> mLists) {
        this.knowList = mLists;
        this.context = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Of this interface, the adapter's bind code calls only onItemClick, passing the position the
     * row had when it was bound.
     */
    public static interface OnItemClickLitener {
        void onItemClick(int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Read at bind time, so rows bound while this is null get no click listener from this adapter.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Copies knows before clearing, so knows may be the very list this adapter holds.
     */
    public void setData(List<KnowListBean.ListBeanKnow> knows) {
        knows = new ArrayList<>(knows);
        // Clearing and refilling keeps the same list object, which the constructor's caller may
        // also hold, instead of pointing the field at a new list.
        knowList.clear();
        knowList.addAll(knows);
        // Full refresh, so every visible row is rebound and there are no per-item animations.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = mInflater.inflate(R.layout.selvovel_item_zhichan, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.title = view.findViewById(R.id.title);
        viewHolder.tv_time = view.findViewById(R.id.tv_time);
        viewHolder.tv_num = view.findViewById(R.id.tv_num);
        viewHolder.tv_content = view.findViewById(R.id.tv_content);
        viewHolder.view = view.findViewById(R.id.view);
        viewHolder.iv_url_img = view.findViewById(R.id.iv_url_img);
        viewHolder.title_name = view.findViewById(R.id.title_name);
        viewHolder.tv_type_item1 = view.findViewById(R.id.tv_type_item1);
        viewHolder.tv_type_item2 = view.findViewById(R.id.tv_type_item2);
        viewHolder.tv_type_item3 = view.findViewById(R.id.tv_type_item3);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The last row sets the view child to INVISIBLE, so it keeps its space, and the other rows
        // show it; apart from that, both branches bind the same fields.
        if (position == knowList.size() - 1) {
            if (holder instanceof ViewHolder) {
                ((ViewHolder) holder).view.setVisibility(View.INVISIBLE);
                ((ViewHolder) holder).title.setText(StringUtil.checkNull2(knowList.get(position).title));
                ((ViewHolder) holder).tv_content.setText(StringUtil.checkNull2(knowList.get(position).summary));
                ((ViewHolder) holder).tv_time.setText(StringUtil.checkNull2(knowList.get(position).createdAt));
                ((ViewHolder) holder).tv_num.setText(StringUtil.checkNull2(knowList.get(position).readCount));
                ((ViewHolder) holder).title_name.setText(StringUtil.checkNull2(knowList.get(position).submitterStr));
                //显示知识类别
                ((ViewHolder) holder).tv_type_item1.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).tv_type_item2.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).tv_type_item3.setVisibility(View.VISIBLE);
                // All three tags are first made visible because a recycled holder may still carry
                // GONE from an earlier row, and this branch then hides the unused ones; when
                // checkNull2 returns "--" for categoryPath, all three tags are hidden.
                if (!StringUtil.checkNull2(knowList.get(position).categoryPath).equals("--")) {
                    // With no comma, the whole path goes into the first tag, so "Sales" shows a
                    // single tag.
                    if (!knowList.get(position).categoryPath.contains(",")) {
                        ((ViewHolder) holder).tv_type_item1.setText(knowList.get(position).categoryPath);
                        ((ViewHolder) holder).tv_type_item2.setVisibility(View.GONE);
                        ((ViewHolder) holder).tv_type_item3.setVisibility(View.GONE);
                    } else {
                        // At most three segments are shown: "A,B" fills tags 1 and 2 and hides tag
                        // 3, while "A,B,C,D" shows A, B and C.
                        String[] str = knowList.get(position).categoryPath.split(",");
                        ((ViewHolder) holder).tv_type_item1.setText(str[0]);
                        ((ViewHolder) holder).tv_type_item2.setText(str[1]);
                        if (str.length > 2) {
                            ((ViewHolder) holder).tv_type_item3.setText(str[2]);
                        } else {
                            ((ViewHolder) holder).tv_type_item3.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ((ViewHolder) holder).tv_type_item1.setVisibility(View.GONE);
                    ((ViewHolder) holder).tv_type_item2.setVisibility(View.GONE);
                    ((ViewHolder) holder).tv_type_item3.setVisibility(View.GONE);
                }
                // Glide loads imageUrl in the background into this row's image view, so the
                // picture can appear after the text.
                String imgUrl = knowList.get(position).imageUrl;
                Glide.with(context).load(imgUrl).into(((ViewHolder) holder).iv_url_img);
            }
        } else {
            // Same binding as the last-row branch, except that the view child is made VISIBLE,
            // which undoes INVISIBLE on a holder recycled from a last row.
            if (holder instanceof ViewHolder) {
                ((ViewHolder) holder).view.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).title.setText(StringUtil.checkNull2(knowList.get(position).title));
                ((ViewHolder) holder).tv_content.setText(StringUtil.checkNull2(knowList.get(position).summary));
                ((ViewHolder) holder).tv_time.setText(StringUtil.checkNull2(knowList.get(position).createdAt));
                ((ViewHolder) holder).tv_num.setText(StringUtil.checkNull2(knowList.get(position).readCount));
                ((ViewHolder) holder).title_name.setText(StringUtil.checkNull2(knowList.get(position).submitterStr));
                //显示知识类别
                ((ViewHolder) holder).tv_type_item1.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).tv_type_item2.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).tv_type_item3.setVisibility(View.VISIBLE);
                if (!StringUtil.checkNull2(knowList.get(position).categoryPath).equals("--")) {
                    if (!knowList.get(position).categoryPath.contains(",")) {
                        ((ViewHolder) holder).tv_type_item1.setText(knowList.get(position).categoryPath);
                        ((ViewHolder) holder).tv_type_item2.setVisibility(View.GONE);
                        ((ViewHolder) holder).tv_type_item3.setVisibility(View.GONE);
                    } else {
                        // Same split as in the branch above: str[0] and str[1] fill the first two
                        // tags, and str[2] is used only when there are three or more segments.
                        String[] str = knowList.get(position).categoryPath.split(",");
                        ((ViewHolder) holder).tv_type_item1.setText(str[0]);
                        ((ViewHolder) holder).tv_type_item2.setText(str[1]);
                        if (str.length > 2) {
                            ((ViewHolder) holder).tv_type_item3.setText(str[2]);
                        } else {
                            ((ViewHolder) holder).tv_type_item3.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ((ViewHolder) holder).tv_type_item1.setVisibility(View.GONE);
                    ((ViewHolder) holder).tv_type_item2.setVisibility(View.GONE);
                    ((ViewHolder) holder).tv_type_item3.setVisibility(View.GONE);
                }
                String imgUrl = knowList.get(position).imageUrl;
                Glide.with(context).load(imgUrl).into(((ViewHolder) holder).iv_url_img);
            }
        }
        //如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            // Each bind sets a new listener on itemView, replacing whatever was set there before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is taken from this bind call, so the callback gets the index the
                    // row had when it was last bound.
                    int pos = position;
                    mOnItemClickLitener.onItemClick(pos);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count follows knowList directly, so changes to the shared list are reflected only
        // after a notify call.
        return knowList.size();
    }

    /**
     * One holder per row; onCreateViewHolder fills its fields rather than this constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView tv_time;
        TextView tv_num;
        TextView tv_content;
        TextView title_name;
        TextView tv_type_item1;
        TextView tv_type_item2;
        TextView tv_type_item3;
        ImageView iv_url_img;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
