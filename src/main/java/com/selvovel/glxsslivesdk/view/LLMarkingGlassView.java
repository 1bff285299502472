/*
 * Draws tracking marks onto an opaque surface that sits behind the window, using a dedicated
 * thread; a mark is either a red outlined rectangle or a filled arrow. Callers hand over an LLRect
 * through addTracking or drop it through clearPaint. Each of these calls stores the value and
 * wakes the thread, which then fills the surface with a fixed colour and redraws from the stored
 * state. Mark coordinates arrive in a 1280 by 720 space and are scaled to the surface size
 * recorded in surfaceChanged. The thread runs from surfaceCreated until surfaceDestroyed, which
 * stops it and waits for it to end.
 */
package com.selvovel.glxsslivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.logger.LLXLog;

public class LLMarkingGlassView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private static final String TAG = LLMarkingView.class.getSimpleName();
    private SurfaceHolder mSurfaceHolder;
    /**
     * Written by the surface callbacks and read by the draw thread, hence volatile; false ends the
     * run loop.
     */
    private volatile boolean mIsDrawing = false;
    /**
     * Lock and wake-up channel between callers and the draw thread; the thread blocks on it
     * between frames, so nothing is redrawn without a notify.
     */
    private Object mDrawingObj = new Object();
    private Thread mThread;
    private Paint paint;

    private int bgColor = Color.TRANSPARENT;
    private int mWidth;
    private int mHeight;

    /**
     * Arrow from the last style-1 mark. A later style-0 mark does not clear it, so the old arrow
     * keeps drawing while mRect is non-null and the flag below is true.
     */
    private volatile LLRect.ArrowRect arrowRect;
    /**
     * Set only through setArrowRectOpened; the arrow is drawn only while this is true.
     */
    private boolean arrowRectClosed = false;


    private volatile LLRect mRect;

    public LLMarkingGlassView(Context context) {
        this(context, null);
    }

    public LLMarkingGlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(false);
        setZOrderMediaOverlay(false);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
        initPaint();
    }

    /**
     * Publishes the mark, then wakes the draw thread for one frame; null produces a frame with
     * only the background.
     */
    public void addTracking(LLRect rect) {
        mRect = rect;
        if (mRect != null && mRect.style == 1) {
            // 箭头线条
            arrowRect = mRect.arrowRect;
        }

        synchronized (mDrawingObj) {
            mDrawingObj.notify();
        }
    }


    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        // Rectangle outlines are 3 pixels wide. drawArrow switches this shared paint to FILL, so
        // run sets STROKE again before each rectangle.
        paint.setStrokeWidth(2 * 1.5f);
    }

    /**
     * arrowRect is kept, but it is not drawn, because arrows are drawn only while mRect is set.
     */
    public void clearPaint() {
        mRect = null;
        synchronized (mDrawingObj) {
            mDrawingObj.notify();
        }
    }


    public void setArrowRectOpened(boolean opened) {
        arrowRectClosed = opened;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Set before the thread starts so that the thread's first loop check passes; each new
        // surface gets a new thread.
        mIsDrawing = true;
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int width, int height) {
        // Saved for scaling in run; until this callback runs both are 0 and every scaled
        // coordinate becomes 0.
        mWidth = width;
        mHeight = height;
        // Fills with the same colour run clears to, so a new or resized surface shows the
        // background before the first mark arrives.
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.parseColor("#010101"));
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clears mIsDrawing and wakes the draw thread out of wait() so it can see the change.
        synchronized (mDrawingObj) {
            mIsDrawing = false;
            mDrawingObj.notifyAll();
        }
        try {
            // Waits until the thread has finished its last frame and exited.
            mThread.join();
            mThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void run() {
        while (mIsDrawing) {
            Canvas canvas = null;
            synchronized (mDrawingObj) {
                try {
                    // If stopping has begun, the wait is skipped; the frame below is still drawn
                    // once before the loop condition ends the thread.
                    if (mIsDrawing) {
                        mDrawingObj.wait();
                    }
                } catch (InterruptedException e) {
                }
            }
            try {
                // lockCanvas(null) locks the whole surface and returns null when no surface is
                // available; then nothing is drawn or posted.
                canvas = mSurfaceHolder.lockCanvas(null);
                if (canvas != null) {
                    canvas.drawColor(Color.parseColor("#010101"));
                    if (mRect != null) {
                        if (mRect.style == 0) {
                            Rect r = mRect.toRect();
                            // Integer scaling from the 1280x720 space, multiplying before
                            // dividing. On a 1920-wide surface, left 640 becomes 640*1920/1280 =
                            // 960.
                            r.left = r.left * mWidth / 1280;
                            r.right = r.right * mWidth / 1280;
                            r.top = r.top * mHeight / 720;
                            r.bottom = r.bottom * mHeight / 720;

                            paint.setStyle(Paint.Style.STROKE);
                            canvas.drawRect(r, paint);
                        }
                        if (arrowRect != null && arrowRectClosed){
                            int startX = arrowRect.startX * mWidth / 1280;
                            int endX = arrowRect.endX * mWidth / 1280;
                            int startY = arrowRect.startY * mHeight / 720;
                            int endY = arrowRect.endY * mHeight / 720;
                            // A size of 20 matches no case in drawArrow, so the defaults A=20 and
                            // B=5 apply.
                            drawArrow(startX, startY, endX, endY, 20, paint, canvas);
                        }
                    } else {
                        // A 0x0 rectangle, so the posted frame shows only the background fill.
                        canvas.drawRect(new Rect(0, 0, 0, 0), paint);
                    }
                }
            } catch (Exception e) {
                LLXLog.e(TAG, e.getMessage());
            } finally {
                // Posts even after an exception, which releases the lock taken by lockCanvas.
                if (mSurfaceHolder != null && canvas != null) {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }


    /**
     * Fills a closed polygon shaped as a wedge: it runs from the start point, widens to B on each
     * side at a point A pixels back from the tip, flares out to 2B and then meets at the tip. size
     * 0, 5 or 10 selects A/B as 20/5, 30/8 or 40/11; any other size keeps 20/5. Leaves the paint
     * in FILL style.
     */
    public void drawArrow(float startX, float startY, float endX, float endY, int size, Paint paint, Canvas canvas){
        paint.setStyle(Paint.Style.FILL);

        int A = 20;
        int B = 5;
        switch (size) {
            case 0:
                A = 20;
                B = 5;
                break;
            case 5:
                A = 30;
                B = 8;
                break;
            case 10:
                A = 40;
                B = 11;
                break;
        }
        // Trace for start (0,0), end (100,0), A=20, B=5: dist is 100, the base point AB is (80,0)
        // and dist_ab is 80. The polygon therefore runs (0,0), (80,-5), (80,-10), (100,0),
        // (80,10), (80,5). Equal start and end points make dist 0 and every coordinate NaN.
        float xDist = endX - startX;
        float yDist = endY - startY;
        double dist = Math.sqrt(xDist*xDist+yDist*yDist);
        float xAB = (float)(endX - xDist * A / dist);
        float yAB = (float)(endY - yDist * A / dist);
        float xpab = xAB - startX;
        float ypab = yAB - startY;
        double dist_ab = Math.sqrt(xpab*xpab+ypab*ypab);
        Path path1 = new Path();
        path1.moveTo(startX, startY);
        // (ypab, -xpab) divided by dist_ab is the unit normal to the shaft. CD and IJ sit B on
        // either side of AB, and EF and GH sit 2B away.
        float xCD = (float)(xAB + ypab * B / dist_ab);
        float yCD = (float)(yAB - xpab * B / dist_ab);
        path1.lineTo(xCD, yCD);
        float xEF = (float)(xAB + 2 * ypab * B / dist_ab);
        float yEF = (float)(yAB - 2 * xpab * B / dist_ab);
        path1.lineTo(xEF, yEF);
        path1.lineTo(endX, endY);
        float xGH = (float)(xAB - 2 * ypab * B / dist_ab);
        float yGH = (float)(yAB + 2 * xpab * B / dist_ab);
        path1.lineTo(xGH, yGH);
        float xIJ = (float)(xAB - ypab * B / dist_ab );
        float yIJ = (float)(yAB + xpab * B / dist_ab);
        path1.lineTo(xIJ, yIJ);
        path1.close();
        canvas.drawPath(path1, paint);
    }
}
