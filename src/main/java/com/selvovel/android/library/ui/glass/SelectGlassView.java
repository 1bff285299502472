/*
 * Adds a row of selectable text options beneath the prompt content of PromptGlassView. loadLayout
 * creates the row inside the superclass's bottom container and hides it, and init then reads the
 * SelectGlassView XML attributes to style that row. setOptions copies the caller's options, builds
 * one TextView per option and marks the chosen one; setSelected moves the mark, and showSelectMenu
 * and hideSelectMenu toggle the row's visibility. The margin setters and show/hide need loadLayout
 * to have created mMenuLayout first.
 */
package com.selvovel.android.library.ui.glass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovel.android.library.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectGlassView extends PromptGlassView {

    /**
     * Defaults for options and their views, in raw pixels, since they are passed to setTextSize
     * with COMPLEX_UNIT_PX and to LinearLayout.LayoutParams.
     */
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    private static final int DEFAULT_TEXT_SIZE = 24;
    private static final int DEFAULT_TEXT_MARGIN_END = 16;
    private static final int DEFAULT_TEXT_HEIGHT = 64;
    private static final int DEFAULT_TEXT_WITH = 136;
    private static final int DEFAULT_TEXT_WEIGHT = 1;

    /**
     * Row holding one TextView per option, in the same order as mOptions, so child indices are
     * option positions.
     */
    private LinearLayout mMenuLayout;
    private List<GlassOption> mOptions = new ArrayList<>();
    /**
     * Index reported by getSelectedPosition; -1 until options are set, and reset to
     * mDefaultPosition by clearOptions.
     */
    private int mSelectedPosition = -1;
    private int mDefaultPosition;
    private boolean isShowMenu; // no initializer: loadLayout, run by the superclass constructor, sets it

    public SelectGlassView(Context context) {
        super(context);
    }

    public SelectGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each of the four margin setters edits mMenuLayout's existing params in place and reassigns
     * them so the change is applied; the cast needs the params given to the row in loadLayout to
     * be MarginLayoutParams.
     */
    protected void setBottomMarginStart(int margin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mMenuLayout.getLayoutParams();
        layoutParams.setMarginStart(margin);
        mMenuLayout.setLayoutParams(layoutParams);
    }

    protected void setBottomBarMarginEnd(int margin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mMenuLayout.getLayoutParams();
        layoutParams.setMarginEnd(margin);
        mMenuLayout.setLayoutParams(layoutParams);
    }

    protected void setBottomBarMarginTop(int margin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mMenuLayout.getLayoutParams();
        layoutParams.topMargin = margin;
        mMenuLayout.setLayoutParams(layoutParams);
    }

    protected void setBottomBarMarginBottom(int margin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mMenuLayout.getLayoutParams();
        layoutParams.bottomMargin = margin;
        mMenuLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void init(AttributeSet attrs) {
        // The superclass reads its own attributes first; with no attribute set, as in code-only
        // construction, nothing here is styled.
        super.init(attrs);
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SelectGlassView);
        // The background attribute may hold a resource or a literal colour: a resource id wins,
        // otherwise a non-zero colour is used, and 0 leaves the bar unchanged.
        int res = typedArray.getResourceId(R.styleable.SelectGlassView_selectBackgroundColor, 0);
        if (res != 0) {
            setBottomBarResource(res);
        } else {
            int color = typedArray.getColor(R.styleable.SelectGlassView_selectBackgroundColor, 0);
            if (color != 0) {
                setBottomBarColor(color);
            }
        }
        int padding = (int) typedArray.getDimension(R.styleable.SelectGlassView_selectPadding, 0);
        if (padding != 0) {
            // One padding value is applied to all four sides of the title text.
            setTitleTextPadding(padding, padding, padding, padding);
        }
        float marginTop = typedArray.getDimension(R.styleable.SelectGlassView_selectMarginTop, 0);
        if (marginTop != 0) {
            setBottomBarMarginTop((int) marginTop);
        }
        // Defaults are pixels used as-is when the attribute is absent: top 0 (skipped), bottom 13,
        // start and end 24. An explicit 0 also skips the setter, leaving the current margin rather
        // than setting it to 0.
        float marginBottom = typedArray.getDimension(R.styleable.SelectGlassView_selectMarginBottom, 13);
        if (marginBottom != 0) {
            setBottomBarMarginBottom((int) marginBottom);
        }
        float marginStart = typedArray.getDimension(R.styleable.SelectGlassView_selectMarginStart, 24);
        if (marginStart != 0) {
            setBottomMarginStart((int) marginStart);
        }
        float marginEnd = typedArray.getDimension(R.styleable.SelectGlassView_selectMarginEnd, 24);
        if (marginEnd != 0) {
            setBottomBarMarginEnd((int) marginEnd);
        }
        typedArray.recycle();
    }

    @Override
    protected ViewGroup loadLayout(ViewGroup layout) {
        layout = super.loadLayout(layout);
        mMenuLayout = new LinearLayout(getContext());
        mMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The row spans the container's full width and wraps its height.
        mBottomContainer.addView(mMenuLayout, layoutParams);
        isShowMenu = false;
        // INVISIBLE rather than GONE keeps the row's space reserved, so showing it does not shift
        // the layout.
        mMenuLayout.setVisibility(View.INVISIBLE);
        return layout;
    }

    /**
     * 设置选项
     *
     * @param options  选项集合
     * @param position 默认选中
     */
    public void setOptions(List<GlassOption> options, int position) {
        // Clearing first means a null or empty list leaves no options and a selection equal to the
        // previous default.
        this.clearOptions();
        if (options == null || options.size() <= 0) {
            return;
        }
        // Elements are copied into mOptions, so later additions or removals on the caller's list
        // do not affect this view.
        mOptions.addAll(options);
        // position is not range-checked: position 5 with three options marks no view selected, yet
        // getSelectedPosition returns 5.
        mDefaultPosition = position;
        mSelectedPosition = position;
        createOptionView(position);
    }

    public void clearOptions() {
        // Selection falls back to the last default, not -1.
        mSelectedPosition = mDefaultPosition;
        mOptions.clear();
        if (mMenuLayout != null) {
            // The row is hidden before its children are removed; the null check covers calls made
            // before loadLayout has built the row.
            this.hideSelectMenu();
            mMenuLayout.removeAllViews();
        }
    }

    public void setSelected(int position) {
        if (mMenuLayout == null) {
            return;
        }
        int count = mMenuLayout.getChildCount();
        // Out-of-range positions, including any call while the row is empty, are ignored and keep
        // the previous selection.
        if (position < 0 || position >= count) {
            return;
        }
        for (int i = 0; i < mMenuLayout.getChildCount(); i++) {
            // Exactly one child ends up selected, and that state is what a state-list background
            // can use to show the choice.
            mMenuLayout.getChildAt(i).setSelected(i == position);
        }
        mSelectedPosition = position;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public boolean isShowMenu() {
        return isShowMenu;
    }

    public void showSelectMenu() {
        // The flag makes repeated show or hide calls do nothing.
        if (!isShowMenu) {
            isShowMenu = true;
            mMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideSelectMenu() {
        if (isShowMenu) {
            isShowMenu = false;
            mMenuLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void createOptionView(int selectedIndex) {
        int size = mOptions.size();
        for (int i = 0; i < size; i++) {
            GlassOption option = mOptions.get(i);
            TextView view = new TextView(getContext());
            if (option.text != null) {
                view.setText(option.text);
            }

            // backgroundColor is applied directly as a colour value.
            if (option.backgroundColor != 0) {
                view.setBackgroundColor(option.backgroundColor);
            }
            // When both are set, the resource drawable replaces the colour background set above.
            if (option.backgroundRes != 0) {
                view.setBackground(getResources().getDrawable(option.backgroundRes));
            }

            view.setTextColor(option.textColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, option.textSize);
            view.setVisibility(option.visibility);
            view.setGravity(option.gravity);
            //设置布局
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DEFAULT_TEXT_WITH, DEFAULT_TEXT_HEIGHT);
            layoutParams.weight = DEFAULT_TEXT_WEIGHT;
            // Only gaps between options get the 16 px end margin: with three options the first two
            // get it and the last does not.
            if (i != size - 1) {
                layoutParams.setMarginEnd(DEFAULT_TEXT_MARGIN_END);
            }
            view.setLayoutParams(layoutParams);
            if (selectedIndex == i) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
            mMenuLayout.addView(view);
        }
    }

    /**
     * Settings holder read field by field in createOptionView; backgroundRes and backgroundColor
     * of 0 mean no background of that kind, and changes made after setOptions do not reach views
     * already built.
     */
    public static class GlassOption {
        private String text;
        private int backgroundRes;
        private int backgroundColor;
        private int textColor = DEFAULT_TEXT_COLOR;
        private int textSize = DEFAULT_TEXT_SIZE;
        private int visibility = View.VISIBLE;
        private int gravity = Gravity.CENTER;
        public GlassOption() {
        }

        public GlassOption(String text, int backgroundRes) {
            this.text = text;
            this.backgroundRes = backgroundRes;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public void setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public int getVisibility() {
            return visibility;
        }

        public void setVisibility(int visibility) {
            this.visibility = visibility;
        }

        public int getGravity() {
            return gravity;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }
    }

}
