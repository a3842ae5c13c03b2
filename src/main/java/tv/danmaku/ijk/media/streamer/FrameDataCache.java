/*
 * Recycles frame byte arrays through a queue bounded at five: take hands out a queued array or
 * allocates a new one, and offer returns an array for later reuse.
 */
package tv.danmaku.ijk.media.streamer;

import com.talvetra.baseutil.DebugLog;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 帧数据的缓冲
 */

public class FrameDataCache {

    private LinkedBlockingQueue<DataWrapper> cachedData;
    private static final int CACHE_SIZE = 5;

    private int mWidth;
    private int mHeight;


    public FrameDataCache(int flippedImgWidth, int flippedImgHeight) {

        cachedData = new LinkedBlockingQueue<>(CACHE_SIZE);

        mWidth = flippedImgWidth;
        mHeight = flippedImgHeight;
    }


    /**
     * 外边调用此方法来取得缓冲的数据
     */
    public byte[] take() {

        // Non-blocking; when the queue is empty a fresh width*height*3/2 array is made, e.g.
        // 640x480 gives 460800 bytes.
        DataWrapper d = cachedData.poll();
        if (d == null) {
            d = new DataWrapper(mWidth, mHeight);
        }

        return d.dataWrapped;
    }

    /**
     * 外边调用此方法来回收数据（不是重新分配对象）
     */
    public void offer(byte[] cachedData) {
        if (cachedData == null)
            return;
        DataWrapper d = new DataWrapper();

        d.dataWrapped = cachedData;

        // When five arrays are already queued, the returned one is dropped and only an error is
        // logged.
        if (!this.cachedData.offer(d)) {
            DebugLog.e("FrameDataCache", "队列居然满了，消费的太慢了?");
        }
    }

    public static class DataWrapper {
        private byte[] dataWrapped;


        public DataWrapper(int flippedImgWidth, int flippedImgHeight) {
            dataWrapped = new byte[flippedImgWidth * flippedImgHeight * 3 / 2];
        }

        public DataWrapper() {
        }
    }

    /**
     * Queued arrays are discarded, so later take calls allocate again.
     */
    public void reset() {
        cachedData.clear();
    }
}
