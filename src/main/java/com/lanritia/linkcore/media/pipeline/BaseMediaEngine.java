/*
 * Holds the state that every media engine shares: the RtcPusher in pipeline, the BasicPusher in
 * basicPipeline, the register that creates and takes back pushers, the callback and the logger. It
 * forwards the audio, music and video-size controls of AudioControl and MediaEngineApi to
 * pipeline. The constructor stores its arguments, calls the overridable initPipeline hook so a
 * subclass can create its pusher, then binds the music listener, which needs pipeline to exist by
 * then. Almost every method checks pipeline for null first, then either does nothing or returns a
 * default such as -1, 0 or true.
 */
package com.lanritia.linkcore.media.pipeline;

import com.talvetra.medialog.LogEvent;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.lanritia.linkcore.media.callback.RtcCallbackAdapter;
import com.lanritia.linkcore.media.control.audio.AudioControl;
import com.lanritia.linkcore.media.control.audio.MusicStatusListener;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.impl.push.BasicPusher;
import com.dorviria.pub.impl.push.RtcPusher;

/**
 * 媒体引擎基类，统一音视频控制接口。
 */
public abstract class BaseMediaEngine implements AudioControl, MediaEngineApi {

    /**
     * Set by the RTC subclasses in initPipeline; stays null for the basic engine and whenever the
     * register is null.
     */
    protected RtcPusher pipeline;
    /**
     * Only the basic engine sets this; among the helpers here only setAudioHandler forwards to it.
     */
    protected BasicPusher basicPipeline;
    /**
     * Subclasses synchronize pusher creation and destruction on this object. As a field
     * initializer it already exists when the constructor calls initPipeline.
     */
    protected final Object lock = new Object();
    /**
     * Read each time a music event fires, so a listener set after construction still receives
     * events.
     */
    protected MusicStatusListener musicListener;
    protected MomoPipelineModuleRegister register;
    protected RtcCallbackAdapter callback;
    protected LogEvent logger;

    public BaseMediaEngine(MomoPipelineModuleRegister register, RtcCallbackAdapter callback, LogEvent logger) {
        this.register = register;
        this.callback = callback;
        this.logger = logger;
        // Runs before any subclass constructor body, so overrides may rely only on the fields
        // assigned above.
        initPipeline();
        // Must follow initPipeline because it binds only to a pusher that exists at this point; a
        // pusher created later gets no music state listener.
        bindMusicListener();
    }

    private void bindMusicListener() {
        if (pipeline != null) {
            // Forwards only the status code; source and extra are dropped, and events are ignored
            // while no listener is set.
            pipeline.setMusicStateListener(new com.dorviria.pub.api.audio.MusicStateListener() {
                @Override
                public void onMusicState(Object source, int status, int extra) {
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
            pipeline.setVolume(volume);
        }
    }

    /**
     * 静音
     */
    @Override
    public void setMuted(boolean muted) {
        if (pipeline != null) {
            pipeline.setMuted(muted);
        }
    }

    @Override
    public int switchEarback(boolean earback) {
        if (pipeline != null) {
            return pipeline.switchEarback(earback);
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
            pipeline.setAudioMode(type);
        }
    }

    /**
     * 设置效果
     *
     * @param type   传-1时不做处理
     * @param enable 是否开启
     */
    public void setEffectEnabled(int type, boolean enable) {
        // -1 is the no-effect sentinel and skips the call even when a pusher exists.
        if (type != -1 && pipeline != null) {
            pipeline.setEffectEnabled(type, enable);
        }
    }

    /**
     * 设置自定义滤镜
     */
    public void setVideoFilter(com.core.glcore.render.RenderListener filter) {
        if (pipeline != null) {
            pipeline.setVideoFilter(filter);
        }
    }

    public void setEventHandler(MRtcEventHandler eventHandler) {
        if (pipeline != null) {
            pipeline.setEventHandler(eventHandler);
        }
    }

    public void setAudioHandler(MRtcAudioHandler audioHandler, int sampleRate, int channels) {
        // A null handler or a negative sampleRate or channels skips both pushers; otherwise each
        // pusher that exists gets the handler, so configure's (callback, 400, 3) reaches only
        // pipeline in the RTC engines.
        if (audioHandler != null && sampleRate >= 0 && channels >= 0) {
            if (pipeline != null) {
                pipeline.setAudioHandler(audioHandler, sampleRate, channels);
            }
            if (basicPipeline != null) {
                basicPipeline.setAudioHandler(audioHandler, sampleRate, channels);
            }
        }
    }

    @Override
    public void playMusic(String path) {
        if (pipeline != null) {
            pipeline.playMusic(path);
        }
    }

    @Override
    public void pauseAudio() {
        if (pipeline != null) {
            pipeline.pauseMusic();
        }
    }

    @Override
    public void resumeAudio() {
        if (pipeline != null) {
            pipeline.resumeMusic();
        }
    }

    @Override
    public void seekAudio(long position) {
        if (pipeline != null) {
            pipeline.seekMusic(position);
        }
    }

    @Override
    public void stopAudio() {
        if (pipeline != null) {
            pipeline.stopMusic();
        }
    }

    @Override
    public long getAudioPosition() {
        if (pipeline != null) {
            return pipeline.getMusicPosition();
        }
        // Returns 0 when there is no pusher.
        return 0;
    }

    @Override
    public void setMusicVolume(float progress) {
        if (pipeline != null) {
            pipeline.setMusicVolume(progress);
        }
    }

    @Override
    public void setVoiceVolume(float voice) {
        if (pipeline != null) {
            pipeline.setVoiceVolume(voice);
        }
    }

    @Override
    public void setMusicListener(MusicStatusListener listener) {
        this.musicListener = listener;
    }

    @Override
    public void setSingleLoop(int number) {
        if (pipeline != null) {
            // Zero means no loop; any other value, negative ones included, turns looping on.
            boolean loop = number != 0;
            // Values below 5 go straight to setSingleLoop: 3 gives (3, true) and 0 gives (0,
            // false). Values 5 to 9 release and disable the current music before setting a loop
            // count, so 7 sets (7, true). Values of 10 and above fall back to (0, false).
            if (number < 5) {
                pipeline.setSingleLoop(number, loop);
            } else if (number <= 9) {
                pipeline.releaseMusic();
                pipeline.setMusicEnabled(false);
                pipeline.setLoopCount(number, true);
            } else {
                pipeline.setSingleLoop(0, false);
            }
        }
    }

    @Override
    public void releaseAudio() {
        if (pipeline != null) {
            pipeline.releaseMusic();
        }
    }

    @Override
    public void setAudioParams(int type, int index, float value) {
        if (pipeline != null) {
            pipeline.setAudioParams(type, index, value);
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (pipeline != null) {
            pipeline.setMute(mute);
        }
    }

    @Override
    public boolean prepareMix(int type, String path, int loneOrCirculate, double scope, double volume, boolean ear, double isDownload) {
        if (pipeline != null) {
            return pipeline.prepareMix(type, path, loneOrCirculate, scope, volume, ear, isDownload);
        }
        // Returns true when no pusher exists, without preparing anything.
        return true;
    }

    @Override
    public void setReverb(int effect) {
        if (pipeline != null) {
            pipeline.setReverb(effect);
        }
    }

    @Override
    public void setMusicUrl(String url) {
        if (pipeline != null) {
            pipeline.setMusicUrl(url);
        }
    }

    @Override
    public void playMusic(boolean encrypted, String url) {
        if (pipeline != null) {
            pipeline.playMusic(encrypted, url);
        }
    }

    @Override
    public void setVideoSize(int width, int height) {
        if (pipeline != null) {
            pipeline.setVideoSize(width, height);
        }
    }

    public void setRole(int role) {
        if (pipeline != null) {
            pipeline.setRole(role);
        }
    }

    public void setVideoCapture(boolean enabled) {
        if (pipeline != null) {
            pipeline.setVideoCapture(enabled);
        }
    }

    public void setSpeakerEnabled(boolean speakerVolume) {
        if (pipeline != null) {
            pipeline.setSpeakerEnabled(speakerVolume);
        }
    }

    /**
     * Empty hook called from the constructor; subclasses override it to create their pusher.
     */
    protected void initPipeline() {
    }

    /**
     * Empty by default; each subclass overrides it to destroy its pusher and clear the field under
     * the lock.
     */
    @Override
    public void destroy() {
    }
}
