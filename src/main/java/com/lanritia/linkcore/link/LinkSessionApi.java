package com.lanritia.linkcore.link;

import com.lanritia.linkcore.im.impb.dispatch.LinkCallback;
import com.lanritia.linkcore.media.controller.MediaController;

/**
 * What the room code asks of a link session: publishing, the audio mode, leaving the mic, and the
 * media controller it owns.
 */
public interface LinkSessionApi {
    void resumePublish();

    void setAudioMode(int type);

    boolean isImEnabled();

    void attachMediaSession();

    int closeLink(LinkCallback linkCallback);

    void releaseLink();

    void detachMedia();

    void onUserOffline();

    void onUserOnline();

    /**
     * The session owns this controller; callers get it from here rather than creating their own.
     */
    MediaController getMediaSession();
}
