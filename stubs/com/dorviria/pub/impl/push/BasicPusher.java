package com.dorviria.pub.impl.push;

import com.dorviria.pub.api.push.Pusher;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;

/**
 * Stand-in for the vendor media pipeline's basic (audio) pusher (the pipeline is not served).
 * It keeps the settings and handlers it is given; prepare, start and stop push nothing, so it
 * never reports that it is streaming and never calls its handlers.
 */
public class BasicPusher implements Pusher {
    protected MRtcEventHandler eventHandler;
    protected MRtcAudioHandler audioHandler;
    protected int sampleRate;
    protected int channels;
    protected boolean audioOnly;
    protected boolean videoCapture;
    protected boolean playbackEnabled = true;
    protected boolean remoteMute;
    protected boolean released;

    public void setEventHandler(MRtcEventHandler handler) {
        this.eventHandler = handler;
    }

    public void setAudioHandler(MRtcAudioHandler handler, int sampleRate, int channels) {
        this.audioHandler = handler;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setVideoCapture(boolean enabled) {
        this.videoCapture = enabled;
    }

    public void setPlaybackEnabled(boolean enabled) {
        this.playbackEnabled = enabled;
    }

    public void setRemoteMute(boolean mute) {
        this.remoteMute = mute;
    }

    public void prepare() {
    }

    public void release() {
        released = true;
    }

    public void destroy() {
        released = true;
        eventHandler = null;
        audioHandler = null;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
