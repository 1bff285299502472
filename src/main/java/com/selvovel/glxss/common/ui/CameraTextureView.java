/*
 * Exposes a TextureView's SurfaceTexture as a Surface and forwards each lifecycle event of that
 * texture to one SurfaceCallback, while optionally forcing its measured size to a set aspect
 * ratio. The view registers itself as its own SurfaceTextureListener. The Surface is created when
 * the texture becomes available, passed to the callback on size changes and frame updates, and
 * released once the callback has been told of destruction. A positive ratio set through
 * setAspectRatio shrinks one dimension in onMeasure, while the default of -1 leaves measuring to
 * TextureView.
 */
package com.selvovel.glxss.common.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * TextureView that reports its surface through a SurfaceCallback and can keep a fixed aspect ratio.
 */
public  class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener,AspectRatioViewInterface {
        /**
         * Null until the texture is first available and again after it is destroyed, so getSurface
         * returns null outside that window.
         */
        private Surface surface;
        /**
         * One listener at a time: setting a new one replaces the old, and with none set every
         * event is dropped.
         */
        private SurfaceCallback surfaceCallback;
        private boolean surfaceReady;
        private double aspectRatio = -1D;

    public CameraTextureView(Context context) {
        this(context, (AttributeSet) null);
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setSurfaceTextureListener(this);
    }
    public void setSurfaceCallback(SurfaceCallback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }

    public android.view.Surface getSurface() {

        return surface;
    }

    public boolean hasSurface() {
        return surfaceReady;
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each time the texture becomes available a new Surface is made to wrap it, and the same
        // object is handed to every later event until destruction.
        this.surface = new Surface(surface);
        surfaceReady = true;
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceCreated(this.surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceChanged(this.surface, width, height);
        }
    }

    /**
     * Listeners get the Surface before it is released and must stop drawing to it inside
     * onSurfaceDestroy. Returning true lets the TextureView release the SurfaceTexture
     * itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceDestroy(this.surface);
        }
        // Cleared only after the listener returns, so during onSurfaceDestroy hasSurface still
        // reports true and the Surface has not yet been released.
        surfaceReady = false;
        if (this.surface != null) {
            this.surface.release();

            this.surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceUpdate(this.surface);
        }
    }

    @Override
    public void setAspectRatio(double aspectRatio) {
        // Zero is accepted but, like the default -1, makes onMeasure skip the adjustment.
        if (aspectRatio < 0.0D) {
            throw new IllegalArgumentException();
        } else {
            // requestLayout runs only on a real change, so repeated calls with the same ratio
            // cause no extra layout pass.
            if (this.aspectRatio != aspectRatio) {
                this.aspectRatio = aspectRatio;
                this.requestLayout();
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0.0D) {
            int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
            int horizontalPadding = this.getPaddingLeft() + this.getPaddingRight();
            int verticalPadding = this.getPaddingTop() + this.getPaddingBottom();
            originalWidth -= horizontalPadding;
            originalHeight -= verticalPadding;
            // Ratios are taken on the content area with padding removed, and the padding is added
            // back into the final specs.
            double viewAspectRatio = (double)originalWidth / originalHeight;
            double aspectDifference = aspectRatio / viewAspectRatio - 1.0D;
            // only adjust when the ratio differs by more than 1%
            if (Math.abs(aspectDifference) > 0.01D) {
                // A positive difference means the target is wider than the space, so height
                // shrinks; otherwise width shrinks. Example: ratio 16/9 in a 1080x1920 spec gives
                // about 3.16 - 1 > 0, so height becomes (int)(1080 / 1.778) = 607. Ratio 0.5 in
                // 1000x1000 gives -0.5, so width becomes 500. A view ratio of 1.005 against 1.0
                // differs by under 1% and is left as measured.
                if (aspectDifference > 0.0D) {
                    originalHeight = (int)(originalWidth / aspectRatio);
                } else {
                    originalWidth = (int)(originalHeight * aspectRatio);
                }
                int finalHeight = originalHeight + verticalPadding;
                // Both sizes go into specs with the MeasureSpec.EXACTLY mode value, so TextureView
                // takes them as they are rather than the parent's limits.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(originalWidth + horizontalPadding, 1073741824);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight, 1073741824);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

    }
