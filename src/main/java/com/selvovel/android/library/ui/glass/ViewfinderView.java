/*
 * Draws a fixed scan frame with L-shaped corner marks, a rounded label plate and a centred caption
 * below it, or, once a bitmap is supplied, that bitmap at the frame's top-left instead.
 * drawResultBitmap and drawViewfinder set or clear resultBitmap and invalidate, so the next onDraw
 * picks the branch from that field.
 */
package com.selvovel.android.library.ui.glass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.selvovel.android.library.ui.R;

public final class ViewfinderView extends View{

	private static final String TAG = "log";
	private static final long ANIMATION_DELAY = 10L;
	private static final int OPAQUE = 0xFF;
	private static final int MIDDLE_LINE_WIDTH = 6;
	private static final int MIDDLE_LINE_PADDING = 5;
	private static final int SPEEN_DISTANCE = 5;

	private static final int CORNER_WIDTH = 10;
	private static final int TEXT_SIZE = 25;

	private static final int TEXT_PADDING_TOP = 20;

	private static final int TEXT_BG_WIDTH = 182;

	private static final int TEXT_BG_HEIGHT = 47;
	private int ScreenRate;

	private final int maskColor;
	private final int resultColor;

	private Paint paint;
	private int slideTop;
	private int slideBottom;
	private Bitmap resultBitmap;

	boolean isFirst;

	/**
	 * Frame in pixels, fixed here: left 45, top 112, right 595, bottom 312; every drawn position
	 * is derived from it.
	 */
	private Rect mFrameRect = new Rect(45, 112, 595, 312);
    public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.l_green_20bd88);	        
		resultColor = resources.getColor(R.color.l_green_20bd88);	    
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		if (mFrameRect == null)
		{
			return;
		}
		 
		 // slideTop and slideBottom are taken from the frame only on the first draw.
		 if(!isFirst)
		 {
			 isFirst = true;
			 slideTop = mFrameRect.top;
	         slideBottom = mFrameRect.bottom;
		 }
		
		int width = canvas.getWidth();
		canvas.getHeight();

		// Reset on each draw because the caption step below leaves the paint white.
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		
		if (resultBitmap != null) {
		
			// Draw the result bitmap
			paint.setAlpha(OPAQUE);
			// The bitmap is drawn unscaled with its top-left at the frame's top-left corner.
			canvas.drawBitmap(resultBitmap, mFrameRect.left, mFrameRect.top, paint);		
		} 
		else 
		{
		
			paint.setStrokeWidth(3f);
			paint.setStyle(Paint.Style.FILL);

			// Each corner gets two 3 px lines of CORNER_WIDTH + 15 = 25 px, set 2 px outside the
			// frame; the top-left horizontal one runs from (43, 110) to (70, 110).
			canvas.drawLine(mFrameRect.left - 2, mFrameRect.top - 2, mFrameRect.left
					+ CORNER_WIDTH + 15, mFrameRect.top - 2, paint);
			canvas.drawLine(mFrameRect.left - 2, mFrameRect.top,
					mFrameRect.left - 2, mFrameRect.top + CORNER_WIDTH + 15,
					paint);
			canvas.drawLine(mFrameRect.left - 2, mFrameRect.bottom
					- CORNER_WIDTH - 15, mFrameRect.left - 2, mFrameRect.bottom,
					paint);
			canvas.drawLine(mFrameRect.left - 2, mFrameRect.bottom + 2,
					mFrameRect.left + CORNER_WIDTH + 15, mFrameRect.bottom + 2,
					paint);
			canvas.drawLine(mFrameRect.right - CORNER_WIDTH - 15,
					mFrameRect.top - 2, mFrameRect.right + 2, mFrameRect.top - 2,
					paint);
			canvas.drawLine(mFrameRect.right + 2, mFrameRect.top,
					mFrameRect.right + 2, mFrameRect.top + CORNER_WIDTH + 15,
					paint);
			canvas.drawLine(mFrameRect.right + 2, mFrameRect.bottom
					- CORNER_WIDTH - 15, mFrameRect.right + 2,
					mFrameRect.bottom + 2, paint);
			canvas.drawLine(mFrameRect.right - CORNER_WIDTH - 15,
					mFrameRect.bottom + 2, mFrameRect.right, mFrameRect.bottom + 2,
					paint);

			int textHeight = mFrameRect.bottom ;
			// Label plate 182x47 px, centred on the canvas width and 13 px below the frame, with 6
			// px corner radii: on a 640 px wide canvas it spans (229, 325) to (411, 372).
			canvas.drawRoundRect((width-TEXT_BG_WIDTH)/2,textHeight+13,(width+TEXT_BG_WIDTH)/2, textHeight + TEXT_BG_HEIGHT + 13,6,6,paint);
			paint.setColor(Color.WHITE);
		    paint.setTextSize(TEXT_SIZE);
		    paint.setTextAlign(Paint.Align.CENTER);
		    // The text is centred on the canvas width, like its background. Its baseline is bottom +
		    // 46, which is 358.
		    canvas.drawText(getResources().getString(R.string.selvovel_scan_code)
		    		, width / 2f, mFrameRect.bottom + 46, paint);
		}
	}

	/**
	 * Clearing the result makes the next draw show the frame again.
	 */
	public void drawViewfinder() {
	    resultBitmap = null; 
	    invalidate();
	}

	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();                          
	}
}
