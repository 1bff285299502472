/*
 * Stand-in for the glasses SDK's GL renderer (copies the camera's preview surface onto every
 * added output surface: screen views, the recording encoder). It is a renderer: it keeps its
 * input surface and the added outputs and draws nothing; a still capture is a plain grey JPEG of
 * its size.
 */
package com.selvovel.support.uvc.glutils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.SparseArray;
import android.view.Surface;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RendererHolder {
    private final RenderHolderCallback callback;
    private final SparseArray<Surface> outputs = new SparseArray<>();
    private int width;
    private int height;
    private SurfaceTexture texture;
    private Surface surface;

    public RendererHolder(int width, int height, RenderHolderCallback callback) {
        this.width = width;
        this.height = height;
        this.callback = callback;
        texture = new SurfaceTexture(0);
        texture.setDefaultBufferSize(width, height);
        surface = new Surface(texture);
        if (callback != null) {
            callback.onCreate(surface);
        }
    }

    public Surface getSurface() {
        return surface;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        texture.setDefaultBufferSize(width, height);
    }

    public void addSurface(int id, Surface surface, boolean isRecordable) {
        outputs.put(id, surface);
    }

    public void removeSurface(int id) {
        outputs.remove(id);
    }

    public void captureStill(String path) throws FileNotFoundException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    public void release() {
        outputs.clear();
        if (surface != null) {
            surface.release();
            texture.release();
            surface = null;
            if (callback != null) {
                callback.onDestroy();
            }
        }
    }
}
