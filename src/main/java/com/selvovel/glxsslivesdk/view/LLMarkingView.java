/*
 * Shows tracking marks on a transparent surface placed above the window, and lets the user drag
 * out a rectangle by touch; a mark is either a red outlined rectangle or a filled arrow. Marks set
 * through addTracking take priority; the rectangle being dragged is shown only while no mark is
 * set. Both paths store state and wake a dedicated draw thread, which clears the surface and
 * redraws from that state. Marks arrive in a 1280 by 720 space and are scaled to the surface size.
 * While moving, drags report view-pixel rectangles through onDrawRectCallBack; on release they
 * report a rectangle in 1280 by 720 space.
 */
package com.selvovel.glxsslivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvovel.glxsslivesdk.model.LLRect;
import com.selvovel.logger.LLXLog;

public class LLMarkingView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private static final String TAG = LLMarkingView.class.getSimpleName();
    private SurfaceHolder mSurfaceHolder;
    private volatile boolean mIsDrawing = false;
    private Object mDrawingObj = new Object();
    private Thread mThread;
    private Paint paint;

    private int bgColor = Color.TRANSPARENT;
    private int mWidth;
    private int mHeight;

    /**
     * Rectangle being dragged, in view pixels; it is drawn only while mRect is null.
     */
    private LLRect mDrawRect;
    private volatile LLRect.ArrowRect arrowRect;
    private boolean arrowRectClosed = false;
    /**
     * While false, touches go to the default handler and touch drawing is off.
     */
    private boolean isDrawRect = false;

    private volatile LLRect mRect;

    public LLMarkingView(Context context) {
        this(context, null);
    }

    public LLMarkingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Places the surface above the window and other media surfaces. With the TRANSPARENT
        // format and the CLEAR fill in run, only the marks cover what lies beneath.
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        initPaint();
    }

    public void addTracking(LLRect rect) {
        mRect = rect;
        if (mRect != null && mRect.style == 1){
            // 箭头线条
            arrowRect = mRect.arrowRect;
        }
        synchronized (mDrawingObj) {
            mDrawingObj.notify();
        }
    }

    /**
     * Called from touch handling; stores the drag rectangle and wakes the draw thread.
     */
    private void addDrawRect(LLRect rect) {
        mDrawRect = rect;
        synchronized (mDrawingObj) {
            mDrawingObj.notify();
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2 * 1.5f);
    }

    /**
     * Clears both the mark and the drag rectangle, so the next frame is fully transparent.
     */
    public void clearPaint() {
        mRect = null;
        mDrawRect = null;
        synchronized (mDrawingObj) {
            mDrawingObj.notify();
        }
    }

    public void setDrawRect(boolean drawRect) {
        isDrawRect = drawRect;
    }

    public void setArrowRectOpened(boolean opened){
        arrowRectClosed = opened;
    }

    /**
     * Touch-down position in view pixels, used as the fixed corner by getDrawRect. run declares
     * locals with the same names, and those locals do not change these fields.
     */
    private int startX = 0;
    private int startY = 0;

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
        mIsDrawing = true;
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int width, int height) {
        // Only stores the size; nothing is drawn here, so the surface stays as created until the
        // first wake-up.
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        synchronized (mDrawingObj) {
            mIsDrawing = false;
            mDrawingObj.notifyAll();
        }
        try {
            mThread.join();
            mThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single listener; addDrawRectCallBack replaces any earlier one.
     */
    private onDrawRectCallBack mCallback;

    public interface onDrawRectCallBack {
        void onRectUp(LLRect rect);
        void onRectMove(LLRect rect);
    }

    public void addDrawRectCallBack(onDrawRectCallBack callBack) {
        mCallback = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action below consumes the gesture, so a DOWN is followed by its
        // MOVE and UP events.
        if (!isDrawRect) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                startY = (int) event.getY();
                break;
            // Each move rebuilds the rectangle from the down point; when a size is rejected, the
            // last accepted rectangle stays on screen.
            case MotionEvent.ACTION_MOVE:
                int endX = (int) event.getX();
                int endY = (int) event.getY();
                LLRect rect = getDrawRect(endX, endY);
                if (rect != null) {
                    addDrawRect(rect);
                    if (mCallback != null) {
                        mCallback.onRectMove(rect);
                    }
                }
                break;
            // The release rectangle is not stored for drawing; only the callback receives it, and
            // nothing is reported when no callback is set or the point is rejected.
            case MotionEvent.ACTION_UP:
                int nEndX = (int) event.getX();
                int nEndY = (int) event.getY();
                LLRect rectUp = getDrawRect(nEndX, nEndY);
                if (rectUp != null && mCallback != null) {
                    // Converts view pixels to the 1280x720 space with integer division. On a
                    // 1920x1080 view, x 960 becomes 640 and height 300 becomes 200.
                    rectUp.x = rectUp.x * 1280 / mWidth;
                    rectUp.y = rectUp.y * 720 / mHeight;
                    rectUp.width = rectUp.width * 1280 / mWidth;
                    rectUp.height = rectUp.height * 720 / mHeight;
                    mCallback.onRectUp(rectUp);
                }
                break;
        }

        return true;
    }

    /**
     * Normalises the drag into a rectangle with non-negative width and height, measured from the
     * down point. Returns null when the end lies at or beyond the right or bottom edge, when a
     * drag left or up reaches 0, or when either side is under 3 pixels.
     */
    private LLRect getDrawRect(int nEndX, int nEndY) {
        int w = nEndX - startX;
        int h = nEndY - startY;
        if (nEndX >= this.getWidth()) {
            return null;
        }
        if (nEndY >= this.getHeight()) {
            return null;
        }
        // With w negative, |w| >= startX means the end x is at or below 0.
        if (w < 0 && Math.abs(w) >= startX) {
            return null;
        }
        if (h < 0 && Math.abs(h) >= startY) {
            return null;
        }
        if ((w < 3 && w > -3) || (h < 3 && h > -3)) {
            return null;
        }

        // For a drag up or left, the end point becomes the corner. Start (100,50) to end (40,80)
        // gives w=-60 and h=30, so the rect is (40,50,60,30).
        int x = startX, y = startY;
        if (w < 0) {
            x = Math.abs(nEndX);
        }
        if (h < 0) {
            y = Math.abs(nEndY);
        }
        return new LLRect(x, y, Math.abs(w), Math.abs(h));
    }

    @Override
    public void run() {
        while (mIsDrawing) {
            Canvas canvas = null;
            synchronized (mDrawingObj) {
                // Checked under the lock, so a stop that was signalled before this point ends the
                // loop instead of waiting for a notify that has already been sent.
                if (!mIsDrawing) {
                    break;
                }
                try {
                    mDrawingObj.wait();
                } catch (InterruptedException e) {
                }
            }
            try {
                canvas = mSurfaceHolder.lockCanvas(null);
                if (canvas != null) {
                    // Colour 0 with CLEAR wipes every pixel to transparent before each frame.
                    canvas.drawColor(0,PorterDuff.Mode.CLEAR);
                    if (mRect != null) {
                        if (mRect.style == 0){
                            Rect r = mRect.toRect();
                            r.left = r.left * mWidth / 1280;
                            r.right = r.right * mWidth / 1280;
                            r.top = r.top * mHeight / 720;
                            r.bottom = r.bottom * mHeight / 720;
                            paint.setStyle(Paint.Style.STROKE);
                            canvas.drawRect(r, paint);
                        }

                        // arrowRect outlives a later style-0 mark, so an earlier arrow stays
                        // visible next to the rectangle while setArrowRectOpened has set the flag
                        // true.
                        if (arrowRect != null && arrowRectClosed){
                            // 画箭头
                            int startX = arrowRect.startX * mWidth / 1280;
                            int endX = arrowRect.endX * mWidth / 1280;
                            int startY = arrowRect.startY * mHeight / 720;
                            int endY = arrowRect.endY * mHeight / 720;
                            drawArrow(startX, startY, endX, endY, 20, paint, canvas);
                        }
                    } else {
                        // Read once into a local, so a clearPaint from another thread between the
                        // check and the draw cannot null it.
                        LLRect drawRect = mDrawRect;
                        if (drawRect != null) {
                            paint.setStyle(Paint.Style.STROKE);
                            canvas.drawRect(drawRect.toRect(), paint);
                        } else {
                            // A zero-size rectangle, so the frame is left fully transparent.
                            canvas.drawRect(new Rect(0, 0, 0, 0), paint);
                        }
                    }
                }
            } catch (Exception e) {
                LLXLog.e(TAG,e.getMessage());
            } finally {
                if (mSurfaceHolder != null && canvas != null) {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }


    /**
     * Builds a closed, filled polygon through the start point, CD, EF, the tip, GH and IJ. run
     * passes a size of 20, which matches no case, so A=20 and B=5; a size of 5 or 10 gives 30/8 or
     * 40/11.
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
        float xDist = endX - startX;
        float yDist = endY - startY;
        double dist = Math.sqrt(xDist*xDist+yDist*yDist);
        // AB is the point A pixels back along the line from the tip. For start (0,0) and end
        // (0,100) with the defaults, AB is (0,80), and the other points are CD (5,80), EF (10,80),
        // GH (-10,80) and IJ (-5,80).
        float xAB = (float)(endX - xDist * A / dist);
        float yAB = (float)(endY - yDist * A / dist);
        float xpab = xAB - startX;
        float ypab = yAB - startY;
        double dist_ab = Math.sqrt(xpab*xpab+ypab*ypab);
        Path path1 = new Path();
        path1.moveTo(startX, startY);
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
