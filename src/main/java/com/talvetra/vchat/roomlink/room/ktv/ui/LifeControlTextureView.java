package com.talvetra.vchat.roomlink.room.ktv.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that follows the page's lifecycle: on pause it keeps its SurfaceTexture, so the
 * video frame survives while the view is detached, and on resume it puts the kept texture back.
 */
public class LifeControlTextureView extends TextureView {
    private SurfaceTexture keptTexture;

    public LifeControlTextureView(Context context) {
        super(context);
    }

    public LifeControlTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPause() {
        SurfaceTexture texture = getSurfaceTexture();
        // A pause with no texture keeps any texture kept earlier.
        if (texture != null) {
            keptTexture = texture;
        }
    }

    public void onResume() {
        // Restores only a kept texture that is not yet released and not already attached.
        // isReleased needs API level 26.
        if (keptTexture != null && getSurfaceTexture() != keptTexture && !keptTexture.isReleased()) {
            setSurfaceTexture(keptTexture);
        }
        // Cleared in every case, so a later resume without a pause restores nothing.
        keptTexture = null;
    }
}
