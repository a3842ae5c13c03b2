/*
 * Sets up the app's Glide instance so that InputStream and ByteBuffer sources decode into
 * FrameSeqDecoder objects, which are then transcoded into a Drawable or a Bitmap, whichever a
 * request asks for. applyOptions sets a default decode format on older devices. Each overridden
 * method first calls PatchProxy.proxy with its arguments and returns without doing its own work
 * when the result is supported. changeQuickRedirect is the shared static field passed to those
 * checks.
 */
package com.talvetra.imageloader.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.github.penfeizhou.animation.decode.FrameSeqDecoder;
import com.talvetra.imageloader.decoder.FrameSeqBitmapTranscoder;
import com.talvetra.imageloader.decoder.FrameSeqByteBufferDecoder;
import com.talvetra.imageloader.decoder.FrameSeqDrawableTranscoder;
import com.talvetra.imageloader.decoder.FrameSeqStreamDecoder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class GlideGifModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        if (PatchProxy.proxy(new Object[]{context, glide, registry}, this, changeQuickRedirect, false, 753, new Class[] {Context.class, Glide.class, Registry.class}, Void.TYPE).isSupported) {
            return;
        }
        final Class<FrameSeqDecoder> decoderClass = FrameSeqDecoder.class;
        // The stream decoder delegates to the same byte buffer decoder instance.
        final FrameSeqByteBufferDecoder frameSeqByteBufferDecoder = new FrameSeqByteBufferDecoder();
        // prepend puts these decoders ahead of those already registered for the same source type,
        // so Glide tries them before its built-in ones.
        registry.prepend(InputStream.class, decoderClass, new FrameSeqStreamDecoder(frameSeqByteBufferDecoder));
        registry.prepend(ByteBuffer.class, decoderClass, frameSeqByteBufferDecoder);
        // register adds a transcoder from the FrameSeqDecoder resource; a request for Drawable
        // uses this one, and a request for Bitmap uses the one below.
        registry.register(decoderClass, Drawable.class, new FrameSeqDrawableTranscoder());
        // Bitmap output needs the pool from glide.getBitmapPool(), while the drawable transcoder needs no
        // extra state.
        registry.register(decoderClass, Bitmap.class, new FrameSeqBitmapTranscoder(glide.getBitmapPool()));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {
        if (PatchProxy.proxy(new Object[]{context, glideBuilder}, this, changeQuickRedirect, false, 754, new Class[]{Context.class, GlideBuilder.class}, Void.TYPE).isSupported) {
            return;
        }
        // Below API 23, decode with RGB_565 by default
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 100x100 image drops
            // from 40,000 to 20,000 bytes; on API 23 and above no default is set here.
            glideBuilder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
