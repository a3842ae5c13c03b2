package com.dorviria.pub.api.pipeline;

import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;

import tv.danmaku.ijk.media.player.OnPlayerStateCallback;

/**
 * Stand-in for the vendor media pipeline's player renderer type (the pipeline is not served): a
 * player that the module register hands out and the link's player control drives.
 */
public interface PlayerRenderer {
    void setDataSource(Object source);

    void setAudioSource(ExtAudioWrapper audio);

    void setAudioFormat(int sampleRate, int channels, int bytesPerSample);

    void startRendering(Object source);

    void play();

    void pause();

    void stop();

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    void setLooping(boolean looping);

    void setChannel(int channel);

    void setVolume(float volume);

    void setStateCallback(OnPlayerStateCallback callback);

    void stopRendering();
}
