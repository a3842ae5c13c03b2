/*
 * Runs media through a BasicPusher stored in basicPipeline instead of an RtcPusher. pipeline stays
 * null, so the inherited controls that forward to it do nothing. The constructor path creates the
 * pusher through initPipeline. configure attaches the callback and the audio-only flag before
 * prepare and turns capture off after it. releasePipeline hands the pusher back to the register,
 * and destroy clears it under the shared lock.
 */
package com.lanritia.linkcore.media.pipeline;

import com.talvetra.medialog.LogEvent;
import com.lanritia.linkcore.config.LinkConfig;
import com.lanritia.linkcore.media.callback.RtcCallbackAdapter;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.impl.push.BasicPusher;

/**
 * 基础媒体管线
 */
public class BasicMediaEngine extends BaseMediaEngine {

    public BasicMediaEngine(MomoPipelineModuleRegister register, RtcCallbackAdapter callback, LogEvent logger) {
        super(register, callback, logger);
    }

    @Override
    protected void initPipeline() {
        super.initPipeline();
        // Called from the base constructor; a null register leaves basicPipeline null, so
        // configure returns early and the lifecycle calls skip their work.
        if (basicPipeline == null) {
            basicPipeline = createBasicPipeline(register);
        }
    }

    private BasicPusher createBasicPipeline(MomoPipelineModuleRegister register) {
        synchronized (lock) {
            return register != null ? register.createBasicPusher(logger) : null;
        }
    }

    @Override
    public void configure() {
        if (basicPipeline == null) return;
        basicPipeline.setEventHandler(callback);
        // Unlike the RTC engines, the audio-only flag sets no volume or remote mute here.
        basicPipeline.setAudioOnly(LinkConfig.getInstance().isAudio());
        // The event handler and audio-only flag are applied before prepare(); capture is switched
        // off after it.
        basicPipeline.prepare();
        basicPipeline.setVideoCapture(false);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void releasePipeline() {
        // Keeps the reference after release; only destroy clears it.
        if (basicPipeline != null) {
            basicPipeline.release();
            if (register != null) register.releasePusher(basicPipeline);
        }
    }

    @Override
    public void destroy() {
        synchronized (lock) {
            if (basicPipeline != null) {
                basicPipeline.destroy();
                basicPipeline = null;
            }
        }
    }

    @Override
    public void setPlaybackEnabled(boolean localPlayback) {
        if (basicPipeline != null) {
            basicPipeline.setPlaybackEnabled(localPlayback);
        }
    }

    @Override
    public void setLocalMute(boolean localMute) {
        if (pipeline != null) {
            pipeline.setLocalMute(localMute);
        }
    }

    @Override
    public void setPosition(long position, boolean isPvt) {
        if (pipeline != null) {
            pipeline.setPosition(position, isPvt);
        }
    }

    @Override
    public void setRemoteMute(boolean remoteMute) {
        if (basicPipeline != null) {
            basicPipeline.setRemoteMute(remoteMute);
        }
    }


    @Override
    public void setCustomParams(String userInfo) {
    }

    @Override
    public int getVolumeLevel(int session) {
        // Always -1, the same value the RTC engines return when they have no pusher.
        return -1;
    }


    @Override
    public void setHighQuality(boolean value) {
    }

}
