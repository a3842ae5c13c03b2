package tv.danmaku.ijk.media.player;

/**
 * A media player as the app drives it, with the listeners it reports through.
 */
public interface IMediaPlayer {
    /** The address of the media server that the player is connected to, or "" when unknown. */
    String getServerIpAddr();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        /**
         * IjkMediaPlayer always passes 1 and 1 for sarNum and sarDen.
         */
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        /**
         * Returning true marks the error handled; false lets the player go on as if it were not.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
