/*
 * MAFSearchBox is a single-line search field built on EditText that draws its own state-dependent
 * underline background, text colours, font and a left-hand icon, all looked up from
 * MAFColorPalette for a named flavor. Both constructors resolve the flavor, apply the style and
 * set the keyboard's action to "search". A search is reported to the one registered
 * MAFOnSearchListener in two ways: through the keyboard's search action in onEditorAction, or
 * through a touch on the icon area in onTouchEvent while the field already has focus. The inner
 * EditTextShape uses the view's screen density to turn dp sizes into pixels when it is built and
 * when it draws.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.listener.MAFOnSearchListener;

/**
 * MAFSearchBox is an input-field for entering search terms. Triggering the search is possible via the search
 * button with the magnifier icon - which reacts only when focus is on the field. Additionally one can put an
 * {@link MAFOnSearchListener} to react on the hitting the "Search" button on the virtual keyboard.
 */
public class MAFSearchBox extends EditText {

    /**
     * PNG image - magnifier icon
     */
    private final static byte[] icon = {
            (byte) 0x89, (byte) 0x50, (byte) 0x4E, (byte) 0x47, (byte) 0x0D, (byte) 0x0A, (byte) 0x1A, (byte) 0x0A,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x0D, (byte) 0x49, (byte) 0x48, (byte) 0x44, (byte) 0x52,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x20, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x20,
            (byte) 0x08, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x73, (byte) 0x7A, (byte) 0x7A,
            (byte) 0xF4, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x19, (byte) 0x74, (byte) 0x45, (byte) 0x58,
            (byte) 0x74, (byte) 0x53, (byte) 0x6F, (byte) 0x66, (byte) 0x74, (byte) 0x77, (byte) 0x61, (byte) 0x72,
            (byte) 0x65, (byte) 0x00, (byte) 0x41, (byte) 0x64, (byte) 0x6F, (byte) 0x62, (byte) 0x65, (byte) 0x20,
            (byte) 0x49, (byte) 0x6D, (byte) 0x61, (byte) 0x67, (byte) 0x65, (byte) 0x52, (byte) 0x65, (byte) 0x61,
            (byte) 0x64, (byte) 0x79, (byte) 0x71, (byte) 0xC9, (byte) 0x65, (byte) 0x3C, (byte) 0x00, (byte) 0x00,
            (byte) 0x01, (byte) 0xA8, (byte) 0x49, (byte) 0x44, (byte) 0x41, (byte) 0x54, (byte) 0x78, (byte) 0xDA,
            (byte) 0xC4, (byte) 0x97, (byte) 0x8B, (byte) 0x6D, (byte) 0x83, (byte) 0x30, (byte) 0x10, (byte) 0x40,
            (byte) 0x4D, (byte) 0xD4, (byte) 0x01, (byte) 0x18, (byte) 0x81, (byte) 0x6E, (byte) 0x90, (byte) 0x15,
            (byte) 0x32, (byte) 0x01, (byte) 0x19, (byte) 0x81, (byte) 0x4E, (byte) 0x10, (byte) 0x98, (byte) 0x00,
            (byte) 0x31, (byte) 0x01, (byte) 0x66, (byte) 0x82, (byte) 0x32, (byte) 0x42, (byte) 0x98, (byte) 0x20,
            (byte) 0x2B, (byte) 0xB4, (byte) 0x13, (byte) 0x94, (byte) 0x11, (byte) 0xD8, (byte) 0x80, (byte) 0x9C,
            (byte) 0xD5, (byte) 0xB3, (byte) 0x72, (byte) 0x72, (byte) 0x0D, (byte) 0xF6, (byte) 0xD9, (byte) 0x50,
            (byte) 0x2C, (byte) 0x9D, (byte) 0x1C, (byte) 0x39, (byte) 0xF1, (byte) 0xDD, (byte) 0xF3, (byte) 0xFD,
            (byte) 0xEC, (byte) 0x24, (byte) 0xF3, (byte) 0x3C, (byte) 0x8B, (byte) 0x23, (byte) 0x47, (byte) 0xC2,
            (byte) 0xF9, (byte) 0x71, (byte) 0x59, (byte) 0x96, (byte) 0x67, (byte) 0x35, (byte) 0x4B, (byte) 0x29,
            (byte) 0xBF, (byte) 0x62, (byte) 0x0D, (byte) 0xEB, (byte) 0x83, (byte) 0x27, (byte) 0x0E, (byte) 0x83,
            (byte) 0x19, (byte) 0x4C, (byte) 0x37, (byte) 0x90, (byte) 0x2B, (byte) 0x48, (byte) 0x66, (byte) 0x7C,
            (byte) 0x3D, (byte) 0x82, (byte) 0xDC, (byte) 0x41, (byte) 0x3A, (byte) 0x00, (byte) 0x1A, (byte) 0x37,
            (byte) 0x05, (byte) 0x00, (byte) 0xC3, (byte) 0x29, (byte) 0x4C, (byte) 0xB5, (byte) 0xFA, (byte) 0xE8,
            (byte) 0xA9, (byte) 0x4F, (byte) 0x82, (byte) 0x34, (byte) 0x00, (byte) 0x32, (byte) 0x45, (byte) 0x03,
            (byte) 0xA0, (byte) 0xF1, (byte) 0x07, (byte) 0xC8, (byte) 0x19, (byte) 0x97, (byte) 0x94, (byte) 0xD2,
            (byte) 0x1E, (byte) 0x64, (byte) 0xC0, (byte) 0x53, (byte) 0x0B, (byte) 0xF4, (byte) 0x46, (byte) 0x0E,
            (byte) 0x52, (byte) 0x80, (byte) 0xA4, (byte) 0xB8, (byte) 0xA6, (byte) 0xC2, (byte) 0x72, (byte) 0xF1,
            (byte) 0x85, (byte) 0xB0, (byte) 0x02, (byte) 0x58, (byte) 0x8C, (byte) 0xAF, (byte) 0x9E, (byte) 0xCC,
            (byte) 0xE2, (byte) 0x29, (byte) 0x6F, (byte) 0x08, (byte) 0x0D, (byte) 0xF0, (byte) 0x66, (byte) 0xAC,
            (byte) 0xD7, (byte) 0xC4, (byte) 0xF8, (byte) 0x07, (byte) 0x28, (byte) 0xEA, (byte) 0x57, (byte) 0xFD,
            (byte) 0xFE, (byte) 0x6B, (byte) 0xA8, (byte) 0x02, (byte) 0x90, (byte) 0x6F, (byte) 0x98, (byte) 0x3F,
            (byte) 0x71, (byte) 0xAF, (byte) 0xD2, (byte) 0x51, (byte) 0xB1, (byte) 0xAB, (byte) 0x00, (byte) 0x13,
            (byte) 0xEE, (byte) 0xE7, (byte) 0xA5, (byte) 0x5B, (byte) 0x56, (byte) 0xCC, (byte) 0x0A, (byte) 0x69,
            (byte) 0x89, (byte) 0x27, (byte) 0xDE, (byte) 0x5D, (byte) 0x89, (byte) 0xA9, (byte) 0x3D, (byte) 0x70,
            (byte) 0x22, (byte) 0x6B, (byte) 0x37, (byte) 0x12, (byte) 0xF3, (byte) 0x26, (byte) 0xA0, (byte) 0xB2,
            (byte) 0x1A, (byte) 0xDC, (byte) 0x4B, (byte) 0x75, (byte) 0x39, (byte) 0x07, (byte) 0x05, (byte) 0xB8,
            (byte) 0xE2, (byte) 0xDC, (byte) 0x73, (byte) 0xB2, (byte) 0xD9, (byte) 0x08, (byte) 0x47, (byte) 0x6F,
            (byte) 0xE8, (byte) 0x62, (byte) 0x01, (byte) 0xE8, (byte) 0x3A, (byte) 0x1F, (byte) 0x22, (byte) 0xFA,
            (byte) 0xCB, (byte) 0x60, (byte) 0xE8, (byte) 0xF2, (byte) 0x03, (byte) 0xD0, (byte) 0x1D, (byte) 0x8E,
            (byte) 0x34, (byte) 0x98, (byte) 0xD0, (byte) 0x31, (byte) 0x19, (byte) 0x39, (byte) 0xC5, (byte) 0xF2,
            (byte) 0xC0, (byte) 0x21, (byte) 0xE3, (byte) 0x64, (byte) 0xE9, (byte) 0xED, (byte) 0x59, (byte) 0x84,
            (byte) 0xBE, (byte) 0x94, (byte) 0xE4, (byte) 0xC4, (byte) 0xC8, (byte) 0xF5, (byte) 0x80, (byte) 0xDE,
            (byte) 0x90, (byte) 0x47, (byte) 0x00, (byte) 0xE4, (byte) 0xDC, (byte) 0x30, (byte) 0x52, (byte) 0x80,
            (byte) 0x3B, (byte) 0xCE, (byte) 0x05, (byte) 0x76, (byte) 0x38, (byte) 0xC1, (byte) 0xEC, (byte) 0x03,
            (byte) 0x29, (byte) 0xB6, (byte) 0x66, (byte) 0xAA, (byte) 0x8B, (byte) 0x05, (byte) 0xD0, (byte) 0x11,
            (byte) 0x37, (byte) 0xD6, (byte) 0x01, (byte) 0xA7, (byte) 0x6F, (byte) 0x49, (byte) 0x08, (byte) 0x3A,
            (byte) 0x36, (byte) 0x00, (byte) 0xC6, (byte) 0x4C, (byte) 0xBE, (byte) 0x0E, (byte) 0x54, (byte) 0x16,
            (byte) 0x8C, (byte) 0xD3, (byte) 0x17, (byte) 0xE4, (byte) 0xF4, (byte) 0x23, (byte) 0xAD, (byte) 0x06,
            (byte) 0xD6, (byte) 0x83, (byte) 0x24, (byte) 0xF0, (byte) 0x32, (byte) 0x6A, (byte) 0x89, (byte) 0x71,
            (byte) 0xE1, (byte) 0x7B, (byte) 0x29, (byte) 0x85, (byte) 0x5E, (byte) 0xC7, (byte) 0x13, (byte) 0x09,
            (byte) 0x93, (byte) 0x79, (byte) 0x1D, (byte) 0x0B, (byte) 0x0E, (byte) 0xC4, (byte) 0xD6, (byte) 0x0F,
            (byte) 0x92, (byte) 0x71, (byte) 0xA1, (byte) 0x7C, (byte) 0x17, (byte) 0x21, (byte) 0x36, (byte) 0x7D,
            (byte) 0x92, (byte) 0xA1, (byte) 0x67, (byte) 0xA8, (byte) 0xD7, (byte) 0x9C, (byte) 0x10, (byte) 0x5E,
            (byte) 0x00, (byte) 0x0B, (byte) 0x40, (byte) 0xD6, (byte) 0x26, (byte) 0x63, (byte) 0x09, (byte) 0xDD,
            (byte) 0x2A, (byte) 0x44, (byte) 0x10, (byte) 0x80, (byte) 0x67, (byte) 0x2F, (byte) 0xF0, (byte) 0x82,
            (byte) 0xB0, (byte) 0xBD, (byte) 0x07, (byte) 0xA2, (byte) 0x07, (byte) 0x2A, (byte) 0xBF, (byte) 0xA0,
            (byte) 0x31, (byte) 0x73, (byte) 0x28, (byte) 0xA8, (byte) 0x87, (byte) 0xD9, (byte) 0xE4, (byte) 0x36,
            (byte) 0xBF, (byte) 0x8C, (byte) 0xB8, (byte) 0x10, (byte) 0xBB, (byte) 0xDC, (byte) 0x86, (byte) 0x0E,
            (byte) 0x88, (byte) 0xFF, (byte) 0xB9, (byte) 0x8E, (byte) 0x17, (byte) 0x20, (byte) 0xFE, (byte) 0x24,
            (byte) 0x63, (byte) 0x22, (byte) 0x76, (byte) 0x1E, (byte) 0x24, (byte) 0x31, (byte) 0x85, (byte) 0x2D,
            (byte) 0x09, (byte) 0x77, (byte) 0x07, (byte) 0x20, (byte) 0x10, (byte) 0x62, (byte) 0xF7, (byte) 0x32,
            (byte) 0x0C, (byte) 0xF9, (byte) 0x6F, (byte) 0x78, (byte) 0xF8, (byte) 0x93, (byte) 0xEC, (byte) 0x29,
            (byte) 0xC0, (byte) 0x00, (byte) 0xF9, (byte) 0x8D, (byte) 0xEB, (byte) 0x97, (byte) 0xD9, (byte) 0x75,
            (byte) 0xCC, (byte) 0x38, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x49, (byte) 0x45,
            (byte) 0x4E, (byte) 0x44, (byte) 0xAE, (byte) 0x42, (byte) 0x60, (byte) 0x82,
    };

    /**
     * Decoded once, when the class loads, from the embedded PNG bytes, and shared by every
     * instance; applyStyleSettings only reads it, as the source for a density-scaled copy.
     */
    private static Bitmap bMap = BitmapFactory.decodeByteArray(icon, 0, icon.length);

    /**
     * The object which is used as drawable within the edit field that indicates focus
     */
    private class EditTextShape extends ShapeDrawable {

        /**
         * Colours are packed ARGB ints from the palette; the two widths below are already
         * converted from dp to pixels by the constructor.
         */
        private int mBaseColor;
        private int mBaseLineWidth;
        private int mBorderColor;
        private int mBorderLineWidth;

        /**
         * lineWidth and borderWidth arrive in dp and are rounded to the nearest pixel by adding
         * 0.5 before truncating; for example, at density 1.5 a width of 1 gives 2 px and a width
         * of 2 gives 3 px. As an inner class it reads the enclosing view's density field, so it
         * must only be built after that field is set, which holds because construction happens
         * after super() returns.
         */
        public EditTextShape(int color, int lineWidth, int border, int borderWidth) {
            super(new RectShape());
            mBaseColor = color;
            mBaseLineWidth = (int) (lineWidth * density + 0.5f);
            mBorderColor = border;
            mBorderLineWidth = (int) (borderWidth * density + 0.5f);
        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            // Width and height are those of the RectShape, which the drawable resizes to its
            // bounds, so the line follows the view's current size.
            float width = shape.getWidth();
            float height = shape.getHeight();
            // The three offsets are fixed dp values rounded to pixels; at density 2 they are 16, 8
            // and 8 px.
            int downShift = (int) (8.0f * density + 0.5f);
            int lineOffset = (int) (4.0f * density + 0.5f);
            int lineDistance = (int) (4.0f * density + 0.5f);

            // Four (x, y) corners of an open bracket along the bottom edge: up at the left, down
            // to the baseline, across, and up again at the right. With density 2, width 300 and
            // height 100 the points are (8,76), (8,92), (284,92), (284,76); the right inset is
            // twice the left one.
            float[] points = new float[8];
            points[0] = lineDistance;
            points[1] = height - downShift - lineOffset;
            points[2] = lineDistance;
            points[3] = height - lineOffset;
            points[4] = width - 2 * lineDistance;
            points[5] = height - lineOffset;
            points[6] = width - 2 * lineDistance;
            points[7] = height - downShift - lineOffset;

            Path path = new Path();
            path.moveTo(points[0], points[1]);
            for (int i = 2; i < points.length; i += 2) {
                path.lineTo(points[i], points[i + 1]);
            }

            // STROKE style makes drawPath trace the open path as a line instead of filling it.
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);

            // When the palette gives a border width, the path is stroked twice: first wide in the
            // border colour, then on top in the base colour. The border therefore shows only as
            // far as its width exceeds the base width. Round caps and joins are set only in this
            // branch.
            if (mBorderLineWidth != 0) {
                paint.setColor(mBorderColor);
                paint.setStrokeWidth(mBorderLineWidth);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                canvas.drawPath(path, paint);
                paint.setColor(mBaseColor);
                paint.setStrokeWidth(mBaseLineWidth);
                canvas.drawPath(path, paint);
            } else {
                paint.setColor(mBaseColor);
                paint.setStrokeWidth(mBaseLineWidth);
                canvas.drawPath(path, paint);
            }
        }

    }

    /**
     * Density of the current device
     */
    private final float density = getResources().getDisplayMetrics().density;

    /**
     * Base line widths in dp for each background state, turned into pixels by EditTextShape; the
     * pressed state gets the thickest line.
     */
    private final int mWidth_notfocused_enabled  = 1;
    private final int mWidth_focused_enabled  = 2;
    private final int mWidth_pressed  = 4;
    private final int mWidth_notfocused_notenabled = 1;
    private final int mWidth_focused_notenabled = 2;

    /**
     * Assigned listener - will be notified for keyboard event and search button touch event
     */
    private MAFOnSearchListener mOnSearchListener = null;

    /**
     * Constructor - can be used when the search box is instantiated from code and not from layout xml
     *
     * @param context - the parent activity reference
     */
    public MAFSearchBox(Context context) {
        super(context);
        // The flavor "Default" is the key passed to every palette lookup when the view is built in
        // code.
        applyStyleSettings("Default");
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        // Makes the soft keyboard offer a search action, which arrives in onEditorAction as
        // IME_ACTION_SEARCH.
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Constructor - needed when the search box is part of the layout
     *
     * @param context - the parent activity reference
     * @param attrs   - the attributes of the XML tag that is available through the parser
     */
    public MAFSearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flavor comes from an attribute in the MAF namespace of the layout tag; when it is
        // absent the "Default" flavor is used, as in the code-only constructor.
        String fv = attrs.getAttributeValue( "http://schemas.sap.com/maf/2011/ux", "flavor");
        if (fv == null) {
            fv = "Default";
        }
        applyStyleSettings(fv);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // A null text is replaced with an empty string before it reaches TextView, so getText
        // never carries the null through.
        if (text == null) {
            text = "";
        }
        super.setText(text, type);

        // Every call to setText resets the padding to fixed raw pixel values (15 on the left, top
        // and bottom, 30 on the right), replacing any padding set earlier; the icon and its 4 dp
        // gap are added to the left of this by the compound-drawable layout.
        super.setPadding(15, 15, 30, 15);
    }

    /**
     * Read the style settings from MAFColorPalette according to the flavor
     *
     * @param flavor - the flavor as String value
     */
    private void applyStyleSettings(String flavor) {
        // Background and text colours are both state lists, so the view changes its look by itself
        // as it gains focus, is pressed or is disabled.
        setBackgroundDrawableStates(flavor);
        setTextColorStates(flavor);

        // The font size is read as a dip value, so text keeps the same physical size across
        // densities.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, MAFColorPalette.getInstance().getEditText_FontSize(flavor));
        setTypeface(MAFColorPalette.getInstance().getEditText_FontType(flavor));

        // scale the icon of the search button according to the display density
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        // The icon is scaled by the display density with rounding, so at density 2 each dimension
        // doubles; the last argument turns on filtering to smooth the scaled pixels. The local
        // density has the same value as the field.
        Bitmap loadedImage = Bitmap.createScaledBitmap(bMap, (int) (bMap.getWidth() * density + 0.5f), (int) (bMap.getHeight() * density + 0.5f), true);

        // set the image as compound drawable
        BitmapDrawable d = new BitmapDrawable(loadedImage);
        d.setAntiAlias(true);
        d.setFilterBitmap(true);
        // Placed as the left compound drawable at its scaled intrinsic size; this width is part of
        // getCompoundPaddingLeft, which onTouchEvent uses to detect taps on the icon.
        setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        setCompoundDrawablePadding((int) (4.0f * density + 0.5f));
    }

    /**
     * StateListDrawable uses the first entry whose state set matches the view's state, so the
     * order of addState calls sets priority. The two "window not focused" entries come first and
     * win over everything else; pressed comes before focused. For example, an enabled field that
     * has focus and is pressed shows the pressed shape.
     */
    private void setBackgroundDrawableStates(String fv) {
        // create a StateListDrawable object which is using the different shapes as background
        StateListDrawable stateList = new StateListDrawable();

        MAFColorPalette colorPalette = MAFColorPalette.getInstance();
        // shape for window not focused + enabled
        stateList.addState(new int[]{-android.R.attr.state_window_focused, android.R.attr.state_enabled}, new EditTextShape(colorPalette.getEditTextColor_notfocused_enabled(fv), mWidth_notfocused_enabled, colorPalette.getEditTextBorderColor_notfocused_enabled(fv), colorPalette.getEditTextBorderWidth_notfocused_enabled(fv)));
        // shape for window not focused + disabled
        stateList.addState(new int[]{-android.R.attr.state_window_focused, -android.R.attr.state_enabled}, new EditTextShape(colorPalette.getEditTextColor_notfocused_notenabled(fv), mWidth_notfocused_notenabled, colorPalette.getEditTextBorderColor_notfocused_notenabled(fv), colorPalette.getEditTextBorderWidth_notfocused_notenabled(fv)));

        // Pressed is checked with no enabled condition, so it applies whenever the view reports
        // the pressed state and the window has focus.
        stateList.addState(new int[]{android.R.attr.state_pressed}, new EditTextShape(colorPalette.getEditTextColor_pressed(fv), mWidth_pressed, colorPalette.getEditTextBorderColor_pressed(fv), colorPalette.getEditTextBorderWidth_pressed(fv)));

        // Reached only when the window has focus and the view is not pressed.
        stateList.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, new EditTextShape(colorPalette.getEditTextColor_focused_enabled(fv), mWidth_focused_enabled, colorPalette.getEditTextBorderColor_focused_enabled(fv), colorPalette.getEditTextBorderWidth_focused_enabled(fv)));

        // Catches enabled views that are neither pressed nor focused, and shares the colours of
        // the window-not-focused enabled entry.
        stateList.addState(new int[]{android.R.attr.state_enabled}, new EditTextShape(colorPalette.getEditTextColor_notfocused_enabled(fv), mWidth_notfocused_enabled, colorPalette.getEditTextBorderColor_notfocused_enabled(fv), colorPalette.getEditTextBorderWidth_notfocused_enabled(fv)));

        // Since the focused and enabled case and the enabled case already matched above, this
        // entry is reached only by a focused view that is disabled.
        stateList.addState(new int[]{android.R.attr.state_focused}, new EditTextShape(colorPalette.getEditTextColor_focused_notenabled(fv), mWidth_focused_notenabled, colorPalette.getEditTextBorderColor_focused_notenabled(fv), colorPalette.getEditTextBorderWidth_focused_notenabled(fv)));

        // An empty state set matches anything left over, such as disabled and unfocused views.
        // These use the not-focused, disabled colours and width.
        stateList.addState(new int[0], new EditTextShape(colorPalette.getEditTextColor_notfocused_notenabled(fv), mWidth_notfocused_notenabled, colorPalette.getEditTextBorderColor_notfocused_notenabled(fv), colorPalette.getEditTextBorderWidth_notfocused_notenabled(fv)));

        // The state list replaces any background from the theme or layout, so the standard
        // EditText background is not drawn.
        setBackgroundDrawable(stateList);
    }

    /**
     * ColorStateList also picks the first matching state set, so disabled comes first: a disabled
     * field takes the disabled text colour whether or not it is focused, pressed or selected.
     */
    private void setTextColorStates(String fv) {
        // create a ColorStateList object
        int[][] states = new int[][]{new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_window_focused}, // window not focused
                new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_focused}, new int[0]};

        MAFColorPalette colorPalette = MAFColorPalette.getInstance();
        // Colours line up by index with the state sets above. Selected and focused share the
        // focused-enabled colour, and the empty set at the end falls back to the not-focused
        // enabled colour.
        int[] colors = new int[]{
                colorPalette.getEditText_TextColor_notfocused_notenabled(fv),
                colorPalette.getEditText_TextColor_notfocused_enabled(fv),
                colorPalette.getEditText_TextColor_pressed(fv),
                colorPalette.getEditText_TextColor_focused_enabled(fv),
                colorPalette.getEditText_TextColor_focused_enabled(fv),
                colorPalette.getEditText_TextColor_notfocused_enabled(fv)
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        setTextColor(colorStateList);
    }

    /**
     * Assign a {@link MAFOnSearchListener} to this search box to receive key- and touch events
     *
     * @param listener - the OnSearchListener
     */
    public void setOnSearchListener(MAFOnSearchListener listener) {
        // Passing null turns off both ways of searching, since onEditorAction and onTouchEvent
        // check for null before calling.
        mOnSearchListener = listener;
    }

    /**
     * Get the assigned {@link MAFOnSearchListener} assigned to this search box
     *
     * @return - {@link MAFOnSearchListener}
     */
    public MAFOnSearchListener getOnSearchListener() {
        return mOnSearchListener;
    }

    @Override
    public void onEditorAction(int actionCode) {
        // Only the search action is reported; other action codes just go on to the default
        // TextView handling, which runs in every case after the listener.
        if (actionCode == EditorInfo.IME_ACTION_SEARCH) {
            if (mOnSearchListener != null) {
                mOnSearchListener.onSearch(this);
            }
        }
        super.onEditorAction(actionCode);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // if the click was performed on the magnifier button and it has the focus then inform the Listener
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && this.isFocused() && (event.getX() < (this.getCompoundPaddingLeft()))) {
            if (mOnSearchListener != null) {
                mOnSearchListener.onSearch(this);
            }
        }
        // The event is always passed on, so a tap on the icon also moves the cursor or focus as
        // normal EditText behaviour does.
        return super.onTouchEvent(event);
    }
}
