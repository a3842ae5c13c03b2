/*
 * Holds one range's ends and its fixed length limits for VideoRangeBar. The bar creates it in
 * addRange, moves an end through moveStart or moveEnd while a thumb is dragged, and sets the
 * selected flag when a tap lands inside it. Each move clamps only against the other end as it
 * stands at that moment, so the order of moves decides the result.
 */
package com.talvetra.vchat.feed.videorangebar;

/**
 * One selected time range of a {@link VideoRangeBar}, in milliseconds of the video. Its length stays between the
 * minimum and maximum it was added with, and inside the video.
 */
public class RangeItem {
    private long startTime;
    private long endTime;
    private final long minDuration;
    private final long maxDuration;
    final boolean movable;
    final boolean selectable;
    private boolean selected;

    RangeItem(long startTime, long endTime, long minDuration, long maxDuration, boolean movable, boolean selectable) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        this.movable = movable;
        this.selectable = selectable;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Moves the start to time, kept at least minDuration and at most maxDuration before the end, and not before 0. */
    void moveStart(long time) {
        // Example: end 10000, minDuration 1000, maxDuration 5000, time 2000: 2000 passes the first
        // clamps, then end minus maxDuration raises the start to 5000.
        long start = Math.max(0, Math.min(time, endTime - minDuration));
        startTime = Math.max(start, endTime - maxDuration);
    }

    /** Moves the end to time, kept at least minDuration and at most maxDuration after the start, and inside the video. */
    void moveEnd(long time, long videoDuration) {
        // Example: start 2000, minDuration 1000, maxDuration 5000, video 6000, time 9000: the
        // video's end cuts it to 6000, which is within 2000 + 5000, so the end is 6000.
        long end = Math.min(videoDuration, Math.max(time, startTime + minDuration));
        endTime = Math.min(end, startTime + maxDuration);
    }
}
