package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * A number picker is a widget that allows the user to select a number from a
 * predefined range. The values are shown in a scrolling list which can be
 * dragged up and down; the increment and decrement buttons move the selection
 * by one value.
 * 
 */
public class MAFNumberPicker extends FrameLayout implements View.OnTouchListener, View.OnKeyListener {

    /** TAG for logging. */
    public static final String TAG = MAFNumberPicker.class.getSimpleName();
    /** The width of a number picker. */
    private static final int WIDTH = 80;

    /** The align offset of the list view. */
    private static int alignOffset;

    /** The increment button of this number picker. */
    private final MAFPickerButton mIncrementButton;
    /** The decrement button of this number picker. */
    private final MAFPickerButton mDecrementButton;
    /** The handles. */
    protected final LinearLayout mHandles;
    /** The separator0. */
    private final LinearLayout separator0;
    /** The separator1. */
    private final LinearLayout separator1;
    /** The mListViewContainer. */
    protected final LinearLayout mListViewContainer;
    /** The alignment of the list view. */
    protected final int ALIGN_SCROLL = -1;
    /** The scaling factor. */
    private final float density;
    /** The width of the number picker. */
    private final int mWidth;
    /** The height of the number picker. */
    private final int mHeight;

    // The following two values are the numbers of empty items inside the ListView.
    /** The empty items top margin. */
    private int EMPTY_ITEMS_TOP;
    /** The empty items bottom margin. */
    private int EMPTY_ITEMS_BOTTOM;

    /** Some scaled values used in the class. */
    private final float scaled10;
    /** Some scaled values used in the class. */
    private final float scaled25;
    /** Some scaled values used in the class. */
    private final float scaled20;

    /** This is for padding inside the widget. */
    private int pad;

    /** The font size. */
    private final float fontsize;

    /** The font type. */
    private final Typeface fonttype;

    /** The start index (0, 1, 2, ...). */
    protected int mStart;
    /** The end index (0, 1, 2, ...). */
    protected int mEnd;
    /** The id used for handle buttons. */
    private final int HANDLES_ID = 2;
    /** The id used for the list view. */
    private final int LISTVIEW_ID = 4;
    /** The path used by increment button. */
    private final Path triangle;
    /** The path used by decrement button. */
    private final Path triangleDown;
    /** The separator color. */
    private final int separatorColor;
    /** The height of the buttons. */
    private final int scaledButtonHeight;
    /** The flavor. */
    private String mFlavor = "Default";
    /** The formatter used by the List View values. */
    protected Formatter mFormatter;
    /** The display values. */
    protected String[] mDisplayedValues = null;
    /** The context. */
    protected final Context mContext;
    /** The real list view (inside mListViewContainer linear layout). */
    protected final ListView listView;
    /** The array adapter used by the list view. */
    private MAFNumberArrayAdapter numberArrayAdapter;
    /** The listener for value selection changes. */
    protected OnChangedListener mListener;
    /** Is the number picker beeing drawn (visible). */
    protected boolean isShown = false;
    /** The current item. */
    protected int mCurrentItem;
    /** The previous item. */
    protected int mPreviousItem;

    /** Is fading enabled/beeing used. */
    private boolean fading = true;

    /** Is the number picker in landscape mode. */
    private final boolean isLandscape;

    /** Is the first start of this number picker. */
    private boolean firstStart = true;
    
    /** Whether the selection wheel wraps around. */
    private boolean wrapping;
    
    /** The borderline from where the wrapping can be enabled. */
    final int WRAP_LIMIT = 4;

    /**
     * This is the constructor of the number picker widget. This constructor
     * will be used in case of inline definition of the number picker widget.
     * One has not to instantiate the number picker instance manually.
     * 
     * @param context
     *            the context of the application
     * @param attrs
     *            XML attriburtes
     */
    public MAFNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        listView = new ListView(context);
        mContext = context;

        // get flavor from XML attributes
        if (attrs != null) {
            // When an attribute set is present, the flavor comes from this namespaced attribute;
            // the "Default" flavor remains only for the one-argument constructor, which passes
            // null.
            mFlavor = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");
        }

        // density scale factor to scale each width and height in order to meet
        // the different IDPI requirements
        density = mContext.getResources().getDisplayMetrics().density;

        // set fixed width
        mWidth = scale(WIDTH);

        // The orientation is read once here; the height, padding and empty-row counts below are
        // fixed for the lifetime of this instance.
        if (Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation) {
            isLandscape = false;
            mHeight = scale(270);
            // top margins
            EMPTY_ITEMS_TOP = 1;
            // Portrait pads the list with one empty row above and two below the values; landscape
            // uses one and one. enableWrapping later sets both counts to zero.
            EMPTY_ITEMS_BOTTOM = 2;

            // alignOffset is static, so each new picker writes the value shared by all instances.
            // snapScroll, onLayout and SetInitialValue read it as the number of rows between the
            // list top and the selected row.
            alignOffset = 1;

        } else {
            isLandscape = true;
            mHeight = scale(170);
            // top margins
            EMPTY_ITEMS_TOP = 1;
            EMPTY_ITEMS_BOTTOM = 1;

            alignOffset = 1;

        }
        scaled10 = scale(10);
        scaled25 = scale(25);
        scaled20 = scale(20);
        // 48 units scaled are the button height, and also the size of the spacers and of the gap
        // between the separator lines.
        int scaled = scale(48);
        pad = scale(10);

        // font size
        fontsize = MAFColorPalette.getInstance().getNumberPicker_FontSize(mFlavor);

        // font type
        fonttype = MAFColorPalette.getInstance().getNumberPicker_FontType(mFlavor);

        // define the layout parameters of the whole number picker widget
        FrameLayout.LayoutParams numberPickerParams = new FrameLayout.LayoutParams(mWidth, mHeight);
        setLayoutParams(numberPickerParams);
        setPadding(0, 0, 0, 0);
        setLongClickable(false);

        mHandles = new LinearLayout(context);
        mHandles.setId(HANDLES_ID);
        mHandles.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mHandles.setOrientation(LinearLayout.VERTICAL);
        mHandles.setGravity(Gravity.CENTER);
        mHandles.setClickable(false);

        if (isLandscape) {
            mHandles.setPadding(pad, 0, pad, 0);
            listView.setPadding(pad, 0, pad, 0);
        } else {
            mHandles.setFocusable(false);
            mHandles.setPadding(pad, pad, pad, pad);
            listView.setPadding(pad, pad, pad, pad);
        }

        // setup the ListView
        listView.setDividerHeight(0);
        listView.setId(LISTVIEW_ID);
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setOnTouchListener(this);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSmoothScrollbarEnabled(false);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(mWidth, mHeight);
        listView.setLayoutParams(listParams);
        listView.setAnimationCacheEnabled(true);
        listView.setCacheColorHint(0x00000000);

        mListViewContainer = new LinearLayout(context);
        mListViewContainer.setOrientation(LinearLayout.VERTICAL);
        mListViewContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (isLandscape) {
            mListViewContainer.setPadding(0, 0, 0, scale(15));
        } else {
            mListViewContainer.setPadding(0, (int) scaled25, 0, (int) scaled25);
        }

        mListViewContainer.addView(listView);

        // components of the windows. button handles are:
        // decrement button
        // increment button
        separatorColor = MAFColorPalette.getInstance().getDialog_SeparatorLineColor(mFlavor);

        scaledButtonHeight = scaled;
        int scaledsize = (int) scaled10;
        int scaledheight = scale(8);
        int widthCenter = scaledButtonHeight / 2;

        // Upward triangle in button coordinates: apex at (scaled10, half the button height), base
        // 8 units lower and 16 wide. At density 1: apex (10, 24), base corners (18, 32) and (2,
        // 32). ButtonShape shifts it so the apex lands on the horizontal center.
        triangle = new Path();
        triangle.moveTo(scaledsize, widthCenter);
        triangle.lineTo(scaledsize + scaledheight, widthCenter + scaledheight);
        triangle.lineTo(scaledsize - scaledheight, widthCenter + scaledheight);
        triangle.lineTo(scaledsize, widthCenter);

        // The same triangle flipped: apex at the bottom (10, 32 at density 1), base along y 24.
        triangleDown = new Path();
        triangleDown.moveTo(scaledsize, widthCenter + scaledheight);
        triangleDown.lineTo(scaledsize + scaledheight, widthCenter);
        triangleDown.lineTo(scaledsize - scaledheight, widthCenter);
        triangleDown.lineTo(scaledsize, widthCenter + scaledheight);

        // handle the buttons click
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increment at the end either wraps to the start or snaps in place. Decrement at
                // index 0 either wraps to the end or stays at 0.
                if (v == mIncrementButton) {
                    if (mCurrentItem == mEnd - mStart) {
                        if (wrapping) {
                            snapScroll(0);
                        } else {
                            snapScroll(mEnd - mStart);
                        }
                    } else {
                    snapScroll(mCurrentItem + 1);
                    }
                } else if (v == mDecrementButton) {
                    if (mCurrentItem == 0) {
                        if (wrapping) {
                            snapScroll(mEnd - mStart);
                        } else {
                            snapScroll(0);
                        }
                    } else {
                    snapScroll(mCurrentItem - 1);
                    }
                }
                // notify the change by calling the listener
                notifyChange();
            }
        };

        // button up
        mIncrementButton = new MAFPickerButton(context, MAFPickerButton.UP);
        mIncrementButton.setOnClickListener(clickListener);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mIncrementButton.setLayoutParams(buttonParams);
        int resourceIdIncrement = ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.string, "increment_button_content_desc");
        mIncrementButton.setContentDescription(mContext.getResources().getString(resourceIdIncrement));
        mHandles.addView(mIncrementButton);

        // get a margin between button and separator line
        if (isLandscape) {
            // here we need only a top margin
            LinearLayout padding = new LinearLayout(context);
            padding.setMinimumHeight((int) scaled20);
            mHandles.addView(padding); // margin between button and separator
                                       // line
        } else {
            LinearLayout padding = new LinearLayout(context);
            padding.setMinimumHeight(scaledButtonHeight);
            padding.setMinimumWidth(scaledButtonHeight);
            mHandles.addView(padding); // margin between button and separator
                                       // line
        }
        // separator line above the current value
        separator0 = new LinearLayout(context);
        separator0.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, scale(2)));
        separator0.setMinimumWidth(scaledButtonHeight);
        separator0.setBackgroundColor(separatorColor);
        if (isLandscape) {
            separator0.setPadding(0, (int) scaled20, 0, 0);
        }
        separator0.setFocusable(false);
        mHandles.addView(separator0);

        // The padder sets the gap between the two separator lines to one button height in both
        // orientations.
        LinearLayout padder = new LinearLayout(context);
        padder.setMinimumHeight(scaledButtonHeight);
        padder.setMinimumWidth(scaledButtonHeight);
        mHandles.addView(padder); // margin (always shown, portrait and
                                  // landscape
                                  // mode)

        // separator line below the current value
        separator1 = new LinearLayout(context);
        separator1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, scale(2)));
        separator1.setMinimumWidth(scaledButtonHeight);
        separator1.setBackgroundColor(separatorColor);
        if (isLandscape) {
            separator1.setPadding(0, (int) scaled20, 0, 0);
        }
        separator1.setFocusable(false);
        mHandles.addView(separator1);

        if (!isLandscape) {
            LinearLayout padding2 = new LinearLayout(context);
            padding2.setMinimumHeight(scaledButtonHeight);
            padding2.setMinimumWidth(scaledButtonHeight);
            mHandles.addView(padding2); // margin between button and separator
                                        // line
        }

        // button down
        mDecrementButton = new MAFPickerButton(context, MAFPickerButton.DOWN);
        mDecrementButton.setOnClickListener(clickListener);
        FrameLayout.LayoutParams buttonParams2 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mDecrementButton.setLayoutParams(buttonParams2);
        int resourceIdDecrement = ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.string, "decrement_button_content_desc");
        mDecrementButton.setContentDescription(mContext.getResources().getString(resourceIdDecrement));
        mHandles.addView(mDecrementButton);

        // The list is added first and the handles second, so FrameLayout draws the buttons and
        // separator lines over the scrolling values.
        addView(mListViewContainer);

        addView(mHandles);

        // Carries a disabled state already set on the frame, such as one from XML, to the buttons,
        // handles and list created above.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    /**
     * This is the second constructor. This constructor will be used when
     * instantiating the number picker widget manually.
     * 
     * @param context
     *            the context of the application
     */
    public MAFNumberPicker(Context context) {
        this(context, null);
    }

    /**
     * This method enables or disables the view (including all children views).
     * 
     * @param enabled
     *            Enable or disable view.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Children keep their own enabled flag, so each view created in the constructor is
        // switched explicitly.
        super.setEnabled(enabled);
        mIncrementButton.setEnabled(enabled);
        mDecrementButton.setEnabled(enabled);
        mHandles.setEnabled(enabled);
        mListViewContainer.setEnabled(enabled);
        listView.setEnabled(enabled);
    }

    /** The formator. */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        /** Formats the number. */
        @Override
        public String toString(int value) {
            // Locale.US keeps ASCII digits whatever the device locale: 5 gives "05", 123 gives
            // "123", -5 gives "-5".
            return String.format(Locale.US, "%02d", value);
        }
    };

    /**
     * The callback interface used to indicate the number value has been
     * adjusted.
     */
    public interface OnChangedListener {
        /**
         * This method is called upon a number value change.
         * 
         * @param picker
         *            The reference on the picker instance
         * @param oldVal
         *            The previous value
         * @param newVal
         *            The current value
         */
        void onChanged(MAFNumberPicker picker, int oldVal, int newVal);
    }

    /**
     * Interface used for formatting the values inside the list (text).
     */
    public interface Formatter {
        /**
         * Converts the given value into string. This method is called when
         * creating the list view containing the values to be displayed.
         * 
         * @param value
         *            The value to be formatted
         * @return the string representation of the value
         */
        String toString(int value);
    }

    /**
     * Sets the listener to be notified on change.
     * 
     * @param onChangeListener
     *            the change listener
     */
    public void setOnChangeListener(OnChangedListener onChangeListener) {
        mListener = onChangeListener;
    }

    /**
     * Sets the range of the number picker.
     * 
     * @param start
     *            the start of the range
     * @param end
     *            the end of the range
     */
    public void setRange(int start, int end) {
        setRange(start, end, null);
    }

    /**
     * Set the range of the numbers displayed in side the picker. If display
     * values are set, they will be used. Otherwise, the range from "start" to
     * "end" will be rendered as the regular strings.
     * 
     * @param start
     *            the start of the range
     * @param end
     *            the end of the range
     * @param displayedValues
     *            The values displayed during the scrolling (may be null)
     */
    public void setRange(int start, int end, String[] displayedValues) {
        // Without display values, one string per value from start to end inclusive is built with
        // the current formatter, so setFormatter must come before setRange to affect them. Range
        // 3..7 gives five strings; an end below start - 1 gives a negative array size and throws.
        if (null == displayedValues) {
            final int displayedValuesCount = end - start;
            displayedValues = new String[displayedValuesCount + 1];
            for (int i = 0; i <= displayedValuesCount; ++i) {
                displayedValues[i] = formatNumber(start + i);
            }
        }

        // copy the text values to an array list
        ArrayList<String> numberArrayList = new ArrayList<String>(Arrays.asList(displayedValues));

        numberArrayAdapter = new MAFNumberArrayAdapter(mContext, android.R.layout.simple_list_item_1, numberArrayList);
        listView.setAdapter(numberArrayAdapter);

        
        
        // Wrapping needs both enableWrapping and at least WRAP_LIMIT (4) values. Otherwise the
        // list is padded with empty rows and the index reset; after enableWrapping the padding
        // counts are zero, so a short wrapping range gets no padding.
        if (wrapping && numberArrayList.size() >= WRAP_LIMIT) {
        numberArrayAdapter.setWrappingEnabled(true);
        } else {
            addEmptyItems(numberArrayList, EMPTY_ITEMS_TOP, EMPTY_ITEMS_BOTTOM);
            mCurrentItem = EMPTY_ITEMS_TOP;
        }

        // when wrapping and the start of the range changed, shift the current
        // item so it keeps pointing to the same value
        if (wrapping && numberArrayList.size() >= WRAP_LIMIT && start != mStart) {
            // Uses mStart before it is updated at the end of this method. Old start 1, index 4
            // (value 5), new start 0: index 5, still value 5. The shifted index is kept only
            // within 0..displayedValues.length - 1.
            int newCurrent = mCurrentItem + mStart - start;
            if (newCurrent >= 0 && displayedValues.length > newCurrent ) {
                mCurrentItem = newCurrent;
            }
        }
        
        // set the top empty items, so the adapter knows how to align the items
        // and which position to snap to
        numberArrayAdapter.setTopEmptyItems(EMPTY_ITEMS_TOP);

        // set the font size
        numberArrayAdapter.setFontSize(fontsize);

        // set the font type
        numberArrayAdapter.setFontType(fonttype);

        // set the padding inside the number picker
        numberArrayAdapter.setPadding(pad);

        // Assigned last because the wrapping shift above needs the previous start.
        mDisplayedValues = displayedValues;
        mStart = start;
        mEnd = end;
    }

    /**
     * Sets the current value of this NumberPicker.
     * 
     * @param current
     *            The current value.
     */
    public void setCurrent(int current) {
        // Clamps to the range and stores an index, not a value: range 1..12, setCurrent(15) gives
        // index 11. The listener is not called.
        if (current < mStart) {
            current = mStart;
        }
        if (current > mEnd) {
            current = mEnd;
        }
        mPreviousItem = mCurrentItem;
        mCurrentItem = current - mStart;
        snapScroll(mCurrentItem);
    }

    /**
     * Adds the given empty number of empty items to the given list.
     * 
     * @param dataList
     *            the data list
     * @param beginnMargin
     *            the number of empty items at the beginning
     * @param endMargin
     *            the number of empty items at the end
     */
    private void addEmptyItems(ArrayList<String> dataList, int beginnMargin, int endMargin) {
        // add empty values at the beginning and at the end
        for (int i = 0; i < beginnMargin; i++) {
            // All entries are empty strings, so repeated insertion at 0 needs no ordering.
            // Portrait result: "", v0..vn, "", "".
            dataList.add(0, "");
        }

        for (int i = 0; i < endMargin; i++) {
            dataList.add("");
        }
    }

    /**
     * Gives the String representation of the number.
     * 
     * @param value
     *            The number to be formatted
     * @return The string representation of the value
     */
    private String formatNumber(int value) {
        return (mFormatter != null) ? mFormatter.toString(value) : String.valueOf(value);
    }

    /**
     * Notifies change in value.
     */
    private void notifyChange() {
        if (mListener != null) {
            mListener.onChanged(this, getPrevious(), getCurrent());
        }
    }

    /**
     * Gives the current selected number of the picker. This is not the index
     * that is treated internally, but the value of the dialog.
     * 
     * @return The current value
     */
    public int getCurrent() {
        // Index plus start: range 5..9 with index 2 gives 7.
        return mCurrentItem + mStart;
    }

    /**
     * Gives the previous selected number from the picker. This is not the index
     * that is treated internally, but the value of the dialog.
     * 
     * @return the previous value
     */
    private int getPrevious() {
        return mPreviousItem + mStart;
    }

    /**
     * Gives the string representation of the current selection from the picker.
     * This is not the index that is treated internally, but the value of the
     * dialog.
     * 
     * @return The current selection value as string
     */
    public String getCurrentFormatted() {
        // The modulo maps an index past the range back into it: range 0..59, index 61 gives "01"
        // with TWO_DIGIT_FORMATTER. Before any setRange this returns an empty string.
        return mDisplayedValues != null ? mDisplayedValues[mCurrentItem % (mEnd - mStart + 1)] : "";
    }

    /**
     * Gives the end range of the picker.
     * 
     * @return The end range
     */
    protected int getEndRange() {
        return this.mEnd;
    }

    /**
     * Gives the begin range of the picker.
     * 
     * @return The begin range
     */
    protected int getBeginRange() {
        return this.mStart;
    }

    /**
     * Used by all components of the view to scale with IDPI.
     * 
     * @param value
     *            The unscaled value
     * @return The scaled value
     */
    private final int scale(float value) {
        // Values larger than 1 in magnitude are multiplied by density and rounded: density 1.5,
        // scale(25) = (int)(37.5 + 0.5) = 38. Values in -1..1 become -1 or 1, and 0 gives 1.
        return Math.abs(value) > 1.0f ? (int) (value * density + 0.5f) : (value < 0.0f ? -1 : 1);
    }

    /**
     * Set the value formatter used when numbers are created. The formatter
     * provides a string for the passed integer.
     * 
     * @param formatter
     *            The formatter to use
     */
    public void setFormatter(Formatter formatter) {
        this.mFormatter = formatter;
    }

    /**
     * This method snaps scrolling to the given position.
     * 
     * @param position
     *            The position
     */
    protected void snapScroll(int position) {
        // Set before any early return, so onLayout stops queuing SetInitialValue once a snap has
        // been attempted; firstStart covers the first layout.
        isShown = true;
        int current = 0;
        int selection;
        // -1 (ALIGN_SCROLL) aligns the list after a drag; any other value is an index to bring
        // into place.
        if (position == -1) {
            // done after scroll finished. Do not pass -1 manually!

            // alignScroll target snaped to the view bounds
            if (listView.getChildAt(0) == null) {
                // No row is laid out yet, so there is nothing to measure and both stored indices
                // stay unchanged.
                return;
            }

            // if the top item is less than 50% visible, select the next item
            selection = listView.getFirstVisiblePosition();
            // Row height 60 and first row top at -35: 35 >= 30, so the next row counts as the top
            // and the row alignOffset below it is selected.
            if (Math.abs(listView.getChildAt(0).getTop()) >= (listView.getChildAt(0).getHeight() / 2)) {
                selection++;
            }

            // This is the current selection item
            current = numberArrayAdapter.getRealPosition(selection + alignOffset);
        } else {
            // Virtual position (including empty items)
            selection = numberArrayAdapter.getVirtualPosition(position) - alignOffset;

            if (position <= mEnd) {
                current = position;
            }
        }
        listView.setSelection(selection);
        // Previous is recorded on every call, so a repeated snap to the same index makes previous
        // equal current.
        mPreviousItem = mCurrentItem;
        mCurrentItem = current;
    }

    /**
     * This method handles the on touch events of the list view.
     * 
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     *      android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The buttons are hidden for the whole drag and restored on release; other events return
        // false so the list scrolls normally.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:

            mIncrementButton.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
            mDecrementButton.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));

            mIncrementButton.setVisibility(View.INVISIBLE);
            mDecrementButton.setVisibility(View.INVISIBLE);

            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            mIncrementButton.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
            mDecrementButton.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
            mIncrementButton.setVisibility(View.VISIBLE);
            mDecrementButton.setVisibility(View.VISIBLE);
            // snap up
            snapScroll(-1);
            notifyChange();
            // Returning true on release keeps the ListView from handling the up event itself, so
            // no fling moves the list after the snap.
            return true;
        }
        return false;
    }

    /**
     * This method is called when drawing the picker.
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Enables wrapping of the picker, so it is possible to scroll up and down
     * infinitely. No empty items are added to the list in this mode.
     */
    public void enableWrapping() {
        // Must come before setRange: the zeroed empty-row counts and the flag are read only there.
        EMPTY_ITEMS_TOP = 0;
        EMPTY_ITEMS_BOTTOM = 0;
        wrapping = true;
    }

    /**
     * Whether the selection wheel wraps around.
     * 
     * @return <code>true</code> if wrapping enabled
     */
    public boolean getWrapSelectorWheel() {
        // Reports the adapter's state, not the wrapping flag: after enableWrapping this stays
        // false until setRange supplies at least four values.
        if (numberArrayAdapter != null) {
            return numberArrayAdapter.isWrappingEnabled();
        } else {
            return false;
        }
    }

    /**
     * This method is called when the layout changes. In our case, we set the
     * fading edge length of the list view once and schedule setting the
     * initial value.
     * 
     * @see android.widget.FrameLayout#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs once, since the row height is only known after a layout pass. getChildAt(0) must
        // exist, so setRange has to be called before the first layout. Row height 60: portrait
        // fades (1 + 1) * 60 = 120 pixels at each edge, landscape 60.
        if (fading) {

            if (isLandscape) {
                // here is the only time we can get the height of an item
                listView.setFadingEdgeLength(alignOffset * (listView.getChildAt(0).getHeight()));
                fading = false;
            } else {
                // fade (alignOffset + 1) rows at the top and the bottom
                listView.setFadingEdgeLength((alignOffset + 1) * (listView.getChildAt(0).getHeight()));
                fading = false;
            }
        }

        // Queued on the first layout and again on later layouts while no snap has happened; its
        // onPostExecute runs later on the UI thread, when rows exist to scroll.
        if (!isShown || firstStart) {
            new SetInitialValue().execute((Void) null);
            firstStart = false;
        }
    }

    /**
     * Defers the initial snap past the current layout pass. With one empty top row and alignOffset
     * 1, the check below resets only a negative index; with wrapping and no empty rows it resets
     * indices below -1.
     */
    private final class SetInitialValue extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // if we have previously selected a value and the numberpicker is
            // opened this is not put to the visible area, so fix it here
            if (mCurrentItem - EMPTY_ITEMS_TOP + alignOffset < 0) {
                mCurrentItem = 0;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            snapScroll(mCurrentItem);
        }
    }

    /**
     * Button widget used by MAFNumberPicker for displaying up- and
     * down-buttons.
     * 
     */
    protected class MAFPickerButton extends Button {

        /** This number picker button is up. */
        public static final int UP = 0;
        /** This number picker button is down. */
        public static final int DOWN = 1;

        /** The type of this button (UP or DOWN). */
        private final int mType;

        /**
         * Default constructor.
         * 
         * @param context
         *            the context
         * @param type
         *            UP or DOWN
         */
        public MAFPickerButton(Context context, int type) {
            super(context);
            mType = type;
            applyStyleSettings();
        }

        /**
         * This method creates the drawables and assigns it to the button. The
         * appearance changes depending on the button's state. If available the
         * style settings will be used.
         */
        private void applyStyleSettings() {
            final StateListDrawable sld = new StateListDrawable();

            MAFColorPalette instance = MAFColorPalette.getInstance();
            sld.addState(new int[] { android.R.attr.state_focused }, new ButtonShape(instance.getButtonColor_focused_enabled_start(mFlavor), instance.getButtonColor_focused_enabled_border(mFlavor)));
            sld.addState(new int[] { android.R.attr.state_pressed }, new ButtonShape(instance.getButtonColor_pressed_start(mFlavor), instance.getButtonColor_pressed_border(mFlavor)));
            // StateListDrawable takes the first matching entry, so focused wins over pressed when
            // both apply; the empty state set must stay last as the fallback, drawn with a
            // transparent outline.
            sld.addState(new int[] {}, new ButtonShape(instance.getButtonColor_focused_enabled_start(mFlavor), 0x00000000));

            setBackgroundDrawable(sld);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);

        }

        /**
         * This class creates the button shape.
         * 
         */
        private class ButtonShape extends ShapeDrawable {

            /** The button color. */
            private final int mButtonColor;
            /** The border color (shadow color). */
            private final int mShadowColor;

            /**
             * Default constructor.
             * 
             * @param buttonColor
             *            the button color
             * @param shadowColor
             *            the border color
             */
            public ButtonShape(int buttonColor, int shadowColor) {
                super(new RectShape());
                mButtonColor = buttonColor;
                mShadowColor = shadowColor;
                // Each state drawable fixes the enclosing button's height to the shared button
                // height.
                MAFPickerButton.this.setHeight(scaledButtonHeight);
            }

            /**
             * This method is called when drawing the button.
             */
            @Override
            protected void onDraw(Shape shape, Canvas canvas, Paint paint) {

                // Two passes on the shared Paint: a 3-pixel rounded outline in the border color,
                // then the fill. Each pass saves and restores the canvas so the translations do
                // not add up, and the fill pass resets the style and width set by the outline
                // pass.
                canvas.save();

                // Moves the apex at scaled10 onto the horizontal center: width 96 at density 1
                // gives 48 - 10 = 38.
                float translate = shape.getWidth() / 2.0f - scaled10;

                try {
                    // Draw the outline
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setColor(mShadowColor);
                    paint.setStrokeWidth(3.0f);

                    // The up arrow is raised and the down arrow lowered by 1.6 * scaled10, 16
                    // pixels at density 1.
                    canvas.translate(translate, (float) (mType == MAFPickerButton.UP ? -1.6 * scaled10 : 1.6 * scaled10));
                    canvas.drawPath((mType == MAFPickerButton.UP ? triangle : triangleDown), paint);

                }

                finally {
                    canvas.restore();
                }

                canvas.save();

                try {

                    // Draw the fill
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(mButtonColor);
                    paint.setStrokeWidth(1.0f);

                    canvas.translate(translate, (float) (mType == MAFPickerButton.UP ? -1.6 * scaled10 : 1.6 * scaled10));
                    canvas.drawPath((mType == MAFPickerButton.UP ? triangle : triangleDown), paint);
                }

                finally {
                    canvas.restore();
                }

            }
        }

    }

    // the next methods are only for the hardware keys to move between the
    // handles

    /**
     * This method schedules the listener for key pressed events. It is called
     * when a hardware key has been pressed and sets the focus to the buttons if
     * necessary: the up key focuses the increment button and the down key the
     * decrement button, when the focused list item is the current value.
     * 
     * @see android.view.View.OnKeyListener#onKey(android.view.View, int,
     *      android.view.KeyEvent)
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        boolean consumed = false;

        // focused list item is the current value
        if (v.hasFocus() && event.getAction() != KeyEvent.ACTION_UP
                && v.equals(listView.getChildAt(mCurrentItem + mStart))) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                mIncrementButton.requestFocus();
                consumed = true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                mDecrementButton.requestFocus();
                consumed = true;
            }
        }

        return consumed;
    }

}
