/*
 * Shows categories as tiles, each with a Picasso-loaded icon and a name. Every tile is sized so
 * that five fit across the screen width less 28dp. The width is worked out once in the constructor
 * and applied to every view created. An optional listener gets both taps and long presses, with
 * the row's current layout position.
 */
package com.selbelia.glcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.KnowLedgeCategoryBean;
import com.selbelia.glcrm.util.DipUtils;
import com.selbelia.glcrm.util.PhoneUtils;
import com.selbelia.glcrm.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<KnowLedgeCategoryBean.DataBean> knowLedgeCategoryBeanslist;
    private Context context;

    /**
     * Tile width in pixels, shared by every created row.
     */
    private int widthPx;

    private GalleryAdapter.OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(GalleryAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public GalleryAdapter(Context context, List<KnowLedgeCategoryBean.DataBean> datas) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.knowLedgeCategoryBeanslist = datas;
        int screenRelatedWidth = PhoneUtils.getScreenRelatedWidth(context);
        int dipPadding = DipUtils.dip2px(context, 28.0F);
        // Integer division drops the remainder: for example, a width of 1080 and a padding of 84
        // give 996 / 5 = 199 pixels.
        widthPx = (screenRelatedWidth - dipPadding) / 5;
    }

    @Override
    public int getItemCount() {
        // The list is held as given and must not be null.
        return knowLedgeCategoryBeanslist.size();
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.selvovel_item_rv, parent, false);
        // The cast succeeds only when the RecyclerView uses a StaggeredGridLayoutManager, since
        // the parent builds these layout params during inflation.
        final StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        lp.width = widthPx;
        view.setLayoutParams(lp);
        GalleryAdapter.ViewHolder viewHolder = new GalleryAdapter.ViewHolder(view);
        viewHolder.mImg = (ImageView) view
                .findViewById(R.id.image_name);
        viewHolder.mTxtname = (TextView) view
                .findViewById(R.id.tv_name);

        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mTxtname;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * 设置值
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        String iconImage = knowLedgeCategoryBeanslist.get(i).icon;

        String iconImageUrl = null;

        // An empty icon leaves the URL null, which Picasso treats as no request, and the
        // placeholder is shown.
        if(!StringUtil.isEmpty(iconImage)){
            iconImageUrl = iconImage;

        }


        Picasso.with(context)
                .load(iconImageUrl)
                .placeholder(R.mipmap.selvovel_fragment_home_qiye)
                .error(R.mipmap.selvovel_fragment_home_qiye)
                .into(viewHolder.mImg);

        viewHolder.mTxtname.setText(knowLedgeCategoryBeanslist.get(i).name);

        // Listeners are attached only if one is set when the row binds, so setOnItemClickLitener
        // must be called before rows are shown.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // follows later moves of the row.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }

            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(viewHolder.itemView,
                            pos);
                    // Returning false leaves the long press unconsumed, so the touch can still end
                    // in a click.
                    return false;
                }
            });
        }


    }

    public interface OnItemClickLitener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

    }
}
