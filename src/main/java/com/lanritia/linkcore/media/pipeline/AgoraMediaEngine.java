package com.lanritia.linkcore.media.pipeline;

import com.talvetra.medialog.d_2;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.lanritia.linkcore.config.LinkConfig;
import com.lanritia.linkcore.media.callback.RtcCallbackAdapter;
import com.dorviria.piplineext.e_2;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.b.b.a_2;

/**
 * 声网音视频流管线
 */
public class AgoraMediaEngine extends BaseMediaEngine {

    public AgoraMediaEngine(MomoPipelineModuleRegister register, RtcCallbackAdapter callback, d_2 logger) {
        super(register, callback, logger);
    }

    @Override
    protected void initPipeline() {
        super.initPipeline();
        if (pipeline == null) {
            // The RTMP URL is passed as the business id when the pipeline is created.
            pipeline = createPipeline(register, LinkConfig.getInstance().getEffectiveRtmpUrl());
        }
    }

    private a_2 createPipeline(MomoPipelineModuleRegister register, String bizId) {
        // Returns null without a register. In that case the engine stays without a pipeline and
        // most calls do nothing.
        synchronized (lock) {
            return register != null ? register.a(MomoPipelineModuleRegister.LinkType.AGORALINK, bizId, logger) : null;
        }
    }


    @Override
    public void configure() {
        pipeline.f(LinkConfig.getInstance().getEffectiveRtcUrl());
        // Audio mode selects volume level 2 and video mode level 1.
        if (LinkConfig.getInstance().isAudio()) {
            pipeline.k(true);
            setVolume(2);
        } else {
            pipeline.k(false);
            setVolume(1);
        }
        pipeline.s(true);
        setAudioMode(LinkConfig.getInstance().getFpsMode());
        setEffectEnabled(LinkConfig.getInstance().getOrientation(), LinkConfig.getInstance().isLocalMuted());
        setVideoFilter((com.core.glcore.d.a_2) callback);
        setEventHandler((MRtcEventHandler) callback);
        // 400 and 3 pass the non-negative check in setAudioHandler, so the handler is also
        // registered.
        setAudioHandler(callback, 400, 3);
        pipeline.b(LinkConfig.getInstance().getRole());
        pipeline.a((MRtcChannelHandler) callback);
        pipeline.a((e_2) callback);
        pipeline.k();
        pipeline.v(false);
        pipeline.n(false);
        pipeline.q(LinkConfig.getInstance().isAudio());
    }

    @Override
    public void start() {
        if (pipeline != null) pipeline.n();
    }

    @Override
    public void stop() {
        if (pipeline != null) pipeline.o();
    }

    @Override
    public void releasePipeline() {
        if (pipeline != null) {
            pipeline.m();
            if (register != null) {
                register.a(pipeline);
            }
        }
    }

    @Override
    public void destroy() {
        // Clears the pipeline under the lock, so later calls through the null checks do nothing.
        synchronized (lock) {
            if (pipeline != null) {
                pipeline.s();
                pipeline = null;
            }
        }
    }

    /**
     * 返回当前管线
     */
    public a_2 getPipeline() {
        return pipeline;
    }

    /**
     * 获取音量值
     */
    @Override
    public int getVolumeLevel(int session) {
        if (pipeline != null) {
            return pipeline.c(session);
        }
        return -1;
    }

    @Override
    public void setMusicVolume(float progress) {
        if (pipeline != null) {
            pipeline.a(progress);
        }
    }

    @Override
    public void setPlaybackEnabled(boolean localPlayback) {
        if (pipeline != null) {
            pipeline.e(localPlayback);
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
        if (pipeline != null) {
            pipeline.q(remoteMute);
        }
    }

    @Override
    public void setHighQuality(boolean value) {
        if (pipeline != null) {
            pipeline.l().setVideoQualityParameters(value);
        }
    }

    @Override
    public void setCustomParams(String userInfo) {
        if (pipeline != null) {
            pipeline.i(userInfo);
        }
    }
}
