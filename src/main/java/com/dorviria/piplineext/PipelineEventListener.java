package com.dorviria.piplineext;

/**
 * Statistics of one remote stream, as the pipeline reports them: the sender's uid, video size,
 * delay in ms, frame rate, received bitrate in kbps and packet loss in percent.
 */
public class PipelineEventListener {
    /**
     * Plain fields, one object per report; every value stays zero until set.
     */
    public long uid;
    public int width;
    public int height;
    public int delay;
    public int frameRate;
    public int fps;
    public int rxBitrate;
    public int bitrate;
    public int packetLossRate;
}
