package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.utilities.logger.MAFLogger;

/**
 * The MAFProgressBar control is a simple component to inform the user about the status of an action, for example, downloading data.
 */
public class MAFProgressBar extends ProgressBar {

  private int mStyle;
  private ColorFilter mColorFilter;
  private final int HOR_STYLE = android.R.style.Widget_ProgressBar_Horizontal;

  /**
   * Creates a MAFProgressBar with specified style.
   * 
   * @param context Context
   * @param style Style of the Control
   * @param flavor MAFProgressBar flavor
   */
  public MAFProgressBar(Context context, int style, String flavor) {
    // The style serves both as defStyleAttr for the superclass and as the switch in applyStyle, so
    // it must be stored before applyStyle runs.
    super(context, null, style);
    this.mStyle = style;
    applyStyle(flavor);
  }

  /**
   * Creates a MAFProgressBar with specified style.
   * 
   * @param context Context
   * @param style Style of the Control
   */
  public MAFProgressBar(Context context, int style) {
    this(context, style, "Default");
  }

  /**
   * Creates a MAFProgressBar from layout attributes.
   * 
   * @param context Context
   * @param attrs Attribute Set
   */
  public MAFProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    String flavor = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");
    if (flavor == null || flavor.length() == 0) {
      flavor = "Default";
    }
    String style = attrs.getAttributeValue(null, "style");
    if (style != null) {
      try {
        // The value is a resource or attribute reference of the form "@id" or "?id". Any other
        // style resolves to the spinner branch in applyStyle.
        mStyle = Integer.parseInt(style.substring(1));
      } catch (NumberFormatException e) {
        MAFLogger.e("MAFProgressBar", "Invalid layout parameter!", e);
      }
    }
    applyStyle(flavor);
  }

  private void applyStyle(String flavor) {
    // A bar counts as horizontal if it was given either the horizontal theme attribute or the
    // platform horizontal style resource. Only then is the progress drawable cast to LayerDrawable
    // and its three layers replaced. The cast relies on that drawable being a LayerDrawable.
    if (mStyle == android.R.attr.progressBarStyleHorizontal || mStyle == HOR_STYLE) {
      LayerDrawable d = (LayerDrawable) this.getProgressDrawable();
      d.setDrawableByLayerId(android.R.id.progress, new ProgressBarShape(flavor,
          android.R.id.progress));
      d.setDrawableByLayerId(android.R.id.secondaryProgress, new ProgressBarShape(flavor,
          android.R.id.secondaryProgress));
      d.setDrawableByLayerId(android.R.id.background, new ProgressBarShape(flavor,
          android.R.id.background));
    } else {
      // All other styles tint the spinner instead. The filter is kept so getColorFilter can return
      // it; it stays null for horizontal bars.
      getIndeterminateDrawable().setColorFilter(
          mColorFilter = new PorterDuffColorFilter(MAFColorPalette.getInstance()
              .getProgressBar_ProgressColor(flavor), PorterDuff.Mode.MULTIPLY));
    }
  }

  /**
   * Get the color filter used for drawing the progress bar. It is only set for non-horizontal
   * progressbars.
   * 
   * @return ColorFilter, null if not set.
   */
  public ColorFilter getColorFilter() {
    return mColorFilter;
  }

  /**
   * One instance per layer id. Each draws a single 10 px line in that layer's palette color for
   * the given flavor.
   */
  private class ProgressBarShape extends ShapeDrawable {
    private final int mLayer;
    private final int mHeight = 10;
    private String flavor = "Default";

    private ProgressBarShape(String flavor, int layer) {
      this.mLayer = layer;
      this.flavor = flavor;
    }

    @Override
    public void draw(Canvas canvas) {
      // Progress is read on every draw, so the layer follows progress changes without being
      // replaced.
      float progress = getProgress();
      float secondaryProgress = getSecondaryProgress();
      float width = canvas.getWidth();

      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(android.graphics.Paint.Style.STROKE);
      paint.setStrokeWidth(mHeight);

      MAFColorPalette pal = MAFColorPalette.getInstance();

      if (mLayer == android.R.id.background) {
        paint.setColor(pal.getProgressBar_BackgroundColor(flavor));
        canvas.drawLine(0, 0, canvas.getWidth(), 0, paint);

      } else if (mLayer == android.R.id.progress) {
        paint.setColor(pal.getProgressBar_ProgressColor(flavor));
        // Progress is treated as a percentage of the canvas width, independent of getMax(). For
        // example, width 200 and progress 40 give a line ending at x = 80.
        canvas.drawLine(0, 0, width / 100 * progress, 0, paint);

      } else if (mLayer == android.R.id.secondaryProgress) {
        paint.setColor(pal.getProgressBar_SecondaryProgressColor(flavor));
        canvas.drawLine(0, 0, width / 100 * secondaryProgress, 0, paint);

      } else {
        MAFLogger.e("ProgressBar", "This shouldn't happen, invalid layer parameter!");
      }

    }

  }

}
