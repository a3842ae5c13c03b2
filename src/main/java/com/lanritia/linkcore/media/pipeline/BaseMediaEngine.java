package com.lanritia.linkcore.media.pipeline;

import com.talvetra.medialog.d_2;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.lanritia.linkcore.media.callback.RtcCallbackAdapter;
import com.lanritia.linkcore.media.control.audio.AudioControl;
import com.lanritia.linkcore.media.control.audio.MusicStatusListener;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.b.b.a_2;
import com.dorviria.pub.b.b.b_2;

/**
 * 媒体引擎基类，统一音视频控制接口。
 */
public abstract class BaseMediaEngine implements AudioControl, MediaEngineApi {

    /**
     * Created by the subclass in initPipeline(). It stays null for BasicMediaEngine, so every
     * method that uses it does nothing there.
     */
    protected a_2 pipeline;
    /**
     * Only BasicMediaEngine fills this. setAudioHandler is the one base method that also forwards
     * to it.
     */
    protected b_2 basicPipeline;
    /**
     * Guards creating and destroying the pipelines, so a destroy() cannot run while a pipeline is
     * being created.
     */
    protected final Object lock = new Object();
    protected MusicStatusListener musicListener;
    protected MomoPipelineModuleRegister register;
    protected RtcCallbackAdapter callback;
    protected d_2 logger;

    /**
     * Subclass field initializers have not run when initPipeline() is called here. Pipeline
     * creation may only use the register and logger set just above.
     */
    public BaseMediaEngine(MomoPipelineModuleRegister register, RtcCallbackAdapter callback, d_2 logger) {
        this.register = register;
        this.callback = callback;
        this.logger = logger;
        // Must come before bindMusicListener(), which only binds when a pipeline already exists.
        initPipeline();
        bindMusicListener();
    }

    /**
     * Status events go to whichever musicListener is set when they arrive, so setMusicListener
     * works before or after binding. No events are forwarded when there is no pipeline.
     */
    private void bindMusicListener() {
        if (pipeline != null) {
            pipeline.a(new com.dorviria.pipline.d.a.a_2.b_2() {
                @Override
                public void a(Object source, int status, int extra) {
                    if (musicListener != null) {
                        musicListener.onMusicStatusChanged(status);
                    }
                }
            });
        }
    }

    @Override
    public void setVolume(int volume) {
        if (pipeline != null) {
            pipeline.d(volume);
        }
    }

    /**
     * 静音
     */
    @Override
    public void setMuted(boolean muted) {
        if (pipeline != null) {
            pipeline.j(muted);
        }
    }

    @Override
    public int switchEarback(boolean earback) {
        if (pipeline != null) {
            return pipeline.m(earback);
        }
        return -1;
    }

    /**
     * 设置生效模式
     *
     * @param type 模式
     */
    public void setAudioMode(int type) {
        if (pipeline != null) {
            pipeline.e(type);
        }
    }

    /**
     * 设置效果
     *
     * @param type   传-1时不做处理
     * @param enable 是否开启
     */
    public void setEffectEnabled(int type, boolean enable) {
        // -1 means "no effect", so the pipeline is not called. Any other value, including other
        // negatives, is passed on.
        if (type != -1 && pipeline != null) {
            pipeline.d(type, enable);
        }
    }

    /**
     * 设置自定义滤镜
     */
    public void setVideoFilter(com.core.glcore.d.a_2 filter) {
        if (pipeline != null) {
            pipeline.a(filter);
        }
    }

    public void setEventHandler(MRtcEventHandler eventHandler) {
        if (pipeline != null) {
            pipeline.a(eventHandler);
        }
    }

    /**
     * The handler is ignored when it is null or when the sample rate or channel count is negative.
     * Zero is accepted.
     */
    public void setAudioHandler(MRtcAudioHandler audioHandler, int sampleRate, int channels) {
        if (audioHandler != null && sampleRate >= 0 && channels >= 0) {
            if (pipeline != null) {
                pipeline.a(audioHandler, sampleRate, channels);
            }
            if (basicPipeline != null) {
                basicPipeline.a(audioHandler, sampleRate, channels);
            }
        }
    }

    @Override
    public void playMusic(String path) {
        if (pipeline != null) {
            pipeline.a(path);
        }
    }

    @Override
    public void pauseAudio() {
        if (pipeline != null) {
            pipeline.f();
        }
    }

    @Override
    public void resumeAudio() {
        if (pipeline != null) {
            pipeline.e();
        }
    }

    @Override
    public void seekAudio(long position) {
        if (pipeline != null) {
            pipeline.a(position);
        }
    }

    @Override
    public void stopAudio() {
        if (pipeline != null) {
            pipeline.a();
        }
    }

    @Override
    public long getAudioPosition() {
        if (pipeline != null) {
            return pipeline.c();
        }
        return 0;
    }

    @Override
    public void setMusicVolume(float progress) {
        if (pipeline != null) {
            pipeline.a(progress);
        }
    }

    @Override
    public void setVoiceVolume(float voice) {
        if (pipeline != null) {
            pipeline.b(voice);
        }
    }

    @Override
    public void setMusicListener(MusicStatusListener listener) {
        this.musicListener = listener;
    }

    @Override
    public void setSingleLoop(int number) {
        if (pipeline != null) {
            boolean loop = number != 0;
            if (number < 5) {
                pipeline.c(number, loop);
            } else if (number <= 9) {
                pipeline.h();
                pipeline.b(false);
                pipeline.a(number, true);
            } else {
                pipeline.c(0, false);
            }
        }
    }

    @Override
    public void releaseAudio() {
        if (pipeline != null) {
            pipeline.h();
        }
    }

    @Override
    public void setAudioParams(int type, int index, float value) {
        if (pipeline != null) {
            pipeline.a(type, index, value);
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (pipeline != null) {
            pipeline.a(mute);
        }
    }

    @Override
    public boolean prepareMix(int type, String path, int loneOrCirculate, double scope, double volume, boolean ear, double isDownload) {
        if (pipeline != null) {
            return pipeline.a(type, path, loneOrCirculate, scope, volume, ear, isDownload);
        }
        return true;
    }

    @Override
    public void setReverb(int effect) {
        if (pipeline != null) {
            pipeline.a(effect);
        }
    }

    @Override
    public void setMusicUrl(String url) {
        if (pipeline != null) {
            pipeline.c(url);
        }
    }

    @Override
    public void playMusic(boolean encrypted, String url) {
        if (pipeline != null) {
            pipeline.a(encrypted, url);
        }
    }

    @Override
    public void setVideoSize(int width, int height) {
        if (pipeline != null) {
            pipeline.b(width, height);
        }
    }

    public void setSpeakerEnabled(boolean speakerVolume) {
        if (pipeline != null) {
            pipeline.d(speakerVolume);
        }
    }

    /**
     * Hook for subclasses to create their pipeline. It is called from the base constructor.
     */
    protected void initPipeline() {
    }

    @Override
    public void destroy() {
    }
}
