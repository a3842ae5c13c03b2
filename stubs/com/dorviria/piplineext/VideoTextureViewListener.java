package com.dorviria.piplineext;

import android.view.TextureView;

/**
 * Stand-in for the vendor media pipeline's listener for a remote user's video texture view (the
 * pipeline is not served).
 */
public interface VideoTextureViewListener {
    void onTextureViewReady(long uid, TextureView textureView, int width, int height);
}
