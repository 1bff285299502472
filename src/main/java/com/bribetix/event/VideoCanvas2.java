/*
 * Groups a uid, a render mode and a SurfaceView that are set once in the constructor; only getters
 * follow, so the fields never change afterward.
 */
package com.bribetix.event;

import android.view.SurfaceView;

public class VideoCanvas2 {
	private long uid;
	private int renderMode;
	private SurfaceView view;

	public VideoCanvas2(long uid, int renderMode, SurfaceView view) {
		this.uid = uid;
		this.renderMode = renderMode;
		this.view = view;
	}

	public long getUid() {
		return this.uid;
	}

	public int getRenderMode() {
		return this.renderMode;
	}

	public SurfaceView getView() {
		return this.view;
	}
}
