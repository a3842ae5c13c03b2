/*
 * Forwards music playback, volume, mute, loop and audio-format calls to an audio input that the
 * pipeline register creates in the constructor. Construction also installs a type provider and a
 * music-state listener that passes each state code on to the current MusicStatusListener. Every
 * forwarding method checks the wrapper first, so after release they do nothing and
 * getAudioPosition returns 0.
 */
package com.lanritia.linkcore.media.control.audio;

import android.content.Context;

import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;
import com.dorviria.pub.MomoPipelineModuleRegister;

import java.lang.ref.WeakReference;

/**
 * 描述：声音控制触发点
 */
public class AudioControlImpl implements AudioControl {

    // 音频管理
    private ExtAudioWrapper audio;
    /**
     * Held weakly so this object does not keep the Context reachable.
     */
    private WeakReference<Context> contextRef;
    private MusicStatusListener listener;
    private MomoPipelineModuleRegister pipelineRegister;
    /**
     * pipelineRegister must be non-null and must return an audio input, since initAudio uses both
     * at once with no null check.
     */
    public AudioControlImpl(Context context, MomoPipelineModuleRegister pipelineRegister) {
        this.contextRef = new WeakReference<>(context);
        this.pipelineRegister = pipelineRegister;
        initAudio();
    }

    private void initAudio() {
        audio = pipelineRegister.createAudioInput();
        registerCallbacks();
    }

    /**
     * 注册声音监听
     */
    private void registerCallbacks() {

        // The provider reports audio type 0 and ignores start and message events.
        audio.setAudioTypeProvider(new ExtAudioWrapper.AudioTypeProvider() {
            @Override
            public void onStart() {

            }

            @Override
            public void onMessage(String message) {

            }

            @Override
            public int getAudioType() {
                return 0;
            }
        });

        audio.setMusicStateListener(new com.dorviria.pub.api.audio.MusicStateListener() {
            @Override
            public void onMusicState(Object o, int i, int i1) {
                // The listener is read when the event fires, so it may be set before or after
                // construction; only the second int is passed on, and events with no listener are
                // dropped.
                if (listener != null) {
                    listener.onMusicStatusChanged(i);
                }
            }
        });
    }

    @Override
    public void setMusicListener(MusicStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Nulling the field makes later calls, including a second release, do nothing.
     */
    public void release() {
        if (audio != null) {
            audio.release();
            audio = null;
        }
    }
    public ExtAudioWrapper getAudio() {
        return audio;
    }

    public void setMicMuted(boolean isMuted) {
        if (audio != null) {
            audio.setMicMuted(isMuted);
        }
    }

    public void setMusicVolume(float volume) {
        if (audio != null) {
            audio.setMusicVolume(volume);
        }
    }

    public void setVoiceVolume(float weights) {
        if (audio != null) {
            audio.setVoiceVolume(weights);
        }
    }

    @Override
    public void setReverb(int type) {


    }

    public void playMusic(String song) {
        if (audio != null) {
            audio.playMusic(song);
        }
    }

    public void pauseAudio() {
        if (audio != null) {
            audio.pauseMusic();
        }
    }

    public void resumeAudio() {
        if (audio != null) {
            audio.resumeMusic();
        }
    }

    public void seekAudio(long time) {
        if (audio != null) {
            audio.seekMusic(time);
        }
    }

    public void stopAudio() {
        if (audio != null) {
            audio.stopMusic();
        }
    }

    @Override
    public long getAudioPosition() {
        if (audio != null) {
            return audio.getMusicPosition();
        }
        return 0;
    }

    public void setSingleLoop(int count) {
        if (audio != null) {
            // 0 turns single loop off; any other count, negative included, turns it on and is
            // passed along, so 3 gives setSingleLoop(3, true).
            boolean isSingleLoop = (count == 0) ? false : true;
            audio.setSingleLoop(count, isSingleLoop);
        }
    }

    public void releaseAudio() {
        if (audio != null) {
            // Releases only the music; the wrapper itself is kept, unlike release.
            audio.releaseMusic();
        }
    }

    @Override
    public void setAudioParams(int sampleRate, int channel, float paramFloat) {
        if (audio != null) {
            // Arguments are forwarded unchanged and in the same order.
            audio.setAudioParams(sampleRate, channel, paramFloat);
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (audio != null) {
            audio.setMute(isMute);
        }
    }

    @Override
    public boolean prepareMix(int mixId, String mixPath, int mixDelay, double mixWeights, double voiceDelay, boolean enabled, double voiceEffects) {
        return false;
    }
}
