package com.talvetra.mediacore.coninf;

/**
 * Stand-in for the vendor media core's RTC event callback (the media engine is not served): the
 * channel, user and stream events that an RTC engine reports.
 */
public interface MRtcEventHandler {
    void onJoinChannelSuccess(String channel, long uid, int elapsed);

    void onJoinChannelfail(String channel, long uid, int elapsed);

    void onRequestChannelKey();

    void onStreamMessage(int uid, int streamId, byte[] data);

    void onStreamMessageError(int uid, int streamId, int error, int missed, int cached);

    void onFirstRemoteVideoDecoded(long uid, int width, int height, int elapsed);

    void onUserOffline(long uid, int reason);

    void onConnectionLost();

    void onAudioMixingFinished();

    void onWarning(int warn);

    void onError(int err);

    void onUserMuteVideo(int uid, boolean muted);

    void onUserMuteAudio(int uid, boolean muted);
}
