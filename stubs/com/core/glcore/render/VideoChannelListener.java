package com.core.glcore.render;

import android.view.SurfaceView;

/**
 * Stand-in for the vendor renderer's listener for a remote user's video surface (the renderer is
 * not served).
 */
public interface VideoChannelListener {
    void onSurfaceViewReady(long uid, SurfaceView surfaceView, int width, int height);
}
