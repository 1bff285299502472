/*
 * Dialog layout built on PromptGlassView. loadLayout adds the l_glass_dialog views (an image and a
 * bar of up to three buttons) into the frame after the parent's views and hides the subtitle. init
 * applies image and button-bar margins, button texts and a theme from XML. A theme sets a fixed
 * title and content style and shows none, two or three buttons, with one marked selected. The
 * button state lives in three fields: whether buttons are shown, how many, and which child of the
 * bar is selected. showDialogBtn, hideDialogBtn and setDialogBtnSelected keep these three fields
 * in step.
 */
package com.selvovel.android.library.ui.glass;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovel.android.library.ui.R;

/**
 * @des 对话框的布局, 来自于提示glass view
 */
public class DialogGlassView extends PromptGlassView {
    /**
     * 按钮的布局容器
     */
    private LinearLayout mDialogBtnLayout;
    /**
     * Only its top and bottom margins are set here. setTitleImageResource does not touch this
     * view.
     */
    private ImageView mDialogImageView;

    /** 对话框按钮布局*/
    private TextView mDialogLeftBtn, mDialogRightBtn, mDialogCenterBtn;
    /**
     * These fields have no initializers, because the superclass constructor calls init here, which
     * sets them; an initializer would run afterwards and overwrite what init set. -1 means nothing
     * is selected.
     */
    private int mSelectedPosition;
    /**
     * 2 or 3 after showDialogBtn with that count, otherwise 0. hideDialogBtn leaves it unchanged.
     */
    private int mButtonCount; //标识按钮个数
    /**
     * Tracks whether the button bar is meant to be shown. setDialogBtnSelected refuses to select
     * while it is false.
     */
    private boolean isShowMenu;

    /**
     * 对话框的主题
     */
    private static final int THEME_NONE = 0;
    /**
     * Values of the glassDialogTheme attribute. 0, and any value other than 1 to 3, takes the last
     * branch of selectDialogTheme.
     */
    private static final int THEME_DEFAULT = 1;
    private static final int THEME_SELECT = 2;
    private static final int THEME_SELECT_THREE = 3;

    public DialogGlassView(Context context) {
        super(context);
    }

    public DialogGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setTitleImageResource(int bg) {
        setTitleCompoundDrawablesWithIntrinsicBounds(bg, 0, 0, 0);
    }

    protected void setImageMarginStart(int marginStart) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBottomContainer.getLayoutParams();
        params.setMarginStart(marginStart);
        mBottomContainer.setLayoutParams(params);
    }

    protected void setImageMarginEnd(int marginEnd) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBottomContainer.getLayoutParams();
        params.setMarginEnd(marginEnd);
        mBottomContainer.setLayoutParams(params);
    }

    /**
     * Changes only the image view's top margin. The cast needs its layout params to be
     * MarginLayoutParams, or it throws ClassCastException.
     */
    protected void setImageMarginTop(int marginTop) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDialogImageView.getLayoutParams();
        params.topMargin = marginTop;
        mDialogImageView.setLayoutParams(params);
    }

    protected void setImageMarginBottom(int marginBottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDialogImageView.getLayoutParams();
        params.bottomMargin = marginBottom;
        mDialogImageView.setLayoutParams(params);
    }

    /**
     * 对话框左侧TextView
     * @param text
     */
    public void setLeftBtnText(CharSequence text) {
        mDialogLeftBtn.setText(text);
    }

    public void setLeftBtnText(int resId) {
        mDialogLeftBtn.setText(resId);
    }

    /**
     * Returns the live TextView, so callers can attach click listeners or restyle it directly.
     */
    public TextView getLeftBtn() {
        return mDialogLeftBtn;
    }

    /**
     * 对话框中间的TextView
     * @param text
     */
    public void setCenterBtnText(CharSequence text) {
        mDialogCenterBtn.setText(text);
    }

    public void setCenterBtnText(int resId) {
        mDialogCenterBtn.setText(resId);
    }

    public TextView getCenterBtn() {
        return mDialogCenterBtn;
    }

    /**
     * 对话框右侧的TextView方法
     * @param text
     */
    public void setRightBtnText(CharSequence text) {
        mDialogRightBtn.setText(text);
    }

    public void setRightBtnText(int resId) {
        mDialogRightBtn.setText(resId);
    }

    public TextView getRightBtn() {
        return mDialogRightBtn;
    }

    /**
     * 包含对话框左下角和右下角的按钮布局
     * @param marginStart
     */
    protected void setBtnLayoutMarginStart(int marginStart) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDialogBtnLayout.getLayoutParams();
        // The start margin follows layout direction: left in left-to-right layouts, right in
        // right-to-left ones.
        params.setMarginStart(marginStart);
        mDialogBtnLayout.setLayoutParams(params);
    }

    /**
     * 包含对话框左下角和右下角的按钮布局
     * @param marginEnd
     */
    protected void setBtnLayoutMarginEnd(int marginEnd) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDialogBtnLayout.getLayoutParams();
        params.setMarginEnd(marginEnd);
        mDialogBtnLayout.setLayoutParams(params);
    }

    /**
     * 包含对话框左下角和右下角的按钮布局
     * @param marginTop
     */
    protected void setBtnLayoutMarginTop(int marginTop) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDialogBtnLayout.getLayoutParams();
        params.topMargin = marginTop;
        mDialogBtnLayout.setLayoutParams(params);
    }

    /**
     * 包含对话框左下角和右下角的按钮布局
     * @param marginBottom
     */
    protected void setBtnLayoutMarginBottom(int marginBottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDialogBtnLayout.getLayoutParams();
        params.bottomMargin = marginBottom;
        mDialogBtnLayout.setLayoutParams(params);
    }

    @Override
    protected void init(AttributeSet attrs) {
        // super.init runs first, so anything it sets on the title or content can be overwritten by
        // the theme style applied below.
        super.init(attrs);
        // Start state: nothing selected, no buttons counted, and buttons assumed shown. The theme
        // below changes these when attrs are present.
        mSelectedPosition = -1;
        mButtonCount = 0;
        isShowMenu = true;
        // With null attrs (the one-argument constructor) no theme is chosen. The default style is
        // then not applied, and the button bar keeps the visibility the layout gave it.
        if (attrs == null) return;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DialogGlassView);

        // 0 means no icon attribute was given.
        int iconResId = typedArray.getResourceId(R.styleable.DialogGlassView_imageIconSrc, 0);
        if (iconResId != 0) {
            setTitleImageResource(iconResId);
        }
        // Zero margins count as unset, so an explicit 0 cannot override the layout's margin.
        // Values are truncated to whole pixels.
        float imageMarginTop = typedArray.getDimension(R.styleable.DialogGlassView_imageMarginTop, 0);
        if (imageMarginTop != 0) {
            setImageMarginTop((int) imageMarginTop);
        }
        float imageMarginBottom = typedArray.getDimension(R.styleable.DialogGlassView_imageMarginBottom, 0);
        if (imageMarginBottom != 0) {
            setImageMarginBottom((int) imageMarginBottom);
        }
        float imageMarginStart = typedArray.getDimension(R.styleable.DialogGlassView_imageMarginStart, 0);
        if (imageMarginStart != 0) {
            setImageMarginStart((int) imageMarginStart);
        }
        float imageMarginEnd = typedArray.getDimension(R.styleable.DialogGlassView_imageMarginEnd, 0);
        if (imageMarginEnd != 0) {
            setImageMarginEnd((int) imageMarginEnd);
        }

        // getString returns null when the attribute is absent, and a missing text leaves the
        // layout's own text.
        String leftText = typedArray.getString(R.styleable.DialogGlassView_btnLeftText);
        if(leftText != null) {
            setLeftBtnText(leftText);
        }
        String rightText = typedArray.getString(R.styleable.DialogGlassView_btnRightText);
        if(rightText != null) {
            setRightBtnText(rightText);
        }
        String centerText = typedArray.getString(R.styleable.DialogGlassView_btnCenterText);
        if(centerText != null) {
            setCenterBtnText(centerText);
        }

        float btnMarginTop = typedArray.getDimension(R.styleable.DialogGlassView_btnLayoutMarginTop, 0);
        if (btnMarginTop != 0) {
            setBtnLayoutMarginTop((int) btnMarginTop);
        }
        float btnMarginBottom = typedArray.getDimension(R.styleable.DialogGlassView_btnLayoutMarginBottom, 0);
        if (btnMarginBottom != 0) {
            setBtnLayoutMarginBottom((int) btnMarginBottom);
        }
        float btnMarginStart = typedArray.getDimension(R.styleable.DialogGlassView_btnLayoutMarginStart, 0);
        if (btnMarginStart != 0) {
            setBtnLayoutMarginStart((int) btnMarginStart);
        }
        float btnMarginEnd = typedArray.getDimension(R.styleable.DialogGlassView_btnLayoutMarginEnd, 0);
        if (btnMarginEnd != 0) {
            setBtnLayoutMarginEnd((int) btnMarginEnd);
        }
        // Defaults to THEME_DEFAULT when unset, which styles the title and content and hides the
        // buttons.
        int style = typedArray.getInt(R.styleable.DialogGlassView_glassDialogTheme, 1);
        selectDialogTheme(style);


        typedArray.recycle();
    }

    private void setDialogDefaultStyle(){
        // Text sizes are in pixels and not scaled by screen density: the title is 30px and the
        // content 36px on every device. The padding and margin numbers are passed as raw values.
        // The title is limited to one line and the content to three.
        setTitleTextColor(getResources().getColor(R.color.white));
        setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        setTitleGravity(Gravity.CENTER_VERTICAL);
        setTitleTextPadding(37, 9, 37, 9);
        setTitleCompoundDrawablesPadding(26);
        setTitleTextMarginTop(59);
        setTitleMaxLines(1);
        setTitleBackgroundResource(R.drawable.glass_dialog_top_bg);

        setContentTextColor(getResources().getColor(R.color.white));
        setContentTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
        setContentTextPadding(44, 16, 44, 16);
        setContentTextMarginBottom(59);
        setContentMaxLines(3);
        setContentBackgroundResource(R.drawable.glass_dialog_bottom_bg);
    }

    @Override
    protected ViewGroup loadLayout(ViewGroup parent) {
        ViewGroup centerContainer = super.loadLayout(parent);
        // Done inside loadLayout, so the subtitle is already hidden before init runs.
        setSubTitleVisibility(GONE);
        // Inflating with this as root attaches the dialog views to the frame after the base layout
        // and returns this, so the lookups below search the whole view.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.l_glass_dialog, this);
        mDialogImageView = (ImageView) rootView.findViewById(R.id.id_glass_dialog_image);
        mDialogBtnLayout = (LinearLayout) rootView.findViewById(R.id.id_glass_dialog_btn_layout);
        mDialogLeftBtn = (TextView) rootView.findViewById(R.id.id_glass_dialog_left_btn);
        mDialogRightBtn = (TextView) rootView.findViewById(R.id.id_glass_dialog_right_btn);
        mDialogCenterBtn = (TextView) rootView.findViewById(R.id.id_glass_dialog_center_btn);
        // Returns the parent's center container unchanged; the dialog views are not placed inside
        // it.
        return centerContainer;
    }

    /**
     * Themes 2 and 3 apply the default style before showing buttons. Their setDialogBtnSelected
     * call replaces the selection made inside showDialogBtn only when that child exists and is
     * visible; otherwise the earlier selection stays. Any value other than 1 to 3 only hides the
     * buttons and leaves the title and content styles alone.
     */
    public void selectDialogTheme(int theme){
        if (theme == THEME_DEFAULT) {
            setDialogDefaultStyle();
            hideDialogBtn();
        } else if (theme == THEME_SELECT) {
            setDialogDefaultStyle();
            showDialogBtn(2);
            setDialogBtnSelected(1);
        } else if (theme == THEME_SELECT_THREE) {
            setDialogDefaultStyle();
            showDialogBtn(3);
            setDialogBtnSelected(2);
        } else {
            hideDialogBtn();
        }
    }

    public void setDialogBtnSelected(int position) {
        // The call is ignored while buttons are hidden, for an index outside the bar's children
        // (e.g. 3 with three children), or for a child that is not VISIBLE, such as the center
        // button set GONE in two-button mode.
        if(mDialogBtnLayout == null || !isShowDialogBtn()) return;
        int childCount = mDialogBtnLayout.getChildCount();
        if(position < 0 || position >=childCount) return;
        View currentSelected = mDialogBtnLayout.getChildAt(position);
        if(currentSelected.getVisibility() != View.VISIBLE) return;
        // Exactly one child ends up selected, and every other child of the bar is cleared.
        for(int i = 0;i < mDialogBtnLayout.getChildCount();i ++) {
            mDialogBtnLayout.getChildAt(i).setSelected(i == position);
        }
        // Recorded only after a successful selection, so a rejected call keeps the previous
        // position.
        mSelectedPosition = position;
    }

    public int getButtonCount(){
        return mButtonCount;
    }

    /**
     * -1 after hideDialogBtn or before any successful selection; otherwise the child index last
     * selected.
     */
    public int getDialogBtnPosition(){
        return mSelectedPosition;
    }

    public boolean isShowDialogBtn(){
        return isShowMenu;
    }

    public void showDialogBtn(int count){
        // Set before the selection calls below, which would return early while it is false.
        isShowMenu = true;
        mDialogBtnLayout.setVisibility(View.VISIBLE);
        // Counts other than 2 or 3, e.g. 1 or 4, set the count to 0 and hide the bar.
        if (count == 3){
            mButtonCount = count;
            mDialogLeftBtn.setVisibility(View.VISIBLE);
            mDialogCenterBtn.setVisibility(View.VISIBLE);
            mDialogRightBtn.setVisibility(View.VISIBLE);
            setDialogBtnSelected(0);
        } else if (count == 2){
            mButtonCount = count;
            mDialogLeftBtn.setVisibility(View.VISIBLE);
            mDialogCenterBtn.setVisibility(View.GONE);
            mDialogRightBtn.setVisibility(View.VISIBLE);
            // The index refers to the bar's children, not to visible buttons. It takes effect only
            // if child 2 exists and is visible.
            setDialogBtnSelected(2);
        } else {
            mButtonCount = 0;
            hideDialogBtn();
        }
    }

    public void hideDialogBtn() {
        isShowMenu = false;
        // INVISIBLE keeps the bar's space in the layout, unlike GONE. The children's visibility
        // and selected flags are left as they were, and mButtonCount is not reset.
        mDialogBtnLayout.setVisibility(INVISIBLE);
        mSelectedPosition = -1;
    }
}
