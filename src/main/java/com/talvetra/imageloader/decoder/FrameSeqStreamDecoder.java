package com.talvetra.imageloader.decoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.github.penfeizhou.animation.apng.decode.APNGParser;
import com.github.penfeizhou.animation.decode.FrameSeqDecoder;
import com.github.penfeizhou.animation.io.StreamReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Glide decoder from a stream to an animated-frame decoder: reads the stream into memory and hands
 * it to the byte decoder.
 */
public class FrameSeqStreamDecoder implements ResourceDecoder<InputStream, FrameSeqDecoder> {
    private final ResourceDecoder<ByteBuffer, FrameSeqDecoder> byteBufferDecoder;

    public FrameSeqStreamDecoder(ResourceDecoder<ByteBuffer, FrameSeqDecoder> byteBufferDecoder) {
        this.byteBufferDecoder = byteBufferDecoder;
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        // Reads the header from the stream itself, which moves it on.
        return APNGParser.isAPNG(new StreamReader(source));
    }

    @Nullable
    @Override
    public Resource<FrameSeqDecoder> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        // The whole image is held in memory before decoding, with no size limit.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int count;
        while ((count = source.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        byte[] bytes = out.toByteArray();
        // A direct buffer, filled and then rewound so the byte decoder starts at the first byte.
        ByteBuffer data = ByteBuffer.allocateDirect(bytes.length);
        data.put(bytes);
        data.position(0);
        // A zero or negative width or height is handled there, as for byte input.
        return byteBufferDecoder.decode(data, width, height, options);
    }
}
