package com.dorviria.pub.impl.player;

import com.dorviria.piplineext.media.VideoPlayer;
import com.dorviria.piplinemomoext.input.audio.ExtAudioWrapper;
import com.dorviria.pub.api.pipeline.PlayerRenderer;

import tv.danmaku.ijk.media.player.OnPlayerStateCallback;

/**
 * Stand-in for the vendor media pipeline's player renderer (the pipeline and its renderer are not
 * served). It drives one VideoPlayer; there is no render target, no audio mixing and no channel
 * routing, so the audio input, format and channel are only kept. The duration is unknown (0).
 */
public class PlayerPipeline implements PlayerRenderer {
    private VideoPlayer videoPlayer = new VideoPlayer();
    private ExtAudioWrapper audio;
    private int sampleRate;
    private int channels;
    private int channel;
    private Object renderTarget;

    @Override
    public void setDataSource(Object source) {
        videoPlayer.setDataSource(source);
    }

    @Override
    public void setAudioSource(ExtAudioWrapper audio) {
        this.audio = audio;
    }

    @Override
    public void setAudioFormat(int sampleRate, int channels, int bytesPerSample) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    @Override
    public void startRendering(Object source) {
        this.renderTarget = source;
        videoPlayer.play();
    }

    @Override
    public void play() {
        videoPlayer.play();
    }

    @Override
    public void pause() {
        videoPlayer.pause();
    }

    @Override
    public void stop() {
        videoPlayer.pause();
        videoPlayer.seekTo(0);
    }

    @Override
    public void seekTo(long position) {
        videoPlayer.seekTo(position);
    }

    @Override
    public long getCurrentPosition() {
        return videoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setLooping(boolean looping) {
        videoPlayer.setLooping(looping);
    }

    @Override
    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public void setVolume(float volume) {
        videoPlayer.setVolume(volume);
    }

    @Override
    public void setStateCallback(OnPlayerStateCallback callback) {
        videoPlayer.setStateCallback(callback);
    }

    @Override
    public void stopRendering() {
        renderTarget = null;
        videoPlayer.release();
    }
}
