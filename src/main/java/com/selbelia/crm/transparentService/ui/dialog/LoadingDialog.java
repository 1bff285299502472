/*
 * Shows a fixed-size, centered loading dialog whose image view plays an animated GIF loaded
 * through Glide. The size comes from the constructor or the setters and is read in initView, where
 * a zero width or height falls back to a square of DEFAULT_SIZE_DP. A touch outside the window
 * does not cancel it.
 */
package com.selbelia.crm.transparentService.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;

public class LoadingDialog extends BaseServicePromptDialog {

    /**
     * Window width in pixels. Zero, like a zero height, means "use the default square".
     */
    private int widthPx = 0;
    private int heightPx = 0;
    public static final int DEFAULT_SIZE_DP = 64;

    public LoadingDialog(Context context, int widthPx, int heightPx) {
        super(context);
        this.widthPx = widthPx;
        this.heightPx = heightPx;

    }
    public LoadingDialog(Context context) {
        super(context);

    }

    @Override
    public void initView() {
        setContentView(R.layout.list_loading_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // If either side is zero, both are replaced, so (200, 0) gives the default square rather
        // than a 200-pixel width. The pixel values are written back to the fields, so the getters
        // return them afterwards.
        if (widthPx == 0 || heightPx == 0){
            widthPx = NormalUtils.dip2px(getContext(), DEFAULT_SIZE_DP);
            heightPx = NormalUtils.dip2px(getContext(), DEFAULT_SIZE_DP);
        }
        lp.width = widthPx;
        lp.height = heightPx;

        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        ImageView mImageView = findViewById(R.id.gif_container);
        // Glide decodes the raw resource as an animated GIF into the image view of the layout just
        // set.
        Glide.with(context).asGif().load(R.raw.loading).into(mImageView);
    }

    public int getWidthPx() {
        return widthPx;
    }

    /**
     * Only affects the window if set before initView reads the field.
     */
    public void setWidthPx(int widthPx) {
        this.widthPx = widthPx;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public void setHeightPx(int heightPx) {
        this.heightPx = heightPx;
    }
}
