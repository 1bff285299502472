/*
 * Root frame for glass-style screens: it inflates l_glass_root into itself, keeps its top, center
 * and bottom containers, and styles the top and bottom bars from XML attributes or from setters.
 * Both constructors call loadLayout and then init, and both methods are overridable. A subclass
 * override therefore runs inside this constructor, before the subclass's own field initializers.
 * loadLayout returns the center container, and that return value is how subclasses reach it, since
 * the field is private. A non-positive height hides a bar and a positive one shows it again.
 */
package com.selvovel.android.library.ui.glass;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvovel.android.library.ui.R;

/**
 * @des 可选悬浮布局大类
 */
public class BaseGlassView extends FrameLayout {
    /**
     * 标题块的布局容器
     */
    protected LinearLayout mTopContainer;
    /**
     *  主体内容填充块的布局容器
     */
    private LinearLayout mCenterContainer;
    /**
     * 操作块的布局容器
     */
    protected FrameLayout mBottomContainer;
    /**
     * 是否悬浮
     */
    private boolean isOverlay;

    public BaseGlassView(Context context) {
        super(context);
        loadLayout(this);
        init(null);
    }

    public BaseGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadLayout(this);
        init(attrs);
    }

    public boolean isOverlay() {
        return isOverlay;
    }

    /**
     * true paints the overlay color. false sets plain black only when no background exists yet, so
     * switching from true to false keeps the overlay color, and a background already given in XML
     * survives.
     */
    public void setOverlayView(boolean isOverlay) {
        this.isOverlay = isOverlay;
        if (isOverlay) {
            setBackgroundResource(R.color.black_010101);
        } else {
            if (getBackground() == null) {
                setBackgroundResource(R.color.black);
            }
        }
    }

    public void setStatusBarColor(int color) {
        mTopContainer.setBackgroundColor(color);
    }

    /**
     * The height is in pixels. A value of 0 or less sets GONE so the bar takes no space, while
     * e.g. 48 shows it 48px tall. This relies on the layout params the bar got when l_glass_root
     * was inflated.
     */
    public void setStatusBarHeight(int height) {
        if (height <= 0) {
            mTopContainer.setVisibility(GONE);
        } else {
            ViewGroup.LayoutParams params = mTopContainer.getLayoutParams();
            params.height = height;
            mTopContainer.setLayoutParams(params);
            mTopContainer.setVisibility(VISIBLE);
        }
    }

    public void setBottomBarResource(int bg) {
        mBottomContainer.setBackgroundResource(bg);
    }

    public void setBottomBarColor(int color) {
        mBottomContainer.setBackgroundColor(color);
    }

    /**
     * Same rule as setStatusBarHeight, applied to the bottom bar.
     */
    public void setBottomBarHeight(int height) {
        if (height <= 0) {
            mBottomContainer.setVisibility(GONE);
        } else {
            ViewGroup.LayoutParams params = mBottomContainer.getLayoutParams();
            params.height = height;
            mBottomContainer.setLayoutParams(params);
            mBottomContainer.setVisibility(VISIBLE);
        }
    }

    protected void init(AttributeSet attrs) {
        // The one-argument constructor passes null, so the bars keep the inflated layout's sizes
        // and colors and setOverlayView is not called.
        if (attrs == null) return;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BaseGlassView);

        // A height of exactly 0 counts as unset, so it cannot hide a bar from XML, but a negative
        // value does. Pixel values are truncated, e.g. 12.7 becomes 12.
        float topHeight = typedArray.getDimension(R.styleable.BaseGlassView_topLayoutHeight, 0);
        if (topHeight != 0) {
            setStatusBarHeight((int) topHeight);
        }
        // A color of 0 counts as unset, so a fully transparent color is skipped.
        int topColor = typedArray.getColor(R.styleable.BaseGlassView_topLayoutColor, 0);
        if (topColor != 0) {
            setStatusBarColor(topColor);
        }
        float bottomHeight = typedArray.getDimension(R.styleable.BaseGlassView_bottomLayoutHeight, 0);
        if (bottomHeight != 0) {
            setBottomBarHeight((int) bottomHeight);
        }
        int bottomColor = typedArray.getColor(R.styleable.BaseGlassView_bottomLayoutColor, 0);
        if (bottomColor != 0) {
            setBottomBarColor(bottomColor);
        }
        // Always applied, with a default of false, which gives a black background when none was
        // set.
        boolean isOverlay = typedArray.getBoolean(R.styleable.BaseGlassView_isOverlay, false);
        setOverlayView(isOverlay);
        typedArray.recycle();
    }

    protected ViewGroup loadLayout(ViewGroup parent) {
        // Views are inflated into parent but looked up from this, so parent must be this or a view
        // inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.l_glass_root, parent);
        mTopContainer = (LinearLayout) findViewById(R.id.id_glass_top_layout);
        mCenterContainer = (LinearLayout) findViewById(R.id.id_glass_center_layout);
        mBottomContainer = (FrameLayout) findViewById(R.id.id_glass_bottom_layout);
        return mCenterContainer;
    }
}
