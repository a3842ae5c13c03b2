package com.core.glcore.render;

import android.view.SurfaceView;

/**
 * Stand-in for the vendor renderer's video channel callback (the renderer is not served): a remote
 * user's video view added to or removed from the render.
 */
public interface RenderListener {
    void onVideoChannelAdded(long uid, SurfaceView surfaceView, int width, int height);

    void onVideoChannelRemove(long uid, int reason);
}
