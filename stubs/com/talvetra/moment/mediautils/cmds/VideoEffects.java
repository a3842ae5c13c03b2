// Stand-in for the vendor media SDK (com.talvetra.moment, not served by any registry): the video part of an effect command (speed ranges and cuts).
package com.talvetra.moment.mediautils.cmds;

import java.util.Arrays;
import java.util.List;

public class VideoEffects {
    List<TimeRangeScale> timeRangeScales;
    List<VideoCut> videoCuts;

    public void setTimeRangeScales(TimeRangeScale... scales) {
        timeRangeScales = Arrays.asList(scales);
    }

    public void setVideoCuts(VideoCut... cuts) {
        videoCuts = Arrays.asList(cuts);
    }
}
