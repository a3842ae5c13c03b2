package com.lanritia.linkcore.media.control.audio;

import android.content.Context;

import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;
import com.dorviria.piplinemomoext.input.audio.e_2;
import com.dorviria.pub.MomoPipelineModuleRegister;

import java.lang.ref.WeakReference;

/**
 * 描述：声音控制触发点
 */
public class AudioControlImpl implements AudioControl {

    // 音频管理
    private e_2 audio;
    private WeakReference<Context> contextRef;
    private MusicStatusListener listener;
    private MomoPipelineModuleRegister pipelineRegister;
    public AudioControlImpl(Context context, MomoPipelineModuleRegister pipelineRegister) {
        this.contextRef = new WeakReference<>(context);
        this.pipelineRegister = pipelineRegister;
        initAudio();
    }

    /**
     * Audio comes from the register once, at construction; after release it stays null and every
     * call is a no-op.
     */
    private void initAudio() {
        audio = pipelineRegister.d();
        registerCallbacks();
    }

    /**
     * 注册声音监听
     */
    private void registerCallbacks() {

        audio.a(new ExtAudioWrapper.a_2() {
            @Override
            public void a() {

            }

            @Override
            public void a(String message) {

            }

            @Override
            public int b() {
                return 0;
            }
        });

        // Only the second callback argument is passed on as the status; the other values are
        // dropped.
        audio.a(new com.dorviria.pipline.d.a.a_2.b_2() {
            @Override
            public void a(Object o, int i, int i1) {
                // The listener is read at callback time, so one set later still gets events, and
                // none are reported while it is null.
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
     * release nulls the audio, so later calls do nothing; releaseAudio keeps it and can be called
     * repeatedly.
     */
    public void release() {
        if (audio != null) {
            audio.b();
            audio = null;
        }
    }
    public e_2 getAudio() {
        return audio;
    }

    public void setMicMuted(boolean isMuted) {
        if (audio != null) {
            audio.d(isMuted);
        }
    }

    public void setMusicVolume(float volume) {
        if (audio != null) {
            audio.a(volume);
        }
    }

    public void setVoiceVolume(float weights) {
        if (audio != null) {
            audio.b(weights);
        }
    }

    @Override
    public void setReverb(int type) {


    }

    public void playMusic(String song) {
        if (audio != null) {
            audio.a(song);
        }
    }

    public void pauseAudio() {
        if (audio != null) {
            audio.f();
        }
    }

    public void resumeAudio() {
        if (audio != null) {
            audio.e();
        }
    }

    public void seekAudio(long time) {
        if (audio != null) {
            audio.a(time);
        }
    }

    public void stopAudio() {
        if (audio != null) {
            audio.a();
        }
    }

    @Override
    public long getAudioPosition() {
        if (audio != null) {
            return audio.c();
        }
        return 0;
    }

    public void setSingleLoop(int count) {
        if (audio != null) {
            // A count of 0 turns single looping off; any other value, negative included, turns it
            // on with that count.
            boolean isSingleLoop = (count == 0) ? false : true;
            audio.c(count, isSingleLoop);
        }
    }

    public void releaseAudio() {
        if (audio != null) {
            audio.h();
        }
    }

    @Override
    public void setAudioParams(int sampleRate, int channel, float paramFloat) {
        if (audio != null) {
            audio.a(sampleRate, channel, paramFloat);
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (audio != null) {
            audio.a(isMute);
        }
    }

    @Override
    public boolean prepareMix(int mixId, String mixPath, int mixDelay, double mixWeights, double voiceDelay, boolean enabled, double voiceEffects) {
        return false;
    }
}
