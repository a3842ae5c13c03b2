package com.talvetra.imageloader.decoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.github.penfeizhou.animation.apng.decode.APNGDecoder;
import com.github.penfeizhou.animation.apng.decode.APNGParser;
import com.github.penfeizhou.animation.decode.FrameSeqDecoder;
import com.github.penfeizhou.animation.io.ByteBufferReader;
import com.github.penfeizhou.animation.loader.ByteBufferLoader;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Glide decoder from bytes to an animated-frame decoder: takes animated PNGs (APNG), leaving every
 * other image to Glide's own decoders.
 */
public class FrameSeqByteBufferDecoder implements ResourceDecoder<ByteBuffer, FrameSeqDecoder> {

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) throws IOException {
        // The duplicate shares the bytes but has its own position, so this check doesn't move the
        // buffer that decode gets next.
        ByteBuffer copy = source.duplicate();
        copy.position(0);
        return APNGParser.isAPNG(new ByteBufferReader(copy));
    }

    @Nullable
    @Override
    public Resource<FrameSeqDecoder> decode(@NonNull final ByteBuffer source, int width, int height, @NonNull Options options) throws IOException {
        ByteBufferLoader loader = new ByteBufferLoader() {
            @Override
            public ByteBuffer getByteBuffer() {
                // Rewound on every request, since the decoder may read the buffer more than once
                // and each read moves the position.
                source.position(0);
                return source;
            }
        };
        final FrameSeqDecoder decoder = new APNGDecoder(loader, null);
        // Zero or a negative size, like Glide's original-size marker, keeps the image's own size.
        if (width > 0 && height > 0) {
            decoder.setDesiredSize(width, height);
        }
        return new Resource<FrameSeqDecoder>() {
            @NonNull
            @Override
            public Class<FrameSeqDecoder> getResourceClass() {
                return FrameSeqDecoder.class;
            }

            @NonNull
            @Override
            public FrameSeqDecoder get() {
                return decoder;
            }

            @Override
            public int getSize() {
                // Glide's memory cache counts the resource at the decoder's memory size.
                return decoder.getMemorySize();
            }

            @Override
            public void recycle() {
                // Releasing the resource stops the decoder.
                decoder.stop();
            }
        };
    }
}
