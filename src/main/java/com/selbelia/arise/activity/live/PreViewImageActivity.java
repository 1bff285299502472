/*
 * Shows one image full screen, taken from the "path" extra and loaded with Glide into a
 * ZoomImageView over a black background. A progress dialog covers the load and closes on either
 * outcome, and a tap on the image closes the screen.
 */
package com.selbelia.arise.activity.live;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selbelia.arise.activity.BaseActivity;
import com.selbelia.arise.view.ZoomImageView;
import com.selbelia.crm.R;

public class PreViewImageActivity extends BaseActivity {

    private ZoomImageView mImageView;
    @Override
    protected void initUI() {
        // Hides the status bar and paints the navigation bar black to match the placeholder.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        setContentView(R.layout.selvovel_activity_image);
        mImageView = findViewById(R.id.iv_pic);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        String path = getIntent().getStringExtra("path");
        // The dialog stays up until onResourceReady or onLoadFailed closes it.
        showProgressDialog(getString(R.string.image_loading));
        // centerInside scales the image down to fit without cropping, and the black color shows
        // until the drawable arrives.
        RequestOptions options = new RequestOptions()
                .centerInside()
                .placeholder(R.color.black);
        Glide.with(this).load(path)
                .apply(options)
                .into(new ImageViewTarget<Drawable>(mImageView) {
            @Override
            protected void setResource(Drawable resource) {
                mImageView.setImageDrawable(resource);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
                closeDialog();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                closeDialog();
            }
        });
    }

}
