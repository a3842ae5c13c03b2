/*
 * Interface grouping the controls of a live media player: attaching an ijkMediaStreamer, opening a
 * stream, binding views, tuning bitrate, speed, mute, crop and audio weights, sending events and
 * data, and starting, stopping and releasing. The implementation lives elsewhere, so only the
 * signatures define the contract.
 */
package com.talvetra.momomedia.livemedia;

import android.view.SurfaceView;
import android.view.TextureView;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.dorviria.piplineext.AudioStats;
import com.dorviria.piplineext.PipelineEventListener;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public interface LivePlayerControl {
    void attachStreamer(ijkMediaStreamer streamer, int width, int height);

    void openStream(String url, long streamId, int type);

    void setBitrate(int bitrate);

    void setEventListener(PipelineEventListener listener);

    void setMute(int index, boolean mute);

    void setPlaybackSpeed(int speed);

    void setStatusListener(AudioStats audioStats);

    void setStreamerOption(ijkMediaStreamer streamer, int option, String value);

    /**
     * The view setters and setDisplayArea take a streamId, so display settings are given per
     * stream, not for the player as a whole.
     */
    void setSurfaceView(long streamId, SurfaceView surfaceView, int width, int height);

    void setTextureView(long streamId, TextureView textureView, int width, int height);

    void start();

    void stop();

    void setAuth(String appId, String userId, String token);

    void setDisplayArea(long streamId, int width, int height, int mode);

    void seekTo(long position, int flag);

    void setProgress(long position, int flag);

    void setAudioVolumeWeights(AudioVolumeWeight[] weights, int count);

    void setCropRegion(int index, int x, int y, int width, int height);

    void sendEvent(String event, long streamId, int type);

    void sendData(int type, int length, byte[] data);

    void setOption(int option, boolean enabled);

    void release();
}
