/*
 * Stand-in for BannerViewPager's (com.zhpan.bannerview 2.x) holder factory.
 */
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder();
}
