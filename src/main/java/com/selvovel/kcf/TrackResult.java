/*
 * Tracker output box that extends LLRect with a match score or status code. The right and bottom
 * edges are computed once in the constructor and are not updated if width or height change later.
 */
package com.selvovel.kcf;

import com.selvovel.glxsslivesdk.model.LLRect;

public class TrackResult extends LLRect {
    public float score=0.0f;
    public int status=-1;
    public float[] extras=new float[10];
    public int bottom;
    public int right;
    public TrackResult(int x, int y, int width, int height, float score) {
        super(x, y, width, height);
        this.score=score;
        bottom=y+height;
        right=x+width;
    }
    public TrackResult(int x, int y, int width, int height, int status) {
        super(x, y, width, height);
        this.status=status;
        bottom=y+height;
        right=x+width;
    }
}
