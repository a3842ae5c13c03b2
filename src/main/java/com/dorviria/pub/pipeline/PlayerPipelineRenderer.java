/*
 * Drives a VideoPlayer from PushStorage that serves as this renderer's pipeline image source. The
 * constructor builds the player from the settings' cache directory and buffer size. Playback
 * methods then forward to the player and become no-ops once stopRendering has released it.
 * Position and duration read as 0 when there is no player.
 */
package com.dorviria.pub.pipeline;

import android.content.Context;

import com.talvetra.medialog.LogEvent;
import com.dorviria.pipline.MomoInterface.MomoPipeline;
import com.dorviria.pipline.MomoInterface.source.ImageSource2;
import com.dorviria.pipline.settings.PipelineSettings;
import com.dorviria.piplineext.PushStorage;
import com.dorviria.piplineext.media.VideoPlayer;
import com.dorviria.piplinemomoext.input.audio.AudioSource;
import com.dorviria.pub.api.pipeline.PlayerRenderer;

import tv.danmaku.ijk.media.player.OnPlayerStateCallback;

public class PlayerPipelineRenderer extends BasePipelineRenderer implements PlayerRenderer {
    VideoPlayer player;
    OnPlayerStateCallback stateCallback;

    public PlayerPipelineRenderer(PipelineSettings config, MomoPipeline pipeline, Context context,
                                  int recordId, boolean withSound, LogEvent analyticsLogEvent) {
        this.config = config;
        this.pipeline = pipeline;
        // config must be non-null here, because its cacheDir and maxBufferSize are read without a
        // check.
        this.player = PushStorage.createPlayer(context, config.cacheDir, this.pipeline.getStats(),
                recordId, withSound, analyticsLogEvent);
        output = player;
        this.player.setMaxBufferSize(config.maxBufferSize);
        this.pipeline.addImageSource(player);
        this.pipeline.removeImageSource(player);
        if (stateCallback != null) {
            this.player.setStateCallback(stateCallback);
        }
    }

    @Override
    public void setSurfaceSize(int w, int h, int rotation) {
        if (player != null)
            player.setSurfaceSize(w, h, rotation);
    }

    @Override
    public void setAudioSource(AudioSource audiosource) {
        if (player != null)
            player.setAudioSource(audiosource);
    }

    @Override
    public void setVolume(float packer) {
        if (player != null)
            player.setVolume(packer);
    }

    @Override
    public void setStateCallback(OnPlayerStateCallback callback) {
        // The callback is stored even when no player exists, and stopRendering clears it.
        stateCallback = callback;
        if (player != null) {
            player.setStateCallback(callback);
        }
    }

    @Override
    public void play() {
        if (player != null)
            player.play();
    }

    @Override
    public void pause() {
        if (player != null)
            player.pause();
    }


    @Override
    public void seekTo(long packer) {
        if (player != null)
            player.seekTo(packer);
    }

    @Override
    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        // A result of 0 can also mean there is no player, not only a position at the start.
        return 0;
    }

    @Override
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public void stopRendering() {
        // The pipeline context is looked up and released before the player itself is released and
        // the field is cleared. super.stopRendering runs last because it nulls pipeline, which the
        // lookup needs. With no player, only the base fields are cleared.
        if (player != null) {
            pipeline.getContext(player).release();
            player.release();
            stateCallback = null;
            player = null;
        }
        super.stopRendering();
    }

    @Override
    public ImageSource2 getNode() {
        return player;
    }

    @Override
    public void setLooping(boolean looping) {
        if (player != null)
            player.setLooping(looping);
    }

    @Override
    public void setSpeed(int packer) {
        if (player != null)
            player.setSpeed(packer);
    }
}
