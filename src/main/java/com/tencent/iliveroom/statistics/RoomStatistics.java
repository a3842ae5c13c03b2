/*
 * Singleton that assembles a room audio/video statistics snapshot from ByteCounter totals, a frame
 * counter and per-user status lookups, and caches the result for one second. Callers register
 * users with putUserBytes, count frames with incrementFrameCount and read through getStatistic.
 * reset clears the users and counters. statsMode decides whether an entry for the local user is
 * included.
 */
package com.tencent.iliveroom.statistics;

import com.tencent.iliveroom.TXILiveRoomDefine;
import com.tencent.liteav.basic.module.TXCStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class RoomStatistics {

    private long userId = 0;
    private long lastUpdateTime;

    private AtomicLong videoFrameCount = new AtomicLong(0);
    /**
     * Starts at 2 and reset sets it to 8, while buildStatistic adds the local-user entry only when
     * the mode is 1.
     */
    private AtomicInteger statsMode    = new AtomicInteger(2);

    /**
     * Holds the last built snapshot, so calls inside the cache window return the same object.
     */
    private AtomicReference<TXILiveRoomDefine.TXILiveRoomAVStatistic> lastStatistic = new AtomicReference<>(new TXILiveRoomDefine.TXILiveRoomAVStatistic());
    // user id -> tiny id used as the status key for received bytes
    private Map<Long, Long> userBytesMap = new HashMap<Long, Long>();
    private final Object lock = new Object();


    public static RoomStatistics getInstance() {
        return RoomStatistics.InstanceHolder.instance;
    }

    /**
     * The holder class defers creating the instance until getInstance first touches it, and class
     * initialization runs that creation once.
     */
    public static class InstanceHolder {
        public static RoomStatistics instance = new RoomStatistics();
    }

    private RoomStatistics() {}

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void putUserBytes(long key, long value) {
        synchronized (lock) {
            userBytesMap.put(key, value);
        }
    }

    public void removeUser(long key, long value) {
        synchronized (lock) {
            userBytesMap.remove(key);
        }
    }

    public void reset() {
        synchronized (lock) {
            userBytesMap.clear();
        }
        videoFrameCount.set(0);
        statsMode.set(8);
        // lastUpdateTime is left as it was, so a getStatistic call within a second of the previous
        // build returns this empty snapshot.
        lastStatistic.set(new TXILiveRoomDefine.TXILiveRoomAVStatistic());
    }

    public void setStatsMode(int mode) {
        statsMode.set(mode);
    }

    public TXILiveRoomDefine.TXILiveRoomAVStatistic getStatistic() {
        long now = System.currentTimeMillis();
        // reuse the cached result for one second
        if ((now - lastUpdateTime) < 1000) {
            return lastStatistic.get();
        }

        // The timestamp is taken before building, so a snapshot built at 5000 ms is returned
        // unchanged for calls up to 5999 ms.
        lastUpdateTime = now;
        TXILiveRoomDefine.TXILiveRoomAVStatistic statistic = buildStatistic();
        lastStatistic.set(statistic);

        return statistic;
    }

    private TXILiveRoomDefine.TXILiveRoomAVStatistic buildStatistic() {
        TXILiveRoomDefine.TXILiveRoomAVStatistic statistic = new TXILiveRoomDefine.TXILiveRoomAVStatistic();

        // Local totals come from ByteCounter slots 0, 1 and 2, the same slots StatusBuilder reads
        // for the local user.
        if (statsMode.get() == 1) {
            statistic.audioCapTotalBytes = ByteCounter.getBytes(0);
            statistic.audioEncTotalBytes = ByteCounter.getBytes(1);
            statistic.videoEncTotalBytes = ByteCounter.getBytes(2);
            statistic.videoEncFrameTotalCount = videoFrameCount.get();

            TXILiveRoomDefine.TXILiveRoomAVStatistic.TXUserAVStatistic userStatistic = new TXILiveRoomDefine.TXILiveRoomAVStatistic.TXUserAVStatistic();
            userStatistic.userId = userId;
            userStatistic.videoTotalBytes = TXCStatus.a("18446744073709551615", 12007);
            userStatistic.audioTotalBytes = TXCStatus.a("18446744073709551615", 12006);

            statistic.userAVStatistics.add(userStatistic);
        }

        // The loop runs under the same lock as put, remove and clear; changing a HashMap while
        // iterating its key set would throw ConcurrentModificationException.
        synchronized (lock) {
            Set<Long> keys = userBytesMap.keySet();

            for (long key : keys) {
                TXILiveRoomDefine.TXILiveRoomAVStatistic.TXUserAVStatistic userStatistic = new TXILiveRoomDefine.TXILiveRoomAVStatistic.TXUserAVStatistic();
                userStatistic.userId = key;
                // The mapped value, turned into a string, is the lookup key, while the map key is
                // only reported as the user id.
                userStatistic.audioTotalBytes = TXCStatus.c("" + String.valueOf(userBytesMap.get(key)), 16006);
                userStatistic.videoTotalBytes = TXCStatus.c("" + String.valueOf(userBytesMap.get(key)), 16005);

                statistic.userAVStatistics.add(userStatistic);
            }
        }

        return statistic;
    }

    public void incrementFrameCount() {
        videoFrameCount.incrementAndGet();
    }
}
