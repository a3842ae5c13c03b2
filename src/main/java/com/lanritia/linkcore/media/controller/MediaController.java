/*
 * Declares the full control surface the manager hands out, merging the media, player callback,
 * player, audio and engine APIs with calls for role, camera, logging, video view, surface and
 * audio effects; DefaultMediaController implements it.
 */
package com.lanritia.linkcore.media.controller;

import com.lanritia.linkcore.media.control.MediaControl;
import com.lanritia.linkcore.media.control.audio.AudioControl;
import com.lanritia.linkcore.media.control.listener.PlayerCallback;
import com.lanritia.linkcore.media.control.player.PlayerControl;
import com.lanritia.linkcore.media.pipeline.MediaEngineApi;

public interface MediaController  extends MediaControl, PlayerCallback, PlayerControl , AudioControl, MediaEngineApi {
    void setLocalAudioMuted(boolean muted);

    /**
     * Switches the link role (1 publisher, 2 audience); a negative result means it failed.
     */
    int changeRole(int role);

    void pauseCamera();

    void stopCamera();

    void setLogConfig(boolean enabled, String path);

    void enableVideo(boolean enabled);

    void setAvFlag(int flag);

    void setAudioProfile(int profile, int scenario);

    /**
     * Convenience overload that passes scenario 0.
     */
    default void setAudioProfile(int profile) {
        setAudioProfile(profile, 0);
    }

    void setLocalVideoView(Object view, String channelName);

    void setSurface(Object surface);

    void clearSurface();

    void clearAudioEffects();
}
