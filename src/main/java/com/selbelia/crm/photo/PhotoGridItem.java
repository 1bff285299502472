package com.selbelia.crm.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One cell of the album grid: the image's thumbnail with a tick in its corner when chosen.
 */
public class PhotoGridItem extends FrameLayout implements Checkable {
    private final ImageView image;
    private final CheckBox check;

    public PhotoGridItem(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        check = new CheckBox(context);
        check.setClickable(false);
        check.setFocusable(false);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(check, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void SetBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    @Override
    public void setChecked(boolean checked) {
        check.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return check.isChecked();
    }

    @Override
    public void toggle() {
        check.toggle();
    }
}
