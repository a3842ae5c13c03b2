package tv.danmaku.ijk.media.player;

/**
 * All the state changes of a player in one callback.
 */
public interface OnPlayerStateCallback {
    /**
     * IjkMediaPlayer takes no OnPlayerStateCallback; it sets one listener per event instead.
     */
    void onPrepared(IMediaPlayer mp);

    void onCompletion(IMediaPlayer mp);

    void onBufferingUpdate(IMediaPlayer mp, int percent);

    void onSeekComplete(IMediaPlayer mp);

    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);

    boolean onInfo(IMediaPlayer mp, int what, int extra);

    void onVideoMediacodecChanged(IMediaPlayer mp, int mediacodec);
}
