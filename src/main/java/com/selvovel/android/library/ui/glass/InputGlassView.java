/*
 * Builds on a select glass view by adding a bottom input area: a text row with an image on each
 * side, plus a separate guide text. loadLayout runs the parent's layout and then addBottomTextView
 * inflates this area into the inherited container and caches its child views. Every setter, and
 * init's attribute handling, goes through those cached views, so loadLayout must have run before
 * any of them is called. Two flags track whether the text row and the guide are shown, and both
 * parts start invisible.
 */
package com.selvovel.android.library.ui.glass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovel.android.library.ui.R;

/**
 * Most public methods forward one call to a cached child view. The show and hide methods also keep
 * the boolean flags in step with visibility.
 */
public class InputGlassView extends SelectGlassView{

    /**
     * Image views on either side of the input row, set through setLeftImage and setRightImage.
     */
    private ImageView mBottomLeftImg;
    private ImageView mBottomRightImg;

    /**
     * Text view found under the edit id. Its text, hint, style, spacing and size are all set
     * through the setBottomText* methods.
     */
    private TextView mBottomText;
    /**
     * Guide text, whose visibility is switched independently of the input row by showBottomGuide
     * and hideBottomGuide.
     */
    private TextView mGuideText;
    /**
     * Inner row whose visibility showBottomText and hideBottomText toggle. The guide text is not
     * affected by these calls.
     */
    private View mGlassInputLayout;
    /**
     * LayoutInflater.inflate with a non-null root attaches the layout and returns that root. This
     * field therefore holds the bottom container itself, and the setBottomLayout* padding and
     * margin calls apply to that container.
     */
    private View mGlassInputRootLayout;

    /**
     * Mirror the visibility of mGlassInputLayout and mGuideText. They are read back by
     * isShowBottomText and isShowBottomGuide instead of querying the views.
     */
    private boolean isShowBottom;
    private boolean isShowGuide;

    public void setBottomText(CharSequence text) {
        mBottomText.setText(text);
    }

    public void setBottomText(int resId) {
        mBottomText.setText(resId);
    }

    public void setBottomTextHint(CharSequence text) {
        mBottomText.setHint(text);
    }

    public void setBottomTextHint(int resId) {
        mBottomText.setHint(resId);
    }

    public void setBottomTextHintColor(int color) {
        mBottomText.setHintTextColor(color);
    }

    /**
     * Converts the current CharSequence to a String, so any spans on the text are dropped.
     */
    public String getBottomText(){
        return mBottomText.getText().toString();
    }

    /**
     * unit is a TypedValue.COMPLEX_UNIT_* constant. init passes COMPLEX_UNIT_PX because
     * TypedArray.getDimension already returns pixels.
     */
    public void setBottomTextSize(int unit, float size) {
        mBottomText.setTextSize(unit, size);
    }

    public void setBottomBackgroundColor(int color) {
        mBottomText.setBackgroundColor(color);
    }

    public void setBottomBackgroundResource(int resId) {
        mBottomText.setBackgroundResource(resId);
    }

    public void setBottomTextColor(int color) {
        mBottomText.setTextColor(color);
    }

    public void setBottomTextStyle(int textStyle) {
        // Typeface.create on DEFAULT replaces any custom font family with the default one.
        mBottomText.setTypeface(Typeface.create(Typeface.DEFAULT, textStyle));
    }

    public void setBottomLayoutPadding(int left, int top, int right, int bottom) {
        mGlassInputRootLayout.setPadding(left, top, right, bottom);
    }

    /**
     * Casts the container's layout params to MarginLayoutParams, which throws ClassCastException
     * if its parent supplies another params type. Setting the params back makes the view request a
     * new layout, because changing the fields alone does not.
     */
    public void setBottomLayoutMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGlassInputRootLayout.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        mGlassInputRootLayout.setLayoutParams(params);
    }

    public void setBottomLayoutMarginLeft(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGlassInputRootLayout.getLayoutParams();
        params.leftMargin = margin;
        mGlassInputRootLayout.setLayoutParams(params);
    }

    public void setBottomLayoutMarginTop(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGlassInputRootLayout.getLayoutParams();
        params.topMargin = margin;
        mGlassInputRootLayout.setLayoutParams(params);
    }

    public void setBottomLayoutMarginRight(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGlassInputRootLayout.getLayoutParams();
        params.rightMargin = margin;
        mGlassInputRootLayout.setLayoutParams(params);
    }

    public void setBottomLayoutMarginBottom(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGlassInputRootLayout.getLayoutParams();
        params.bottomMargin = margin;
        mGlassInputRootLayout.setLayoutParams(params);
    }

    /**
     * Start and end margins are resolved against the layout direction. In a left-to-right layout,
     * start becomes the left margin once resolved.
     */
    public void setBottomLayoutMarginStart(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGlassInputRootLayout.getLayoutParams();
        params.setMarginStart(margin);
        mGlassInputRootLayout.setLayoutParams(params);
    }

    public void setBottomLayoutMarginEnd(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGlassInputRootLayout.getLayoutParams();
        params.setMarginEnd(margin);
        mGlassInputRootLayout.setLayoutParams(params);
    }

    public void setBottomTextPadding(int left, int top, int right, int bottom) {
        mBottomText.setPadding(left, top, right, bottom);
    }

    /**
     * Same margin pattern as the container methods, applied to the text view's own params from the
     * inflated layout.
     */
    public void setBottomTextMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBottomText.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        mBottomText.setLayoutParams(params);
    }

    public void setBottomTextMarginLeft(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBottomText.getLayoutParams();
        params.leftMargin = margin;
        mBottomText.setLayoutParams(params);
    }

    public void setBottomTextMarginTop(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBottomText.getLayoutParams();
        params.topMargin = margin;
        mBottomText.setLayoutParams(params);
    }

    public void setBottomTextMarginRight(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBottomText.getLayoutParams();
        params.rightMargin = margin;
        mBottomText.setLayoutParams(params);
    }

    public void setBottomTextMarginBottom(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBottomText.getLayoutParams();
        params.bottomMargin = margin;
        mBottomText.setLayoutParams(params);
    }

    public void setBottomTextMarginStart(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBottomText.getLayoutParams();
        params.setMarginStart(margin);
        mBottomText.setLayoutParams(params);
    }

    public void setBottomTextMarginEnd(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBottomText.getLayoutParams();
        params.setMarginEnd(margin);
        mBottomText.setLayoutParams(params);
    }

    /**
     * Caps the visible line count. init only calls this when the attribute is non-zero.
     */
    public void setBottomTextMaxLines(int maxLines){
        mBottomText.setMaxLines(maxLines);
    }

    public void setBottomTextGravity(int gravity){
        mBottomText.setGravity(gravity);
    }

    public void setGuideText(CharSequence text) {
        mGuideText.setText(text);
    }

    public void setGuideText(int resId) {
        mGuideText.setText(resId);
    }

    /**
     * Arguments are drawable resource ids, and 0 leaves that side without a drawable. Each
     * drawable is drawn at its intrinsic size.
     */
    public void setGuideCompoundDrawable(int left, int top, int right, int bottom) {
        mGuideText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setGuideCompoundDrawablePadding(int drawablePadding) {
        mGuideText.setCompoundDrawablePadding(drawablePadding);
    }

    public void setGuideTextHint(CharSequence text) {
        mGuideText.setHint(text);
    }

    public void setGuideTextHint(int resId) {
        mGuideText.setHint(resId);
    }

    public void setGuideTextHintColor(int color) {
        mGuideText.setHintTextColor(color);
    }

    public void setGuideTextSize(int unit, float size) {
        mGuideText.setTextSize(unit, size);
    }

    public void setGuideBackgroundColor(int color) {
        mGuideText.setBackgroundColor(color);
    }

    public void setGuideBackgroundResource(int resId) {
        mGuideText.setBackgroundResource(resId);
    }

    public void setGuideTextColor(int color) {
        mGuideText.setTextColor(color);
    }

    /**
     * As with the bottom text, building from Typeface.DEFAULT drops any custom font family and
     * keeps only the style flags.
     */
    public void setGuideTextStyle(int textStyle) {
        mGuideText.setTypeface(Typeface.create(Typeface.DEFAULT, textStyle));
    }

    public void setGuideTextPadding(int left, int top, int right, int bottom) {
        mGuideText.setPadding(left, top, right, bottom);
    }

    public void setGuideTextMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGuideText.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        mGuideText.setLayoutParams(params);
    }

    public void setGuideTextMarginLeft(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGuideText.getLayoutParams();
        params.leftMargin = margin;
        mGuideText.setLayoutParams(params);
    }

    public void setGuideTextMarginTop(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGuideText.getLayoutParams();
        params.topMargin = margin;
        mGuideText.setLayoutParams(params);
    }

    public void setGuideTextMarginRight(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGuideText.getLayoutParams();
        params.rightMargin = margin;
        mGuideText.setLayoutParams(params);
    }

    public void setGuideTextMarginBottom(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGuideText.getLayoutParams();
        params.bottomMargin = margin;
        mGuideText.setLayoutParams(params);
    }

    public void setGuideTextMarginStart(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGuideText.getLayoutParams();
        params.setMarginStart(margin);
        mGuideText.setLayoutParams(params);
    }

    public void setGuideTextMarginEnd(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGuideText.getLayoutParams();
        params.setMarginEnd(margin);
        mGuideText.setLayoutParams(params);
    }

    public void setGuideTextMaxLines(int maxLines){
        mGuideText.setMaxLines(maxLines);
    }

    public void setGuideTextGravity(int gravity){
        mGuideText.setGravity(gravity);
    }

    public boolean isShowBottomText() {
        return isShowBottom;
    }

    /**
     * The flag check makes repeated calls no-ops. VISIBLE is applied only when the state actually
     * changes.
     */
    public void showBottomText(){
        if(!isShowBottom){
            isShowBottom = true;
            mGlassInputLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomText(){
        if(isShowBottom) {
            isShowBottom = false;
            // INVISIBLE rather than GONE keeps the row's space in the layout, so nearby views do
            // not shift when it is hidden.
            mGlassInputLayout.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isShowBottomGuide(){
        return isShowGuide;
    }

    public void showBottomGuide(){
        if(!isShowGuide) {
            isShowGuide = true;
            mGuideText.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomGuide(){
        if(isShowGuide){
            isShowGuide = false;
            mGuideText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * resId is a drawable resource. The image keeps whatever scale type the layout gives it.
     */
    public void setLeftImage(int resId){
        mBottomLeftImg.setImageResource(resId);
    }

    public void setRightImage(int resId){
        mBottomRightImg.setImageResource(resId);
    }

    public InputGlassView(Context context) {
        super(context);
    }

    public InputGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the InputGlassView attributes after the parent has handled its own. Every branch calls
     * a setter that touches the cached child views.
     */
    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);

        // Without an attribute set, the bottom views keep the values from the inflated layout.
        if(attrs == null){
            return;
        }

        // The TypedArray is shared and must be recycled; recycle is called once every attribute
        // has been read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InputGlassView);

        String bottomText = typedArray.getString(R.styleable.InputGlassView_bottomText);
        if(bottomText != null){
            this.setBottomText(bottomText);
        }

        // A value of 0 means unset. A set size of 16sp at a scaled density of 2 arrives here as
        // 32px and is passed on unchanged as pixels.
        float textSize = typedArray.getDimension(R.styleable.InputGlassView_bottomTextSize, 0);
        if(textSize != 0){
            this.setBottomTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        int textBackgroundColor = 0;
        // The attribute may be a reference or a literal color. A reference yields a non-zero id
        // and is set as a background resource. A literal yields id 0, so the value is read again
        // as a color.
        int textBgResId = typedArray.getResourceId(R.styleable.InputGlassView_bottomTextBackgroundColor, 0);
        if(textBgResId != 0){
            this.setBottomBackgroundResource(textBgResId);;
        }
        else{
            textBackgroundColor = typedArray.getColor(R.styleable.InputGlassView_bottomTextBackgroundColor, 0);
            // A color of 0 (fully transparent) is treated the same as no value and leaves the
            // background unchanged.
            if(textBackgroundColor != 0){
                this.setBottomBackgroundColor(textBackgroundColor);
            }
        }

        // Defaults to the library's white, so white is applied whenever the attribute is absent.
        // Only an explicit transparent color skips the call.
        int textColor = typedArray.getColor(R.styleable.InputGlassView_bottomTextColor, getResources().getColor(R.color.white));
        if(textColor != 0){
            this.setBottomTextColor(textColor);
        }

        int bottomTextMaxLines = typedArray.getInt(R.styleable.InputGlassView_bottomTextMaxLines, 0);
        if(bottomTextMaxLines != 0){
            this.setBottomTextMaxLines(bottomTextMaxLines);
        }

        // Always applied, so a gravity declared in the inflated layout is replaced by START unless
        // the attribute supplies another value.
        int textGravity = typedArray.getInt(R.styleable.InputGlassView_bottomTextGravity, Gravity.START);
        this.setBottomTextGravity(textGravity);

        // The all-sides padding is applied first, then each single side overrides it, keeping the
        // other three from the container's current padding. For example, padding 8 with paddingTop
        // 4 gives (8, 4, 8, 8).
        int padding = (int) typedArray.getDimension(R.styleable.InputGlassView_bottomLayoutPadding, 0);
        if(padding != 0){
            this.setBottomLayoutPadding(padding, padding, padding, padding);
        }
        int paddingTop = (int) typedArray.getDimension(R.styleable.InputGlassView_bottomLayoutPaddingTop, 0);
        if(paddingTop != 0){
            this.setBottomLayoutPadding(mGlassInputRootLayout.getPaddingLeft(), paddingTop, mGlassInputRootLayout.getPaddingRight(), mGlassInputRootLayout.getPaddingBottom());
        }
        int paddingBottom = (int) typedArray.getDimension(R.styleable.InputGlassView_bottomLayoutPaddingBottom, 0);
        if(paddingBottom != 0){
            this.setBottomLayoutPadding(mGlassInputRootLayout.getPaddingLeft(), mGlassInputRootLayout.getPaddingTop(), mGlassInputRootLayout.getPaddingRight(), paddingBottom);
        }
        int paddingStart = (int) typedArray.getDimension(R.styleable.InputGlassView_bottomLayoutPaddingStart, 0);
        if(paddingStart != 0){
            // setPadding takes physical sides, so start is written into the left slot and end into
            // the right slot regardless of layout direction.
            this.setBottomLayoutPadding(paddingStart, mGlassInputRootLayout.getPaddingTop(), mGlassInputRootLayout.getPaddingRight(), mGlassInputRootLayout.getPaddingBottom());
        }
        int paddingEnd = (int) typedArray.getDimension(R.styleable.InputGlassView_bottomLayoutPaddingEnd, 0);
        if(paddingEnd != 0){
            this.setBottomLayoutPadding(mGlassInputRootLayout.getPaddingLeft(), mGlassInputRootLayout.getPaddingTop(), paddingEnd, mGlassInputRootLayout.getPaddingBottom());
        }

        // The general margin is set before the per-side margins so that any per-side value wins.
        // The casts truncate, for example 10.7px becomes 10.
        float margin = typedArray.getDimension(R.styleable.InputGlassView_bottomLayoutMargin, 0);
        if(margin != 0){
            this.setBottomLayoutMargin((int) margin);
        }
        float marginLeft = typedArray.getDimension(R.styleable.InputGlassView_bottomLayoutMarginLeft, 0);
        if(marginLeft != 0){
            this.setBottomLayoutMarginLeft((int) marginLeft);
        }
        float marginTop = typedArray.getDimension(R.styleable.InputGlassView_bottomLayoutMarginTop, 0);
        if(marginTop != 0){
            this.setBottomLayoutMarginTop((int) marginTop);
        }
        float marginRight = typedArray.getDimension(R.styleable.InputGlassView_bottomLayoutMarginRight, 0);
        if(marginRight != 0){
            this.setBottomLayoutMarginRight((int) marginRight);
        }
        float marginBottom = typedArray.getDimension(R.styleable.InputGlassView_bottomLayoutMarginBottom, 0);
        if(marginBottom != 0){
            this.setBottomLayoutMarginBottom((int) marginBottom);
        }
        float marginStart = typedArray.getDimension(R.styleable.InputGlassView_bottomLayoutMarginStart, 0);
        if(marginStart != 0){
            this.setBottomLayoutMarginStart((int) marginStart);
        }
        float marginEnd = typedArray.getDimension(R.styleable.InputGlassView_bottomLayoutMarginEnd, 0);
        if(marginEnd != 0){
            this.setBottomLayoutMarginEnd((int) marginEnd);
        }

        // Returns the TypedArray to its pool. It must not be read after this point.
        typedArray.recycle();
    }

    @Override
    protected ViewGroup loadLayout(ViewGroup root) {
        // The parent layout is built first. addBottomTextView inflates into the inherited
        // mBottomContainer, which therefore has to exist by then.
        ViewGroup parent = super.loadLayout(root);
        addBottomTextView();
        return parent;
    }

    private void addBottomTextView(){
        // Because the root is non-null, the layout is attached to mBottomContainer and that
        // container is returned. The child lookups below search inside it.
        mGlassInputRootLayout = LayoutInflater.from(getContext()).inflate(R.layout.l_glass_input, mBottomContainer);
        mGlassInputLayout = mGlassInputRootLayout.findViewById(R.id.id_bottom_text_layout);
        // setMinimumHeight takes pixels, so 80 is a raw pixel height and does not scale with
        // screen density.
        mGlassInputLayout.setMinimumHeight(80);
        mBottomLeftImg = (ImageView) mGlassInputRootLayout.findViewById(R.id.id_glass_input_left_img);
        mBottomRightImg = (ImageView) mGlassInputRootLayout.findViewById(R.id.id_glass_input_right_img);
        mBottomText = (TextView) mGlassInputRootLayout.findViewById(R.id.id_glass_input_edit);
        mGuideText = (TextView) mGlassInputRootLayout.findViewById(R.id.id_glass_input_before_prompt);
        // Both flags start false to match the INVISIBLE states set just below. This keeps the
        // first showBottomText or showBottomGuide call from being skipped as a no-op.
        isShowBottom = false;
        isShowGuide = false;
        mGlassInputLayout.setVisibility(View.INVISIBLE);
        mGuideText.setVisibility(View.INVISIBLE);
    }

}
