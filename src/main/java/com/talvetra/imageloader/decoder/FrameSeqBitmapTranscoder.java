package com.talvetra.imageloader.decoder;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.github.penfeizhou.animation.decode.FrameSeqDecoder;

import java.io.IOException;

/**
 * Turns an animated-frame decoder into the bitmap of its first frame, kept in Glide's bitmap pool.
 */
public class FrameSeqBitmapTranscoder implements ResourceTranscoder<FrameSeqDecoder, Bitmap> {
    private final BitmapPool bitmapPool;

    public FrameSeqBitmapTranscoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Nullable
    @Override
    public Resource<Bitmap> transcode(@NonNull Resource<FrameSeqDecoder> toTranscode, @NonNull Options options) {
        try {
            // Only the first frame is used, and the bitmap goes back to the pool when Glide
            // releases the resource. An I/O error gives null, so the transcode fails.
            return BitmapResource.obtain(toTranscode.get().getFrameBitmap(0), bitmapPool);
        } catch (IOException e) {
            return null;
        }
    }
}
