/*
 * Stand-in for BannerViewPager's (com.zhpan.bannerview 2.x) page holder: a page's layout and how
 * an item fills it.
 */
package com.zhpan.bannerview.holder;

import android.view.View;

public interface ViewHolder<T> {
    int getLayoutId();

    void onBind(View itemView, T data, int position, int size);
}
