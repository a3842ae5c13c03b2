package com.dorviria.piplineext;

/**
 * Statistics of the local outgoing stream, as the pipeline reports them: frames per second sent
 * and the bitrate in kbps.
 */
public class AudioStats {
    /**
     * Fields stay zero until a pipeline report fills them.
     */
    public int sentFrameRate;
    public int fps;
    public int bitrate;
}
