package com.talvetra.vchat.bb.common.util.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compresses images to JPEG off the main thread: each image is scaled down so its long side is
 * near 1280 px and written at quality 60 into the target directory. Images no larger than
 * ignoreBy KB, and paths the filter refuses, are handed on unchanged.
 */
public class ImageCompressor {

    private static final int QUALITY = 60;
    private static final int TARGET_LONG_SIDE = 1280;

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    /**
     * By default, files of 100 KB (102400 bytes) or less are kept.
     */
    private int ignoreBy = 100;
    private String targetDir;
    private CompressFilter filter;
    private CompressListener listener;

    private ImageCompressor(Context context) {
        this.context = context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(String path) {
        paths.add(path);
        return this;
    }

    public ImageCompressor load(List<String> paths) {
        this.paths.addAll(paths);
        return this;
    }

    /** Images of this size in KB or less are not compressed. */
    public ImageCompressor ignoreBy(int sizeKb) {
        this.ignoreBy = sizeKb;
        return this;
    }

    public ImageCompressor setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public ImageCompressor filter(CompressFilter filter) {
        this.filter = filter;
        return this;
    }

    public ImageCompressor setCompressListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        // A copy taken at launch, so later load calls do not change this run.
        final List<String> work = Collections.unmodifiableList(new ArrayList<>(paths));
        if (listener != null) {
            // onStart runs on the calling thread, unlike the other callbacks.
            listener.onStart();
        }
        // Each launch starts one new thread. Paths are done one after another, so results arrive
        // in load order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : work) {
                    try {
                        final File result = compress(path);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(result);
                                }
                            }
                        });
                    } catch (final Throwable e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }
                        });
                    }
                }
            }
        }, "ImageCompressor").start();
    }

    private File compress(String path) throws Exception {
        File source = new File(path);
        if (!source.exists()) {
            throw new java.io.FileNotFoundException(path);
        }
        // The size check comes first and skips decoding. With ignoreBy 100, a file of 102400 bytes
        // or less is kept; 1024L keeps the product in long.
        if (source.length() <= ignoreBy * 1024L || (filter != null && !filter.isNotPng(path))) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only width and height; no pixels are loaded.
        BitmapFactory.decodeFile(path, bounds);
        // An unreadable file gives -1 here and a sample size of 1; the full decode then returns
        // null and throws below.
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Rounded ratio of the long side to 1280, at least 1: a 4000 px side gives round(3.125) =
        // 3. Android rounds this down to a power of two, so it decodes at 2 and about 2000 px.
        options.inSampleSize = Math.max(1, Math.round(longSide / (float) TARGET_LONG_SIDE));
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + path);
        }
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new java.io.IOException("cannot create " + dir);
        }
        // Always a new .jpg file in dir, so the source file is never overwritten.
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            // The bitmap is recycled even when compress throws, which frees its pixels at once.
            stream.close();
            bitmap.recycle();
        }
        return out;
    }
}
