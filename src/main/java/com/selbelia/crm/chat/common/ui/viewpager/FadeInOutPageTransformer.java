package com.selbelia.crm.chat.common.ui.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Alpha falls linearly with distance from the centre: position -0.25 or 0.25 gives alpha 0.75, and
 * one full page away or more gives 0.
 */
public class FadeInOutPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (position < -1) //the page is left of the left page. 页面移到了viewpager的左侧
            view.setAlpha(0);
        else if (position < 0) // [-1,0]，由0->1逐渐显示.
            view.setAlpha(1 + position);
        else if (position < 1) // [0,1]，由1->0逐渐消失
            view.setAlpha(1 - position);
        else		//the page is right of the right page.页面移到了viewpager的右侧
            view.setAlpha(0);
    }
}
