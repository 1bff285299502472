/*
 * Binds one BannerItem to a banner page for the banner view library. It loads the item's picture
 * URL through Glide into the rounded image, showing a placeholder until the image arrives, and
 * sets the item's title as the caption.
 */
package com.selbelia.crm.index.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selbelia.crm.R;
import com.selbelia.crm.index.bean.BannerItem;
import com.selbelia.glcrm.view.RoundImageView;
import com.zhpan.bannerview.holder.ViewHolder;

public class BannerViewHolder implements ViewHolder {
    @Override
    public int getLayoutId() {
        return R.layout.workbench_banner_item;
    }

    @Override
    public void onBind(View itemView, Object model, int position, int size) {
        RoundImageView imageView = itemView.findViewById(R.id.banner_image);
        TextView textView = itemView.findViewById(R.id.tv_describe);
        // The banner must be fed BannerItem models only; any other type throws ClassCastException
        // here.
        BannerItem bannerItem = (BannerItem) model;
        String bannerSrc = bannerItem.getPic();
        Glide.with(itemView)
                .load(bannerSrc)
                .apply(new RequestOptions().placeholder(R.drawable.place_holder))
                .into(imageView);
        textView.setText(bannerItem.getTitle());
    }
}
