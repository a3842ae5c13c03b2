/*
 * Size and duration helpers for the video compressor: a default output size, a duration read with
 * VideoDataRetrieverBySoft, and an aspect-preserving fit of a source size into a bounding size,
 * with the sides swapped for rotation.
 */
package com.talvetra.logic.selectimage.compress;

import android.os.Build;

import com.talvetra.moment.mediautils.VideoDataRetrieverBySoft;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class VideoSizeUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 720x1280 by default, 480x640 below API 21; a new array each call, so callers may change it.
     */
    public static final int[] getScreenSize() {
        int[] size = {720, 1280};
        if (Build.VERSION.SDK_INT < 21) {
            size[0] = 480;
            size[1] = 640;
        }
        return size;
    }

    /**
     * Returns 0 when init fails or anything throws; the retriever is released in finally either
     * way, and the raw duration is divided by 1000 with integer division.
     */
    public static final long getVideoDuration(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 1376, new Class[]{String.class}, Long.TYPE);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        VideoDataRetrieverBySoft retriever = new VideoDataRetrieverBySoft();
        long duration = 0;
        try {
            if (retriever.init(path)) {
                duration = retriever.getDuration() / 1000;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            retriever.release();
        }
        return duration;
    }

    /**
     * maxSize[0] bounds the shorter source side and maxSize[1] the longer; e.g. 1920x1080 into
     * {720, 1280} gives {1280, 720}, and a 1000x1000 square gives {720, 720}.
     */
    public static final int[] calcScaledSize(int width, int height, int rotation, int[] maxSize) {
        int[] result = new int[2];
        int[] wh = {width, height};
        float maxProp = (float) maxSize[0] / maxSize[1];
        int i = 0;
        // d indexes the shorter side and bi the longer; with equal sides d is 0 and bi is 1.
        int d = wh[0] > wh[1] ? 1 : 0;
        if (d == 0) {
            i = 1;
        }
        int bi = i;
        float prop = (float) wh[d] / wh[bi];
        // A source closer to square than maxSize is limited by its short side, otherwise by its
        // long side; if both sides are 0, prop is NaN, the test fails and the result is {0,
        // maxSize[1]}.
        if (prop > maxProp) {
            result[d] = maxSize[0];
            result[bi] = (int) (result[d] / prop);
        } else {
            result[bi] = maxSize[1];
            result[d] = (int) (result[bi] * prop);
        }
        // 90 and 270 swap the two values so the result matches the displayed orientation; 0 and
        // 180 keep the order.
        if (rotation == 90) {
            int tmp = result[0];
            result[0] = result[1];
            result[1] = tmp;
        } else if (rotation != 180 && rotation == 270) {
            int tmp2 = result[0];
            result[0] = result[1];
            result[1] = tmp2;
        }
        return result;
    }
}
