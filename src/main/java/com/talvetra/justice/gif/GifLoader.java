/*
 * Loads an image's frames synchronously when constructed and records how long that took. The
 * constructor blocks until a GifFrameTask, run on a new cached thread pool, returns. Callers
 * therefore get a ready frame list and a load time in milliseconds.
 */
package com.talvetra.justice.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 加载GIF图
 */
public final class GifLoader {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ArrayList<Bitmap> frames;
    private float loadTime = 0.0f;

    public GifLoader(String str, Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        this.frames = loadFrames(str, context);
        // Wall-clock milliseconds spent in loadFrames, stored as a float.
        this.loadTime = (float) (System.currentTimeMillis() - currentTimeMillis);
    }

    private static ArrayList<Bitmap> loadFrames(String str, Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, context}, null, changeQuickRedirect, true, 1062, new Class[]{String.class, Context.class}, ArrayList.class);
        if (proxyResult.isSupported) {
            return (ArrayList) proxyResult.result;
        } else if (TextUtils.isEmpty(str)) {
            // An empty or null path skips loading, so getFrames then returns null.
            return null;
        } else {
            ArrayList arrayList = new ArrayList();
            try {
                ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
                // Keeps at most 5 frames.
                GifFrameTask gifFrameTask = new GifFrameTask(context, str, 5);
                FutureTask futureTask = new FutureTask(gifFrameTask);
                newCachedThreadPool.submit(futureTask);
                // Shutting down after submit still runs the queued task, but lets the pool's
                // thread end afterwards.
                newCachedThreadPool.shutdown();
                // Copies the task's list into a new ArrayList.
                ArrayList arrayList2 = new ArrayList((Collection) futureTask.get());
                return arrayList2;
            } catch (InterruptedException | ExecutionException e) {
                Log.w("JusticeKit GifUtil", e.getLocalizedMessage());
                return arrayList;
            }
        }
    }

    public ArrayList<Bitmap> getFrames() {
        return this.frames;
    }

    public float getLoadTime() {
        return this.loadTime;
    }
}
