/*
 * Builds one row inside a RelativeLayout from XML attributes. The row has an optional
 * image-and-text pair on the left, an optional scrolling centre text, and a right side that
 * `lineType` makes either an image-and-text pair, an image-and-edit-text pair, or a two-button
 * radio group. The constructor first copies the attributes into the lr* fields, then a per-type
 * init method adds children in a fixed order, because each child's layout params check which
 * siblings already exist and anchor to them by the fixed ids. After construction, the setters
 * update both the stored field and the child view, and the static helpers find a row by id and
 * send text changes to the main thread.
 */
package com.prilanor.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 线性控件
 */
public class YLLineLayout extends RelativeLayout {

    /**
     * Every instance gives its children these same ids. The RIGHT_OF and LEFT_OF rules name
     * siblings by these values, so they resolve among the children of one row, and a findViewById
     * from outside the row can match a child of any row.
     */
    public static final int ID_LEFT_IMAGE = 0x0011;
    public static final int ID_LEFT_TEXT = 0x0012;

    public static final int ID_RIGHT_IMAGE = 0x0013;
    public static final int ID_RIGHT_TEXT = 0x0014;

    public static final int ID_RIGHT_EDIT = 0x0015;
    public static final int ID_RIGHT_R_GROUP = 0x0016;
    public static final int ID_RIGHT_R_L_BTN = 0x0017;
    public static final int ID_RIGHT_R_R_BTN = 0x0018;

    public static final int ID_CENTER_TEXT = 0x0019;

    /**
     * Each child stays null unless its visibility field was not GONE when the row was built. The
     * layout-param builders and the setters test these for null to learn which siblings exist.
     */
    ImageView leftImage;
    TextView leftTextView;
    TextView centerTextView;
    ImageView rightImage;
    TextView rightTextView;
    EditText rightEditText;
    RadioGroup rightGroup;
    RadioButton rightLeftRBtn;
    RadioButton rightRightRBtn;

    /**
     * Sizes here come from getDimension in pixels and are applied with COMPLEX_UNIT_PX, so they
     * are not scaled a second time.
     */
    CharSequence lrLeftText;
    int lrLeftTextColor;
    float lrLeftTextSize;
    int lrLeftImage;
    CharSequence lrCenterText;
    int lrCenterTextColor;
    float lrCenterTextSize;

    /**
     * Used only when lrLeftTextStyle is BOLD. It becomes the paint's stroke width with
     * FILL_AND_STROKE, which thickens the glyph outlines; 2.0 adds a 2 px stroke.
     */
    float lrLeftTextBoldWidth = 2.0f; // 左边文字加粗
    CharSequence lrRightText = "";
    int lrRightTextColor = Color.TRANSPARENT;
    float lrRightTextSize = 9;
    /**
     * Zero or a negative value leaves the right text without a line limit or ellipsis; a value
     * such as 2 caps it at two lines ending in an ellipsis.
     */
    int lrRightMaxLine = 0;
    int lrRightTextBg;

    int lrRightImage;
    /**
     * lrMargin is the gap between a view and the parent edge it is aligned to. lrPadding is the
     * gap between two neighbouring children. Both stay at 10 px when no attributes are given.
     */
    float lrMargin = 10;
    float lrPadding = 10;
    float lrLeftImageSize;
    float lrRightImageSize;
    /**
     * A height of 0 means the image height falls back to its width, giving a square.
     */
    float lrLeftHeightImageSize;
    float lrRightHeightImageSize;
    /**
     * These fields have no initializer, so without attributes they stay 0, which is View.VISIBLE.
     * The no-attribute constructor therefore builds the left image, the left text and the centre
     * text.
     */
    int lrLeftTextVisibility;
    int lrLeftImageVisibility;
    int lrRightImageVisibility = View.GONE;
    int lrRightTextVisibility = View.GONE;
    int lrCenterTextVisibility;
    /**
     * TI and IT pick the order of the text and image on each side. By default the left side puts
     * the image first and the right side puts the text first.
     */
    int lrRightTI = TI;
    int lrLeftTI = IT;
    int lrRightEditTextVisibility = View.GONE;

    int lrRightEditTextColor;
    CharSequence lrRightEditText;
    CharSequence lrRightEditTextHint;
    int lrRightEditTextColorHint;
    float lrRightEditTextSize;
    float lrRightEditTextPadding;
    int lrRightEditTextBg;
    /**
     * Selects which init method the constructor runs; it must match one of the private line-type
     * constants.
     */
    int lineType = LR_TI_TI;
    /**
     * TI is 0 and IT is 1. IT shares its value with LR_TI_EI, so comparing lineType with IT tests
     * for the edit-text row.
     */
    public static final int TI = 0;
    public static final int IT = 1;

    int lrRightTextStyle = Typeface.NORMAL;
    int lrLeftTextStyle = Typeface.NORMAL;
    int lrRightRadioGroupVisibility = View.GONE;
    int lrRightCheckboxVisibility = View.GONE;

    /**
     * Either ID_RIGHT_R_L_BTN or ID_RIGHT_R_R_BTN, and it is checked when the radio group is
     * built.
     */
    private int defaultRadioCheckId = ID_RIGHT_R_L_BTN;

    float lrRadioImageSize = 9;
    int lrRadioImage = 0;
    CharSequence lrLeftRadioText;
    int lrLeftRadioTextColor;
    float lrLeftRadioTextSize = 9;

    CharSequence lrRightRadioText;
    int lrRightRadioTextColor = Color.TRANSPARENT;
    float lrRightRadioTextSize = 9;
    /**
     * Gap in pixels between each radio button's drawable and its text.
     */
    float lrRadioDrawablePadding = 99;

    /**
     * When true, the left and right texts lose vertical centring, and the right text is also
     * anchored RIGHT_OF the innermost left view, so it spans from the left views to its right
     * anchor.
     */
    boolean lrNeedRightTextStickLeft = false;

    /**
     * With no attributes, initAttrs does nothing and lineType stays LR_TI_TI. Only the left image
     * and left text are created, because the right visibilities start at GONE.
     */
    public YLLineLayout(Context context) {
        this(context, null);
    }

    public YLLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * initAttrs must run before the switch because lineType comes from the attributes. LR_TI_C, or
     * any value not listed, adds no children.
     */
    public YLLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        switch (this.lineType) {
            case LCR_TI_T_TI:
                initViewLCR_TI_T_TI();
                break;
            case LR_TI_TI:
                initViewLR_TI_TI();
                break;
            case LR_TI_C:
                break;
            case LR_TI_RR:
                this.initViewLR_TI_RR();
                break;
            case LR_TI_EI:
                this.initViewLR_TI_EI();
                break;
        }
    }

    /**
     * Only calls the superclass; it reads no attributes and adds no children.
     */
    public YLLineLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The numbers are the values the lineType attribute supplies. Note that the edit-text row is 1
     * and the radio row is 3.
     */
    private static final int LCR_TI_T_TI = 0;
    private static final int LR_TI_TI = 2;
    private static final int LR_TI_C = 4;
    private static final int LR_TI_RR = 3;
    private static final int LR_TI_EI = 1;

    /**
     * When attrs is null, every field keeps its initializer. Otherwise each attribute overrides
     * its field, and the TypedArray is recycled once all reads are done.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YLLineLayout);
            this.lrMargin = a.getDimension(R.styleable.YLLineLayout_lrMargin, this.lrMargin);
            this.lrPadding = a.getDimension(R.styleable.YLLineLayout_lrPadding, this.lrPadding);
            this.lrLeftImage = a.getResourceId(R.styleable.YLLineLayout_lrLeftImage, 0);
            // Absent size attributes fall back to 9 px, and absent height attributes fall back to
            // 0, which means "same as width".
            this.lrLeftImageSize = a.getDimension(R.styleable.YLLineLayout_lrLeftImageSize, 9);
            this.lrLeftHeightImageSize = a.getDimension(R.styleable.YLLineLayout_lrLeftHeightImageSize, 0);
            // Through this path the left image and left text default to GONE, unlike the
            // no-attribute path where they stay VISIBLE.
            this.lrLeftImageVisibility = a.getInt(R.styleable.YLLineLayout_lrLeftImageVisibility, View.GONE);
            this.lrLeftText = a.getString(R.styleable.YLLineLayout_lrLeftText);
            this.lrLeftTextColor = a.getColor(R.styleable.YLLineLayout_lrLeftTextColor, Color.TRANSPARENT);
            this.lrLeftTextSize = a.getDimension(R.styleable.YLLineLayout_lrLeftTextSize, 9);
            this.lrLeftTextVisibility = a.getInt(R.styleable.YLLineLayout_lrLeftTextVisibility, View.GONE);
            this.lrRightImage = a.getResourceId(R.styleable.YLLineLayout_lrRightImage, 0);
            this.lrRightImageSize = a.getDimension(R.styleable.YLLineLayout_lrRightImageSize, 9);
            this.lrRightHeightImageSize = a.getDimension(R.styleable.YLLineLayout_lrRightHeightImageSize, 0);
            this.lrRightImageVisibility = a.getInt(R.styleable.YLLineLayout_lrRightImageVisibility, this.lrRightImageVisibility);
            this.lrRightText = a.getString(R.styleable.YLLineLayout_lrRightText);
            this.lrRightTextColor = a.getColor(R.styleable.YLLineLayout_lrRightTextColor, this.lrRightTextColor);
            this.lrRightTextBg = a.getResourceId(R.styleable.YLLineLayout_lrRightTextBg, 0);
            this.lrRightTextSize = a.getDimension(R.styleable.YLLineLayout_lrRightTextSize, this.lrRightTextSize);
            this.lrRightTextVisibility = a.getInt(R.styleable.YLLineLayout_lrRightTextVisibility, this.lrRightTextVisibility);
            this.lrRightMaxLine = a.getInt(R.styleable.YLLineLayout_lrRightMaxLine, 0);
            // Left defaults to IT (image, then text); right defaults to TI (text, then image).
            this.lrLeftTI = a.getInt(R.styleable.YLLineLayout_lrLeftTI, IT);
            this.lrRightTI = a.getInt(R.styleable.YLLineLayout_lrRightTI, TI);
            this.lrRightTextStyle = a.getInt(R.styleable.YLLineLayout_lrRightTextStyle, this.lrRightTextStyle);
            this.lrLeftTextStyle = a.getInt(R.styleable.YLLineLayout_lrLeftTextStyle, this.lrLeftTextStyle);
            this.lineType = a.getInt(R.styleable.YLLineLayout_lineType, LR_TI_TI);
            this.lrCenterText = a.getString(R.styleable.YLLineLayout_lrCenterText);
            this.lrCenterTextColor = a.getColor(R.styleable.YLLineLayout_lrCenterTextColor, Color.TRANSPARENT);
            this.lrCenterTextSize = a.getDimension(R.styleable.YLLineLayout_lrCenterTextSize, 9);
            // The fallback is read from lrRightRadioGroupVisibility before the next line assigns
            // that field, so it is still the field's initial GONE.
            this.lrCenterTextVisibility = a.getInt(R.styleable.YLLineLayout_lrCenterTextVisibility, this.lrRightRadioGroupVisibility);
            this.lrRightRadioGroupVisibility = a.getInt(R.styleable.YLLineLayout_lrRightRadioGroupVisibility, this.lrRightRadioGroupVisibility);
            this.lrRadioImage = a.getResourceId(R.styleable.YLLineLayout_lrRadioImage, this.lrRadioImage);
            this.lrRadioImageSize = a.getDimension(R.styleable.YLLineLayout_lrRadioImageSize, this.lrRadioImageSize);
            this.lrLeftRadioText = a.getString(R.styleable.YLLineLayout_lrLeftRadioText);
            this.lrLeftRadioTextColor = a.getColor(R.styleable.YLLineLayout_lrLeftRadioTextColor, Color.TRANSPARENT);
            this.lrLeftRadioTextSize = a.getDimension(R.styleable.YLLineLayout_lrLeftRadioTextSize, this.lrLeftRadioTextSize);
            this.lrRightRadioText = a.getString(R.styleable.YLLineLayout_lrRightRadioText);
            this.lrRightRadioTextColor = a.getColor(R.styleable.YLLineLayout_lrRightRadioTextColor, this.lrRightRadioTextColor);
            this.lrRightRadioTextSize = a.getDimension(R.styleable.YLLineLayout_lrRightRadioTextSize, this.lrRightRadioTextSize);
            this.lrRadioDrawablePadding = a.getDimension(R.styleable.YLLineLayout_lrRadioDrawablePadding, this.lrRadioDrawablePadding);
            this.lrNeedRightTextStickLeft = a.getBoolean(R.styleable.YLLineLayout_lrNeedRightTextStickLeft, this.lrNeedRightTextStickLeft);
            this.lrLeftTextBoldWidth = a.getFloat(R.styleable.YLLineLayout_lrLeftTextBoldWidth, this.lrLeftTextBoldWidth);
            this.lrRightEditText = a.getString(R.styleable.YLLineLayout_lrRightEditText);
            this.lrRightEditTextColor = a.getColor(R.styleable.YLLineLayout_lrRightEditTextColor, Color.TRANSPARENT);
            this.lrRightEditTextHint = a.getString(R.styleable.YLLineLayout_lrRightEditTextHint);
            this.lrRightEditTextColorHint = a.getColor(R.styleable.YLLineLayout_lrRightEditTextColorHint, Color.TRANSPARENT);
            this.lrRightEditTextSize = a.getDimension(R.styleable.YLLineLayout_lrCenterTextSize, 9);
            this.lrRightEditTextPadding = a.getDimension(R.styleable.YLLineLayout_lrRightEditTextPadding, 9);
            this.lrRightEditTextVisibility = a.getInt(R.styleable.YLLineLayout_lrRightEditTextVisibility, this.lrRightEditTextVisibility);
            // An absent attribute or 0 selects the left button; any other integer selects the
            // right button.
            this.defaultRadioCheckId = a.getInt(R.styleable.YLLineLayout_defaultRadioCheckId, 0) == 0 ? ID_RIGHT_R_L_BTN : ID_RIGHT_R_R_BTN;
            a.recycle();
        }
    }

    /**
     * Left views are added before right views. The right text's stick-left rules can then see
     * which left views exist.
     */
    private void initViewLR_TI_TI() {
        this.addLeft();
        this.addRight();
    }

    /**
     * The centre text is added last because its params anchor RIGHT_OF the innermost left view and
     * LEFT_OF the innermost right view, so those views must already exist.
     */
    private void initViewLCR_TI_T_TI() {
        this.initViewLR_TI_TI();
        this.addCenterText();
    }


    private void initViewLR_TI_RR() {
        this.addLeft();
        this.addRightRR();
    }

    /**
     * A left pair plus an image-and-edit-text pair on the right.
     */
    private void initViewLR_TI_EI() {
        this.addLeft();
        this.addRightEI();
    }

    /**
     * The first view added takes the right edge, and the second is chained LEFT_OF it. With IT the
     * edit text is at the edge and the image sits to its left; with TI the image is at the edge.
     */
    private void addRightEI() {
        if(this.lrRightTI == IT) {
            this.addRightEditText();
            this.addRightImage();
        } else {
            this.addRightImage();
            this.addRightEditText();
        }
    }

    /**
     * The radio row's right side holds only the group, aligned to the right edge.
     */
    private void addRightRR() {
        this.addRightRadioGroup();
    }

    /**
     * Builds two buttons that share one drawable resource, one size and one drawable padding; only
     * the text, colour and size differ per button.
     */
    private void addRightRadioButton(RadioGroup radioGroup) {
        LinearLayout.LayoutParams leftParams = this.getRadioButtonLayoutParams(0);
        LinearLayout.LayoutParams rightParams = this.getRadioButtonLayoutParams(1);
        // left
        this.rightLeftRBtn = new RadioButton(this.getContext());
        this.rightLeftRBtn.setId(ID_RIGHT_R_L_BTN);
        // Clearing the button drawable hides the standard radio circle, so the compound drawable
        // is the only selection indicator.
        this.rightLeftRBtn.setButtonDrawable(null);
        // lrRadioImage must name a drawable resource here. Each button fetches its own drawable
        // and gives it square bounds of lrRadioImageSize, for example 9 by 9 px when unset.
        Drawable leftDrawable = this.getResources().getDrawable(this.lrRadioImage);
        int width = (int) this.lrRadioImageSize;
        int height = (int) this.lrRadioImageSize;
        leftDrawable.setBounds(0, 0, width, height);
        this.rightLeftRBtn.setCompoundDrawables(leftDrawable, null, null, null);
        this.rightLeftRBtn.setCompoundDrawablePadding((int) this.lrRadioDrawablePadding);
        this.rightLeftRBtn.setText(this.lrLeftRadioText);
        this.rightLeftRBtn.setTextColor(this.lrLeftRadioTextColor);
        this.rightLeftRBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.lrLeftRadioTextSize);
        // right
        this.rightRightRBtn = new RadioButton(this.getContext());
        this.rightRightRBtn.setId(ID_RIGHT_R_R_BTN);
        this.rightRightRBtn.setButtonDrawable(null);
        Drawable rightDrawable = this.getResources().getDrawable(this.lrRadioImage);
        rightDrawable.setBounds(0, 0, width, height);
        this.rightRightRBtn.setCompoundDrawables(rightDrawable, null, null, null);
        this.rightRightRBtn.setCompoundDrawablePadding((int) this.lrRadioDrawablePadding);
        this.rightRightRBtn.setText(this.lrRightRadioText);
        this.rightRightRBtn.setTextColor(this.lrRightRadioTextColor);
        this.rightRightRBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.lrRightRadioTextSize);
        // The left button is added first, so it appears first in the horizontal group.
        radioGroup.addView(this.rightLeftRBtn, leftParams);
        radioGroup.addView(this.rightRightRBtn, rightParams);
    }

    /**
     * The type argument does not change the result. Both buttons get wrap-content size, vertical
     * centring and a right margin of lrMargin.
     */
    private LinearLayout.LayoutParams getRadioButtonLayoutParams(int type) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int)this.lrMargin;
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    /**
     * Places the edit text LEFT_OF the right image with lrPadding when the image exists and the
     * order is not IT. Otherwise it pins the edit text to the parent's right edge with lrMargin.
     */
    private LayoutParams getRightEditTextLayoutParams() {
        LayoutParams baseRule = this.getBaseRule();
        if(this.rightImage != null && this.lrRightTI != IT) {
            baseRule.addRule(RelativeLayout.LEFT_OF, ID_RIGHT_IMAGE);
            baseRule.rightMargin = (int)this.lrPadding;
        }
        else {
            baseRule.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            baseRule.rightMargin = (int)this.lrMargin;
        }
        return baseRule;
    }

    private void addRightRadioGroup() {
        // Only the radio-group attribute gates creation, and the group takes its visibility.
        if(this.lrRightRadioGroupVisibility != View.GONE) {
            // Params are built before the group exists; they only align the group to the right
            // edge and centre it vertically.
            LayoutParams layoutParams = this.getRightRadioGroupLayoutParams();
            this.rightGroup = new RadioGroup(this.getContext());
            this.rightGroup.setVisibility(this.lrRightRadioGroupVisibility);
            this.rightGroup.setId(ID_RIGHT_R_GROUP);
            this.rightGroup.setOrientation(LinearLayout.HORIZONTAL);
            this.addRightRadioButton(rightGroup);
            // The check happens after both buttons are in the group, so the id matches a child. It
            // also runs before any listener can be attached, so no change callback fires for the
            // initial selection.
            this.rightGroup.check(defaultRadioCheckId);
            this.addView(this.rightGroup, layoutParams);
        }
    }

    /**
     * Order matters. The view added first sees no sibling and aligns to the parent's left edge.
     * The second sees the first and goes RIGHT_OF it. With TI, the text is at the left edge and
     * the image sits to its right.
     */
    private void addLeft() {
        if(this.lrLeftTI == TI) {
            this.addLeftText();
            this.addLeftImage();
        }
        else {
            this.addLeftImage();
            this.addLeftText();
        }
    }

    /**
     * With TI, the image is added first and takes the right edge, and the text goes LEFT_OF it, so
     * the row reads text then image. With IT, the text takes the edge and the image goes to its
     * left.
     */
    private void addRight() {
        if(this.lrRightTI == TI) {
            this.addRightImage();
            this.addRightText();
        }
        else {
            this.addRightText();
            this.addRightImage();
        }
    }

    /**
     * Built only when its visibility is not GONE. It scrolls a single line of text as a marquee
     * that repeats forever.
     */
    private void addCenterText() {
        if(this.lrCenterTextVisibility != View.GONE) {
            LayoutParams layoutParams = this.getCenterTextLayoutParams();
            this.centerTextView = new TextView(this.getContext());
            this.centerTextView.setVisibility(this.lrCenterTextVisibility);
            this.centerTextView.setId(ID_CENTER_TEXT);
            this.setText(this.centerTextView, this.lrCenterText);
            this.centerTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            this.centerTextView.setSingleLine();
            this.centerTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            this.centerTextView.setMarqueeRepeatLimit(-1);
            this.centerTextView.setFocusable(true);
            this.centerTextView.setFocusableInTouchMode(true);
            // A marquee scrolls only while its TextView is selected. Focusability and the selected
            // state start the scrolling without user focus.
            this.centerTextView.setSelected(true);
            this.centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.lrCenterTextSize);
            this.centerTextView.setTextColor(this.lrCenterTextColor);
            // The centre text uses the left text's style attribute for its typeface.
            this.centerTextView.setTypeface(Typeface.defaultFromStyle(this.lrLeftTextStyle));
            this.addView(this.centerTextView, layoutParams);
        }
    }

    /**
     * Params are computed before the view is created, so they reflect only the siblings added
     * earlier. Without the left image, the text aligns to the parent's left edge.
     */
    private void addLeftText() {
        if(this.lrLeftTextVisibility != View.GONE) {
            LayoutParams layoutParams = this.getLeftTextLayoutParams();
            this.leftTextView = new TextView(this.getContext());
            this.leftTextView.setVisibility(this.lrLeftTextVisibility);
            this.leftTextView.setId(ID_LEFT_TEXT);
            this.setText(this.leftTextView, this.lrLeftText);
            // Removing CENTER_VERTICAL leaves the view at the top of the row, and its text is
            // left-aligned within the view.
            if(this.lrNeedRightTextStickLeft) {
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                this.leftTextView.setGravity(Gravity.LEFT);
            }
            else {
                this.leftTextView.setGravity(Gravity.CENTER);
            }
            this.leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.lrLeftTextSize);
            this.leftTextView.setTextColor(this.lrLeftTextColor);
            // Only BOLD triggers the stroke. The typeface is not changed here, so the paint stroke
            // alone makes the text heavier.
            if(this.lrLeftTextStyle == Typeface.BOLD) {
                this.leftTextView.getPaint().setStrokeWidth(this.lrLeftTextBoldWidth);
                this.leftTextView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            }
            this.addView(this.leftTextView, layoutParams);
        }
    }

    /**
     * Placed against the parent's left edge, or RIGHT_OF the left text when that text already
     * exists and the order is TI.
     */
    private void addLeftImage() {
        if(this.lrLeftImageVisibility != View.GONE) {
            LayoutParams layoutParams = this.getLeftImageLayoutParams();
            this.leftImage = new ImageView(this.getContext());
            this.leftImage.setVisibility(this.lrLeftImageVisibility);
            this.leftImage.setId(ID_LEFT_IMAGE);
            this.leftImage.setImageResource(this.lrLeftImage);
            this.addView(this.leftImage, layoutParams);
        }
    }

    /**
     * With TI the image is added first on the right and pins to the parent edge. With IT it is
     * added after the text and goes LEFT_OF that text.
     */
    private void addRightImage() {
        if(this.lrRightImageVisibility != View.GONE) {
            LayoutParams layoutParams = this.getRightImageLayoutParams();
            this.rightImage = new ImageView(this.getContext());
            this.rightImage.setVisibility(this.lrRightImageVisibility);
            this.rightImage.setId(ID_RIGHT_IMAGE);
            this.rightImage.setImageResource(this.lrRightImage);
            this.addView(this.rightImage, layoutParams);
        }
    }

    /**
     * The edit text is created only when its visibility attribute is not GONE. It takes its text,
     * colours and hint from the attributes.
     */
    private void addRightEditText() {
        if(this.lrRightEditTextVisibility != View.GONE) {
            LayoutParams layoutParams = this.getRightEditTextLayoutParams();
            this.rightEditText = new EditText(this.getContext());
            this.rightEditText.setVisibility(this.lrRightEditTextVisibility);
            this.rightEditText.setId(ID_RIGHT_EDIT);
            this.rightEditText.setText(this.lrRightEditText);
            this.rightEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.lrRightTextSize);
            this.rightEditText.setTextColor(this.lrRightEditTextColor);
            this.rightEditText.setHintTextColor(this.lrRightEditTextColorHint);
            this.rightEditText.setHint(this.lrRightEditTextHint);
            // A custom background also removes vertical centring, so the edit text sits at the top
            // of the row.
            if(this.lrRightEditTextBg != 0) {
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                this.rightEditText.setBackgroundResource(this.lrRightEditTextBg);
            }
            this.addView(this.rightEditText, layoutParams);
        }
    }

    /**
     * Text containing both an opening mark ("<" or "&lt;") and a closing mark (">" or "&gt;") is
     * rendered as HTML. For example, "a<b>c" becomes HTML, while "a<b" stays plain. Null or empty
     * text leaves the view's current text unchanged.
     */
    private void setText(TextView textView, CharSequence text) {
        if(!TextUtils.isEmpty(text)) {
            String result = text.toString();
            if((result.contains("&lt;") || result.contains("<")) && (result.contains(">") || result.contains("&gt;"))) {
                textView.setText(Html.fromHtml(result));
            } else {
                textView.setText(result);
            }
        }
    }

    /**
     * Text, gravity, size, colour, line limit, background and typeface all come from the stored
     * lr* fields. Visibility is set before the view is added.
     */
    private void addRightText() {
        if(this.lrRightTextVisibility != View.GONE) {
            LayoutParams layoutParams = this.getRightTextLayoutParams();
            this.rightTextView = new TextView(this.getContext());
            this.rightTextView.setVisibility(this.lrRightTextVisibility);
            this.rightTextView.setId(ID_RIGHT_TEXT);
            this.setText(this.rightTextView, this.lrRightText);
            if(this.lrNeedRightTextStickLeft) {
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                this.rightTextView.setGravity(Gravity.RIGHT);
            }
            else {
                this.rightTextView.setGravity(Gravity.CENTER);
            }
            this.rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.lrRightTextSize);
            this.rightTextView.setTextColor(this.lrRightTextColor);
            // maxLine at 0 or below skips both setMaxLines and ellipsizing.
            int maxLine = this.lrRightMaxLine;
            if(maxLine > 0) {
                this.rightTextView.setMaxLines(maxLine);
                this.rightTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
            // A non-zero background resource also removes vertical centring, placing the view at
            // the top of the row.
            if(this.lrRightTextBg != 0) {
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                this.rightTextView.setBackgroundResource(this.lrRightTextBg);
            }
            this.rightTextView.setTypeface(Typeface.defaultFromStyle(this.lrRightTextStyle));
            this.addView(this.rightTextView, layoutParams);
        }
    }

    /**
     * Every child's params start here: wrap-content in both directions and centred vertically.
     * Callers add a horizontal anchor and may remove the centring.
     */
    private LayoutParams getBaseRule() {
        LayoutParams baseRule = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        baseRule.addRule(RelativeLayout.CENTER_VERTICAL);
        return baseRule;
    }

    private LayoutParams getRightRadioGroupLayoutParams() {
        LayoutParams baseRule = this.getBaseRule();
        baseRule.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        return baseRule;
    }

    /**
     * Margins start at lrMargin for parent edges and switch to lrPadding on any side anchored to a
     * sibling. For example, with only a left image and no right views, the text goes RIGHT_OF the
     * image with lrPadding on the left and ALIGN_PARENT_RIGHT with lrMargin on the right.
     */
    private LayoutParams getCenterTextLayoutParams() {
        LayoutParams baseRule = this.getBaseRule();
        float leftMargin = this.lrMargin;
        float rightMargin = this.lrMargin;
        if(this.leftTextView == null && this.leftImage == null) {
            // 同时为null
            baseRule.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        else if(this.leftTextView != null && this.leftImage != null){
            // 同时不为null
            baseRule.addRule(RelativeLayout.RIGHT_OF, this.lrLeftTI == IT ? ID_LEFT_TEXT : ID_LEFT_IMAGE);
            // When both left views exist, the innermost one is the text under IT and the image
            // under TI, matching the order addLeft uses.
            leftMargin = this.lrPadding;
        }
        else {
            // 只有一个不为null
            baseRule.addRule(RelativeLayout.RIGHT_OF, this.leftImage != null ? ID_LEFT_IMAGE : ID_LEFT_TEXT);
            leftMargin = this.lrPadding;
        }

        // Same choice for the right side. Under IT the image sits left of the text, so the centre
        // text anchors LEFT_OF the image.
        if(this.rightTextView == null && this.rightImage == null) {
            // 同时为null
            baseRule.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else if(this.rightTextView != null && this.rightImage != null){
            // 同时不为null
            baseRule.addRule(RelativeLayout.LEFT_OF, this.lrRightTI == IT ? ID_RIGHT_IMAGE : ID_RIGHT_TEXT);
            rightMargin = this.lrPadding;
        }
        else {
            // 只有一个不为null
            baseRule.addRule(RelativeLayout.LEFT_OF, this.rightImage != null ? ID_RIGHT_IMAGE : ID_RIGHT_TEXT);
            rightMargin = this.lrPadding;
        }
        baseRule.leftMargin = (int)leftMargin;
        baseRule.rightMargin = (int)rightMargin;
        return baseRule;
    }

    /**
     * Height uses lrLeftHeightImageSize unless it is 0. For example, size 24 and height 0 give
     * 24x24, while height 36 gives 24x36.
     */
    private LayoutParams getLeftImageLayoutParams() {
        LayoutParams baseRule = this.getBaseRule();
        if(this.leftTextView != null && this.lrLeftTI != IT) {
            baseRule.addRule(RelativeLayout.RIGHT_OF, ID_LEFT_TEXT);
            baseRule.leftMargin = (int)this.lrPadding;
        }
        else {
            baseRule.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            baseRule.leftMargin = (int)this.lrMargin;
        }
        baseRule.width = (int)this.lrLeftImageSize;
        baseRule.height = (int)(this.lrLeftHeightImageSize == 0 ? this.lrLeftImageSize : this.lrLeftHeightImageSize);
        return baseRule;
    }

    /**
     * With IT and an existing left image, the text sits RIGHT_OF the image with lrPadding.
     * Otherwise it pins to the parent's left edge with lrMargin.
     */
    private LayoutParams getLeftTextLayoutParams() {
        LayoutParams baseRule = this.getBaseRule();
        if(this.leftImage != null && this.lrLeftTI != TI) {
            baseRule.addRule(RelativeLayout.RIGHT_OF, ID_LEFT_IMAGE);
            baseRule.leftMargin = (int)this.lrPadding;
        }
        else {
            baseRule.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            baseRule.leftMargin = (int)this.lrMargin;
        }
        return baseRule;
    }

    /**
     * The right anchor mirrors the other builders: LEFT_OF the image under TI when the image
     * exists, otherwise the parent's right edge.
     */
    private LayoutParams getRightTextLayoutParams() {
        LayoutParams baseRule = this.getBaseRule();
        if(this.rightImage != null && this.lrRightTI != IT) {
            baseRule.addRule(RelativeLayout.LEFT_OF, ID_RIGHT_IMAGE);
            baseRule.rightMargin = (int)this.lrPadding;
        }
        else {
            baseRule.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            baseRule.rightMargin = (int)this.lrMargin;
        }
        // Adds a left anchor to the innermost left view. Together with the right anchor, this
        // bounds the text view on both sides instead of wrapping it at the right edge.
        if(this.lrNeedRightTextStickLeft) {
            if (this.leftImage != null && this.leftTextView == null) {
                baseRule.addRule(RelativeLayout.RIGHT_OF, ID_LEFT_IMAGE);
                baseRule.leftMargin = (int) this.lrPadding;
            }
            if (this.leftImage == null && this.leftTextView != null) {
                baseRule.addRule(RelativeLayout.RIGHT_OF, ID_LEFT_TEXT);
                baseRule.leftMargin = (int) this.lrPadding;
            }
            if (this.leftImage != null && this.leftTextView != null) {
                baseRule.addRule(RelativeLayout.RIGHT_OF, this.lrLeftTI == IT ? ID_LEFT_TEXT : ID_LEFT_IMAGE);
                baseRule.leftMargin = (int) this.lrPadding;
            }
        }
        return baseRule;
    }

    private LayoutParams getRightImageLayoutParams() {
        LayoutParams baseRule = this.getBaseRule();
        // When lineType has IT's value 1 (the edit-text row), the neighbour is the edit text; for
        // other row types it is the right text. The image goes LEFT_OF that neighbour only when
        // the neighbour exists and the order is IT.
        if((this.lineType == IT ? this.rightEditText != null : this.rightTextView != null) && this.lrRightTI != TI) {
            baseRule.addRule(RelativeLayout.LEFT_OF, this.lineType == IT ? ID_RIGHT_EDIT : ID_RIGHT_TEXT);
            baseRule.rightMargin = (int)this.lrPadding;
        }
        else {
            baseRule.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            baseRule.rightMargin = (int)this.lrMargin;
        }
        baseRule.width = (int)this.lrRightImageSize;
        // Falls back to a square of lrRightImageSize when no height is set.
        baseRule.height = (int)(this.lrRightHeightImageSize == 0 ? this.lrRightImageSize : this.lrRightHeightImageSize);
        return baseRule;
    }

    /** 获取/设置 控件内容 */
    public void setLeftIcon(int imageId) {
        // Does nothing when the left image was never created, for example when its visibility
        // attribute was GONE.
        if(this.leftImage != null) {
            this.leftImage.setImageResource(imageId);
        }
    }

    public void setRightIcon(int imageId) {
        if(this.rightImage != null) {
            this.rightImage.setImageResource(imageId);
        }
    }

    /**
     * width and height are dimension resource ids, not pixels. They are resolved to pixels,
     * stored, and used to rebuild the params, which also re-derives the image's anchor from the
     * current siblings.
     */
    public void setLeftImageSize(int width, int height) {
        if(this.leftImage != null) {
            float widthRes = this.getResources().getDimension(width);
            float heightRes = this.getResources().getDimension(height);
            this.lrLeftImageSize = widthRes;
            this.lrLeftHeightImageSize = heightRes;
            this.leftImage.setLayoutParams(this.getLeftImageLayoutParams());
        }
    }

    /**
     * Same as setLeftImageSize but for the right image. Its anchor is recomputed against the right
     * text or edit text.
     */
    public void setRightImageSize(int width, int height) {
        if(this.rightImage != null) {
            float widthRes = this.getResources().getDimension(width);
            float heightRes = this.getResources().getDimension(height);
            this.lrRightImageSize = widthRes;
            this.lrRightHeightImageSize = heightRes;
            this.rightImage.setLayoutParams(this.getRightImageLayoutParams());
        }
    }

    /**
     * Sets the text as given, with no HTML detection, unlike setLeftText and setRightText.
     */
    public void setCenterText(String text) {
        if(this.centerTextView != null) {
            this.lrCenterText = text;
            this.centerTextView.setText(text);
        }
    }

    /**
     * Both the stored text and the view change only when the right text view exists. Otherwise
     * getRightText keeps returning the attribute value.
     */
    public void setRightText(CharSequence text) {
        if(this.rightTextView != null) {
            if(!TextUtils.isEmpty(text)) {
                this.lrRightText = text;
                // Uses the same rule as setText: both an opening mark and a closing mark make the
                // text render as HTML.
                if((text.toString().contains("&lt;") || text.toString().contains("<")) && (text.toString().contains(">") || text.toString().contains("&gt;"))) {
                    this.rightTextView.setText(Html.fromHtml(text.toString()));
                } else {
                    this.rightTextView.setText(text);
                }
            } else {
                // Null or empty input clears the view and stores "". The shared setText helper
                // would instead leave the view unchanged.
                this.lrRightText = "";
                this.rightTextView.setText("");
            }
        }
    }

    /**
     * Resolves the string resource, then follows the CharSequence overload.
     */
    public void setRightText(int res) {
        this.setRightText(this.getResources().getString(res));
    }

    public void setLeftText(int res) {
        this.setLeftText(this.getResources().getString(res));
    }

    /**
     * Stores the colour only when the view exists, so the field and the view stay in step.
     */
    public void setRightTextColor(int color) {
        if(this.rightTextView != null) {
            this.lrRightTextColor = color;
            this.rightTextView.setTextColor(color);
        }
    }


    public void setRightTextBg(int bgRes) {
        if(this.rightTextView != null) {
            this.lrRightTextBg = bgRes;
            // A bgRes of 0 is stored but leaves the current background in place.
            if(this.lrRightTextBg  != 0) {
                this.rightTextView.setBackgroundResource(bgRes);
            }
        }
    }

    /**
     * Stores the text and renders it through setText, so null or empty input leaves the shown text
     * unchanged even though the field is overwritten.
     */
    public void setLeftText(CharSequence text) {
        if(this.leftTextView != null) {
            this.lrLeftText = text;
            this.setText(this.leftTextView, text);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for(int i = 0; i < count; i++) {
            View childAt = this.getChildAt(i);
        }
    }

    /**
     * Attaches the listener only when a radio group exists; on other row types the call has no
     * effect.
     */
    public void onCheckedChangeListener(RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        if(this.rightGroup != null) {
            this.rightGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    /**
     * Pairs the right text with the right image so the two can swap which one holds the right
     * edge.
     */
    public void setRightTextVisibility(int visibility) {
        this.setRightVisibility(visibility, this.rightTextView, ID_RIGHT_TEXT, this.rightImage, ID_RIGHT_IMAGE);
    }

    /**
     * Shows or hides view and re-anchors its partner so the visible views stay packed against the
     * right edge. view can be null, in which case nothing happens, and both views must carry this
     * class's RelativeLayout params.
     */
    public void setRightVisibility(int visibility, View view, int viewId, View otherView, int otherViewId) {
        if(view != null) {
            view.setVisibility(visibility);
            if(visibility == View.VISIBLE) {
                if(otherView != null) {
                    // These casts hold because every child is added with
                    // RelativeLayout.LayoutParams.
                    LayoutParams v = (LayoutParams) view.getLayoutParams();
                    LayoutParams o = (LayoutParams) otherView.getLayoutParams();
                    // With the partner GONE, view takes the right edge itself with lrMargin.
                    if(otherView != null && otherView.getVisibility() == View.GONE) {
                        v.removeRule(RelativeLayout.LEFT_OF);
                        v.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        v.rightMargin = (int)this.lrMargin;
                    }
                    else if(otherView != null && otherView.getVisibility() == View.VISIBLE) {
                        // The edge view (the text with IT, the image with TI) takes the parent's
                        // right edge and the other view is chained LEFT_OF it with no margin.
                        if((this.lrRightTI == IT) == (viewId != ID_RIGHT_IMAGE)) {
                            // v0o1
                            v.removeRule(RelativeLayout.LEFT_OF);
                            // Example: under TI, calling setRightImageVisibility(VISIBLE) while
                            // the text is visible gives (false)==(false). The image takes the
                            // right edge and the text goes LEFT_OF it with no margin.
                            v.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            v.rightMargin = (int) this.lrMargin;
                            o.rightMargin = 0;
                            o.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            o.addRule(RelativeLayout.LEFT_OF, viewId);
                        }
                        else {
                            // o0v1
                            o.removeRule(RelativeLayout.LEFT_OF);
                            o.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            o.rightMargin = (int) this.lrMargin;
                            v.rightMargin = 0;
                            v.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            v.addRule(RelativeLayout.LEFT_OF, otherViewId);
                        }
                    }
                    else {
                        // If the partner is INVISIBLE, only view moves to the right edge. Its
                        // margin and the partner's params are left as they were.
                        v.removeRule(RelativeLayout.LEFT_OF);
                        v.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                    // Re-setting both params makes the RelativeLayout lay the children out again
                    // under the edited rules.
                    otherView.setLayoutParams(o);
                    view.setLayoutParams(v);
                }
            } else {
                // On hiding, a visible partner moves to the right edge with lrMargin. The hidden
                // view's own params stay as they were until it is shown again.
                if(otherView != null && otherView.getVisibility() == View.VISIBLE) {
                    LayoutParams o = (LayoutParams) otherView.getLayoutParams();
                    o.removeRule(RelativeLayout.LEFT_OF);
                    o.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    o.rightMargin = (int) this.lrMargin;
                    otherView.setLayoutParams(o);
                }
            }
            view.setVisibility(visibility);
        }
    }

    /**
     * On the edit-text row (lineType equal to IT's value) the image is paired with the edit text;
     * otherwise it is paired with the right text.
     */
    public void setRightImageVisibility(int visibility) {
        this.setRightVisibility(visibility, this.rightImage, ID_RIGHT_IMAGE, this.lineType == IT ? this.rightEditText : this.rightTextView, this.lineType == IT ? ID_RIGHT_EDIT : ID_RIGHT_TEXT);
    }

    /** 获取/设置 控件内容 */
    public String getRightText() {
        // Returns the stored field, not the view's current text, and turns null into "".
        return this.lrRightText == null ? "" : this.lrRightText.toString();
    }

    public ImageView getLeftImage() {
        return this.leftImage;
    }

    public ImageView getRightImage() {
        return this.rightImage;
    }

    public TextView getLeftTextView() {
        return this.leftTextView;
    }

    public TextView getRightTextView() {
        return this.rightTextView;
    }

    public TextView getCenterTextView() {
        return this.centerTextView;
    }

    public EditText getRightEditText() {
        return this.rightEditText;
    }

    public RadioGroup getRightGroup() {
        return this.rightGroup;
    }

    public RadioButton getRightLeftRBtn() {
        return this.rightLeftRBtn;
    }

    public RadioButton getRightRightRBtn() {
        return this.rightRightRBtn;
    }

    /**
     * Searches the activity's whole window from its decor view.
     */
    public static YLLineLayout getView(Activity activity, int id) {
        return getView(activity.getWindow().getDecorView(), id);
    }

    /**
     * A missing id yields a new, unattached row built with default fields instead of null. Chained
     * calls such as getRightText then return "" rather than throwing.
     */
    public static YLLineLayout getView(View view, int id) {
        YLLineLayout res = view.findViewById(id);
        if(res == null) {
            return new YLLineLayout(view.getContext());
        }
        return res;
    }

    /**
     * Returns "" when the id is not found, since the fallback row's lrRightText starts as "".
     */
    public static String getRightText(Activity activity, int id) {
        return getView(activity, id).getRightText();
    }

    public static String getRightText(View view, int id) {
        return getView(view, id).getRightText();
    }

    /**
     * A null activity is ignored; otherwise the window's decor view is searched.
     */
    public static void rightText(Activity activity, int id, CharSequence text) {
        if(activity == null) {
            return ;
        }
        rightText(activity.getWindow().getDecorView(), id, text);
    }

    public static void leftText(Activity activity, int id, CharSequence text) {
        if(activity == null) {
            return ;
        }
        leftText(activity.getWindow().getDecorView(), id, text);
    }

    public static void leftText(View view, int id, CharSequence text) {
        // The lookup runs on the calling thread, and only the setter is moved to the main thread.
        // A missing id does nothing.
        final YLLineLayout v = view.findViewById(id);
        if(v != null) {
            toUI(() -> {
                if(v != null) {
                    v.setLeftText(text);
                }
            });
        }
    }

    /**
     * Same flow as leftText, calling setRightText on the found row.
     */
    public static void rightText(View view, int id, CharSequence text) {
        final YLLineLayout v = view.findViewById(id);
        if(v != null) {
            toUI(() -> {
                if(v != null) {
                    v.setRightText(text);
                }
            });
        }
    }

    /**
     * Installs one listener on every row found among ids and skips ids that are not found.
     */
    public static void onClickListener(View decorView, OnClickListener onClickListener, int ...ids) {
        for(int id : ids) {
            YLLineLayout v = decorView.findViewById(id);
            if(v != null) {
                v.setOnClickListener(onClickListener);
            }
        }
    }


    /**
     * True when the current thread is the main looper's thread.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * On the main thread the task runs at once, before toUI returns. From any other thread it is
     * posted to the main looper and runs later, so the caller must not expect the change to be
     * visible on return.
     */
    public static void toUI(IUIRun run) {
        if(isMainThread()) {
            if(run != null) {
                run.onUi();
            }
        }
        else {
            new Handler(Looper.getMainLooper()).post(() -> {
                if(run != null) {
                    run.onUi();
                }
            });
        }
    }

    /**
     * False when there is no radio group, and also when the right button is checked or nothing is
     * checked.
     */
    public boolean isCheckLeft() {
        return this.rightGroup != null && this.rightGroup.getCheckedRadioButtonId() == ID_RIGHT_R_L_BTN;
    }

    /**
     * A single-method callback so that toUI can take a lambda.
     */
    private interface IUIRun {
        void onUi();
    }

}
