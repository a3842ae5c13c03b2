// Stand-in for the vendor media SDK (com.talvetra.moment, not served by any registry): a time range played at a speed, part of an effect command.
package com.talvetra.moment.mediautils.cmds;

public class TimeRangeScale {
    final long start;
    final long end;
    final float speed;

    public TimeRangeScale(long start, long end, float speed) {
        this.start = start;
        this.end = end;
        this.speed = speed;
    }
}
