/*
 * Wraps a single SurfaceView child in a ViewGroup so a camera preview can be centered inside the
 * group's bounds at its own aspect ratio rather than stretched. Each constructor adds the child,
 * registers this view as the holder's callback and records the display's pixel size. The group
 * measures only itself. onLayout fits the child to previewSize when that is set, and to the full
 * bounds otherwise. resize fixes the surface buffer size and asks for a new layout pass.
 */
package com.selvovel.glxss.common.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.List;

/**
 * Simple camera preview surfaceview adapter
 */
public class CameraSurfaceView extends ViewGroup implements
		SurfaceHolder.Callback {

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * When null, onLayout treats the preview as having the group's own shape, so the child fills
	 * the whole area.
	 */
	private Camera.Size previewSize;
	private List<Camera.Size> supportedPreviewSizes;

	private int surfaceWidth;
	private int surfaceHeight;
	private int screenWidth;
	private int screenHeight;

	public CameraSurfaceView(Context context) {
		super(context);
		initSurfaceView(context);
		initScreenMetrics(context);
	}

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSurfaceView(context);
		initScreenMetrics(context);
	}

	public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSurfaceView(context);
		initScreenMetrics(context);
	}

	public Camera.Size getCameraPreviewSize() {
		return previewSize;
	}

	private void initSurfaceView(Context context) {
		surfaceView = new SurfaceView(context);
		addView(surfaceView);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	// 重置大小: 该方法会造成Surface重绘
	public void resize(int surfaceWidth, int surfaceHeight) {
		this.surfaceWidth = surfaceWidth;
		this.surfaceHeight = surfaceHeight;
		// setFixedSize makes the surface buffer exactly this many pixels however large the child
		// is laid out, so the image is scaled to the child's bounds.
		surfaceView.getHolder().setFixedSize(surfaceWidth, surfaceHeight);

		requestLayout();
		invalidate();
	}

	public void onPause() {

	}

	public void onResume() {

	}

	private void initScreenMetrics(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// The default display's metrics give the size in pixels of the whole display, independent
		// of this view's own size.
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder != null) {
			holder.addCallback(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		holder.getSurface();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (holder != null) {
			holder.removeCallback(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// We purposely disregard child measurements because act as a
		// wrapper to a SurfaceView that centers the camera preview instead
		// of stretching it.
		final int width = resolveSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs only when the bounds changed, so a new preview size takes effect only on a layout
		// pass that also changes this view's size.
		if (changed && getChildCount() > 0) {
			final View child = getChildAt(0);

			final int width = r - l;
			final int height = b - t;

			int previewWidth = width;
			int previewHeight = height;

			if (previewSize != null) {
				previewWidth = previewSize.width;
				previewHeight = previewSize.height;
			}

			// Compares aspect ratios by cross-multiplying instead of dividing. A group wider than
			// the preview gives the child full height, centered horizontally; otherwise it gets
			// full width, centered vertically. Example: a 1080x1920 group with a 1280x720 preview
			// takes the else branch, giving a child 607 pixels high (integer division) laid out
			// from 656 to 1263.
			if (width * previewHeight > height * previewWidth) {
				final int scaledChildWidth = previewWidth * height
						/ previewHeight;
				child.layout((width - scaledChildWidth) / 2, 0,
						(width + scaledChildWidth) / 2, height);
			} else {
				final int scaledChildHeight = previewHeight * width / previewWidth;
				child.layout(0, (height - scaledChildHeight) / 2, width,
						(height + scaledChildHeight) / 2);
			}
		}
	}
}
