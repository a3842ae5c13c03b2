/*
 * Keeps a fixed-size FIFO of copied audio byte chunks, and holds back reads until at least
 * minCache chunks are queued so the reader always has a cushion. When the ring wraps onto the read
 * position, a push overwrites the oldest chunk. Every public method synchronizes on the instance,
 * so the indices, count and empty flag always change together.
 */
package com.tencent.iliveroom.audiobuffer;

import android.util.Log;

public class AudioRingBuffer {
    private Object[] buffer;

    private int writeIndex = 0;
    private int readIndex = 0;

    private int capacity;
    private boolean empty;
    private int count;
    private int minCache;

    public AudioRingBuffer(int minCache) {
        this.minCache = minCache;
        // Capacity is twice the minimum cache. Because a full ring drops one entry, it holds at
        // most capacity-1 chunks: minCache 5 gives 10 slots and at most 9 chunks.
        this.capacity = minCache * 2;
        buffer = new Object[capacity];
        empty  = true;

        count  = 0;
    }

    public synchronized void push(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }

        // Queues a private copy, so a caller reusing its array afterwards cannot alter the queued
        // audio.
        byte[] temp = new byte[bytes.length];
        System.arraycopy(bytes, 0, temp, 0, bytes.length);

        count++;
        buffer[writeIndex++] = temp;

        if (writeIndex == this.capacity) {
            writeIndex = 0;
        }

        // buffer full: drop the oldest entry
        if (writeIndex == readIndex) {
            // Count is lowered for the skipped chunk, so after an overflow it stays at capacity-1.
            count--;
            if (++readIndex == this.capacity) {
                readIndex = 0;
            }
        }

        empty = false;
    }

    public synchronized byte[] popChunks(int nums) {
        if (empty) {
            return null;
        }

        // At least minCache chunks must remain after taking nums. For example, count 12 with
        // minCache 5 allows nums up to 7, and each inner pop then sees count at least minCache.
        if (count - nums < minCache) {
            Log.w("TRTCAudioRingBuffer", "pop: not cache enough, nums:" + nums + " count:" + count + " min cache:" + minCache);
            return null;
        }

        // Chunks are gathered first so their total length is known, then they are concatenated in
        // pop order into one array.
        byte[][] bytesList = new byte[nums][];
        int totalBytes = 0;
        for (int i = 0; i < nums; i++) {
            byte[] bytes = pop();
            bytesList[i] = bytes;

            totalBytes += bytes.length;
        }

        if (totalBytes == 0) {
            Log.w("TRTCAudioRingBuffer", "pop: total length is 0, maybe something error.");
            return null;
        }

        byte[] returnBytes = new byte[totalBytes];
        int destPos = 0;
        for (int i = 0; i < nums; i++) {
            byte[] bytes = bytesList[i];
            System.arraycopy(bytes, 0, returnBytes, destPos, bytes.length);
            destPos += bytes.length;
        }

        return returnBytes;
    }

    public synchronized byte[] pop() {
        if (empty) {
            return null;
        }

        // A pop succeeds while count is at least minCache, so a single pop can leave minCache-1
        // chunks queued.
        if (count < minCache) {
            Log.w("TRTCAudioRingBuffer", "pop: not cache enough, count:" + count + " min cache:" + minCache);
            return null;
        }

        --count;

        byte[] bytes = (byte[])buffer[readIndex++];

        if (readIndex == this.capacity) {
            readIndex = 0;
        }

        // This read index will read a empty data, empty is true
        if (readIndex == writeIndex) {
            empty = true;
        }

        return bytes;
    }

    /**
     * Only the indices and counters are reset; old chunks stay in their slots until overwritten.
     */
    public synchronized void clear() {
        writeIndex = 0;
        readIndex = 0;
        empty = true;
        count = 0;
    }
}
