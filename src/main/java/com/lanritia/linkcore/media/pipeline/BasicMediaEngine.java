package com.lanritia.linkcore.media.pipeline;

import com.talvetra.medialog.d_2;
import com.lanritia.linkcore.config.LinkConfig;
import com.lanritia.linkcore.media.callback.RtcCallbackAdapter;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.b.b.b_2;

/**
 * 基础媒体管线
 */
public class BasicMediaEngine extends BaseMediaEngine {

    public BasicMediaEngine(MomoPipelineModuleRegister register, RtcCallbackAdapter callback, d_2 logger) {
        super(register, callback, logger);
    }

    @Override
    protected void initPipeline() {
        super.initPipeline();
        if (basicPipeline == null) {
            // Only the basic pipeline is created. pipeline stays null, so the base audio and music
            // methods and the setters here that use it do nothing.
            basicPipeline = createBasicPipeline(register);
        }
    }

    private b_2 createBasicPipeline(MomoPipelineModuleRegister register) {
        synchronized (lock) {
            // Returns null without a register.
            return register != null ? register.a(logger) : null;
        }
    }

    @Override
    public void configure() {
        basicPipeline.a(callback);
        basicPipeline.k(LinkConfig.getInstance().isAudio());
        basicPipeline.k();
        basicPipeline.v(false);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void releasePipeline() {
        if (basicPipeline != null) {
            basicPipeline.m();
            if (register != null) register.a(basicPipeline);
        }
    }

    @Override
    public void destroy() {
        synchronized (lock) {
            if (basicPipeline != null) {
                basicPipeline.s();
                basicPipeline = null;
            }
        }
    }

    @Override
    public void setPlaybackEnabled(boolean localPlayback) {
        if (basicPipeline != null) {
            basicPipeline.n(localPlayback);
        }
    }

    @Override
    public void setLocalMute(boolean localMute) {
        if (pipeline != null) {
            pipeline.p(localMute);
        }
    }

    @Override
    public void setPosition(long position, boolean isPvt) {
        if (pipeline != null) {
            pipeline.a(position, isPvt);
        }
    }

    @Override
    public void setRemoteMute(boolean remoteMute) {
        if (basicPipeline != null) {
            basicPipeline.q(remoteMute);
        }
    }


    @Override
    public void setCustomParams(String userInfo) {
    }

    @Override
    public int getVolumeLevel(int session) {
        return -1;
    }


    @Override
    public void setHighQuality(boolean value) {
    }

}
