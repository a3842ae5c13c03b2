package com.talvetra.imageloader.decoder;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGDecoder;
import com.github.penfeizhou.animation.decode.FrameSeqDecoder;

/**
 * Turns an animated-frame decoder into the drawable that plays it.
 */
public class FrameSeqDrawableTranscoder implements ResourceTranscoder<FrameSeqDecoder, Drawable> {

    @Nullable
    @Override
    public Resource<Drawable> transcode(@NonNull Resource<FrameSeqDecoder> toTranscode, @NonNull Options options) {
        final FrameSeqDecoder decoder = toTranscode.get();
        // Other kinds of frame decoder get no drawable; null fails the transcode.
        if (!(decoder instanceof APNGDecoder)) {
            return null;
        }
        // Each transcode makes a new drawable over the same decoder.
        final APNGDrawable drawable = new APNGDrawable((APNGDecoder) decoder);
        return new Resource<Drawable>() {
            @NonNull
            @Override
            public Class<Drawable> getResourceClass() {
                return Drawable.class;
            }

            @NonNull
            @Override
            public Drawable get() {
                return drawable;
            }

            @Override
            public int getSize() {
                // Counted at the decoder's size; the drawable adds nothing to it.
                return decoder.getMemorySize();
            }

            @Override
            public void recycle() {
                // Release stops the drawable.
                drawable.stop();
            }
        };
    }
}
