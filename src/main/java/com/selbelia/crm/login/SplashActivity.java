/*
 * Runs a swipeable guide of four full-screen images with a row of dot indicators and a highlight
 * dot that slides in step with the pager. The images are decoded once up front into ImageViews,
 * which the adapter adds and removes by position. The dot spacing is measured after the first
 * layout and then sets the highlight's margin on every scroll. The last page swaps the skip
 * control for a home button, and both finish the activity.
 */
package com.selbelia.crm.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.gorder.utils.StatusBarUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏页面欢迎页面
 */
public class SplashActivity extends BastActivity implements View.OnClickListener {

    /**
     * Page order and count come from this array; the adapter, the dot row and the last-page check
     * all use its length.
     */
    private int[] images = {R.drawable.guide_salesmanage, R.drawable.guide_servicemanage, R.drawable.guide_globaldeploy, R.drawable.guide_financing};
    private Context context;
    private ViewPager viewPager;
    private List<ImageView> imageViews;
    private LinearLayout li;
    private RelativeLayout rl;
    private ImageView red_Iv;
    /**
     * Pixel distance between neighbouring dots. It stays 0 until the first layout pass measures
     * it, so a scroll before then leaves the highlight at margin 0.
     */
    private int left;
    private Button btn_home;
    View tv_jump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StatusBarUtils.setTransparent(this);
        context = this;
        viewPager = findViewById(R.id.viewPager);
        li = (LinearLayout) findViewById(R.id.linear);
        rl = (RelativeLayout) findViewById(R.id.rl);

        btn_home = (Button) findViewById(R.id.btn_home);
        tv_jump = findViewById(R.id.tv_jump);
        tv_jump.setOnClickListener(this);
        btn_home.setOnClickListener(this);
        viewPager.setAdapter(new MyAdapter());

        imageViews = new ArrayList<>();

        //读取原始的大小的时候避免OOM
        BitmapFactory.Options options = new BitmapFactory.Options();
        //每一个像素点选择较少的颜色构成，节约内存的一种方案
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        //系统会在我们空间不足的时候自动将它回收掉
        options.inPurgeable = true;
        //可以共享，当这个大图片没有在用的时候，可以在下一个界面使用
        options.inInputShareable = true;

        // The RGB_565 option stores 2 bytes per pixel instead of 4 for ARGB_8888, halving each
        // decoded image; one options object serves every decode in this loop.
        for (int i = 0; i < images.length; i++) {
            //初始化一个ImageView对象
            ImageView iv = new ImageView(this);
            //设置imageView图片
            //第二个参数指定图片的属性，若不需要，可以直接传空值
            Bitmap bitmap = null;
            // If decoding fails the bitmap stays null and the page gets an empty BitmapDrawable,
            // so the pager still has one view per image.
            try (InputStream is = getResources().openRawResource(images[i])) {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } catch (IOException ignored) {
            }
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            iv.setImageDrawable(drawable);

            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(iv);

            ImageView image = new ImageView(this);
            image.setImageResource(R.drawable.splash_dot_normal);

            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every dot after the first gets a 20 px left margin, so the measured spacing is one
            // dot's width plus 20.
            if (i > 0) {
                para.leftMargin = 20;
            }
            image.setLayoutParams(para);
            li.addView(image);
        }

        // The highlight goes into the RelativeLayout, not the dot row, so it is placed by its
        // leftMargin alone.
        red_Iv = new ImageView(this);
        red_Iv.setImageResource(R.drawable.splash_dot_select);
        rl.addView(red_Iv);
        //为了获取到left，必须等到第1个和第2个点已经形成，需要使用Viewtreeobserver

        ViewTreeObserver viewTreeObserver = red_Iv.getViewTreeObserver();
        // Child positions are 0 until laid out, so the spacing is read in the first global layout
        // callback and the listener is then removed so it runs once. The calculation needs at
        // least two dots, which the four images supply.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            /**
             *  回调的方法，视图界面树状图发生改变的时候调用，一旦重新布局一旦在绘制一次。
             */
            @Override
            public void onGlobalLayout() {
                //要在这个地方获取到left
                left = li.getChildAt(1).getLeft() - li.getChildAt(0).getLeft();
                System.out.println("left为" + left);

                red_Iv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        //页面滑出监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //页面滑动事件
            /**
             * @param position viewpager当前的下标
             * @param positionOffset  滑动的进度（不考虑position的下标）
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                System.out.println(positionOffset);
                RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) red_Iv.getLayoutParams();
                // Example: with left = 60, position 1 and offset 0.5, the margin is 1*60 + 60*0.5
                // = 90, halfway between the second and third dots.
                para.leftMargin = (int) (position * left + left * positionOffset);
                red_Iv.setLayoutParams(para);
            }

            //页面选中事件
            @Override
            public void onPageSelected(int position) {
                //页面选中之后调用的方法,此处为最后一个页面，显示跳转按钮
                if (position == images.length - 1) {
                    btn_home.setVisibility(View.VISIBLE);
                    tv_jump.setVisibility(View.GONE);
                }else {
                    btn_home.setVisibility(View.GONE);
                    tv_jump.setVisibility(View.VISIBLE);
                }
            }

            /**
             * 状态改变的回调
             */
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_home:
            case R.id.tv_jump:
                finish();
                break;
        }
    }


    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position reuses its prebuilt ImageView, so a view is in the container only
            // while the pager holds that page; destroyItem removes it so it can be added again
            // later.
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * @return 判断key
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by the view itself, matching what instantiateItem returns.
            return view == object;
        }
    }
}
