package tv.danmaku.ijk.media.streamer;

/**
 * Stand-in for the vendor's ijk media streamer (the native streaming engine is not served). There
 * is no engine here: a streamer streams nothing; it only keeps the listeners it is given.
 */
public class ijkMediaStreamer {
    private OnErrorListener onErrorListener;
    private OnSurroundMusicStatusListener onSurroundMusicStatusListener;

    public interface OnErrorListener {
        void onError(ijkMediaStreamer streamer, int what, int extra);
    }

    public interface OnSurroundMusicStatusListener {
        void OnSurroundMusicStatus(ijkMediaStreamer streamer, int status, int extra);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnSurroundMusicStatusListener(OnSurroundMusicStatusListener listener) {
        this.onSurroundMusicStatusListener = listener;
    }

    public boolean isStreaming() {
        return false;
    }
}
