/*
 * Drives one RtcPusher created for the TXLINK link type. Construction reaches initPipeline through
 * the base constructor, which requests the pusher from the register. configure then applies
 * LinkConfig settings and attaches the shared callback object as filter, event, audio, channel and
 * extension handler before prepare. start and stop forward to startPush and stopPush,
 * releasePipeline hands the pusher back, and destroy nulls it under the shared lock. Every
 * delegating method tolerates a missing pusher by doing nothing or returning -1.
 */
package com.lanritia.linkcore.media.pipeline;

import com.talvetra.medialog.LogEvent;
import com.talvetra.mediacore.coninf.MRtcChannelHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.lanritia.linkcore.config.LinkConfig;
import com.lanritia.linkcore.media.callback.RtcCallbackAdapter;
import com.dorviria.piplineext.ExtEventListener;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.impl.push.RtcPusher;

/**
 * 腾讯云音视频流管线
 */
public class TxMediaEngine extends BaseMediaEngine {

    public TxMediaEngine(MomoPipelineModuleRegister register, RtcCallbackAdapter callback, LogEvent logger) {
        super(register, callback, logger);
    }

    @Override
    protected void initPipeline() {
        super.initPipeline();
        // Runs during base construction; the null check prevents replacing a pusher if the hook
        // runs again.
        if (pipeline == null) {
            // The effective RTMP URL is passed as bizId; without a register the pusher stays null
            // and configure returns at once.
            pipeline = createTxPipeline(register, LinkConfig.getInstance().getEffectiveRtmpUrl());
        }
    }

    private RtcPusher createTxPipeline(MomoPipelineModuleRegister register, String bizId) {
        synchronized (lock) {
            // Synchronized with destroy on the same lock.
            return register != null ? register.createRtcPusher(MomoPipelineModuleRegister.LinkType.TXLINK, bizId, logger) : null;
        }
    }

    @Override
    public void configure() {
        if (pipeline == null) return;
        // The effective RTC URL is the channel key and must be in place before prepare().
        pipeline.setChannelKey(LinkConfig.getInstance().getEffectiveRtcUrl());
        // Audio-only links get volume 2 and others 1; the same flag later drives remote mute.
        if (LinkConfig.getInstance().isAudio()) {
            pipeline.setAudioOnly(true);
            setVolume(2);
        } else {
            pipeline.setAudioOnly(false);
            setVolume(1);
        }
        pipeline.setStatsEnabled(true);
        setAudioMode(LinkConfig.getInstance().getFpsMode());
        // Orientation serves as the effect type, so -1 skips the call, and isLocalMuted is the
        // enable flag.
        setEffectEnabled(LinkConfig.getInstance().getOrientation(), LinkConfig.getInstance().isLocalMuted());
        setVideoFilter(callback);
        // If the callback object lacks these interfaces, the casts throw ClassCastException at
        // runtime.
        setEventHandler((MRtcEventHandler) callback);
        setAudioHandler(callback, 400, 3);
        pipeline.setRole(LinkConfig.getInstance().getRole());
        pipeline.setChannelHandler((MRtcChannelHandler) callback);
        pipeline.setExtEventListener((ExtEventListener) callback);
        // Capture, playback and remote mute are changed only after prepare(), once all listeners
        // are attached.
        pipeline.prepare();
        pipeline.setVideoCapture(false);
        pipeline.setPlaybackEnabled(false);
        pipeline.setRemoteMute(LinkConfig.getInstance().isAudio());
    }

    @Override
    public void start() {
        if (pipeline != null) pipeline.startPush();
    }

    @Override
    public void stop() {
        if (pipeline != null) pipeline.stopPush();
    }

    @Override
    public void releasePipeline() {
        // Release and return to the register leave the field set; a later destroy still calls
        // destroy on the same pusher.
        if (pipeline != null) {
            pipeline.release();
            if (register != null) {
                register.releasePusher(pipeline);
            }
        }
    }

    @Override
    public void destroy() {
        // Clearing the field under the lock turns every delegating method into a no-op.
        synchronized (lock) {
            if (pipeline != null) {
                pipeline.destroy();
                pipeline = null;
            }
        }
    }

    /**
     * 获取音量值
     */
    @Override
    public int getVolumeLevel(int session) {
        if (pipeline != null) {
            return pipeline.getVolumeLevel(session);
        }
        // -1 stands for no pusher.
        return -1;
    }


    @Override
    public void setMusicVolume(float progress) {
        if (pipeline != null) {
            pipeline.setMusicVolume(progress);
        }
    }

    @Override
    public void setCustomParams(String userInfo) {
        if (pipeline != null) {
            pipeline.setCustomParams(userInfo);
        }
    }

    @Override
    public void setPlaybackEnabled(boolean localPlayback) {
        if (pipeline != null) {
            pipeline.setLocalPlayback(localPlayback);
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
        if (pipeline != null) {
            pipeline.setRemoteMute(remoteMute);
        }
    }

    @Override
    public void setHighQuality(boolean value) {

    }
}
