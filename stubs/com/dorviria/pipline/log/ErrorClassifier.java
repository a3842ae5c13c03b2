package com.dorviria.pipline.log;

/**
 * Stand-in for the vendor media pipeline's error classifier (the pipeline is not served). The
 * stand-in pipeline reports its errors with these codes as "what"; classify maps them to the
 * category the link layer reports (0 when the code is none of them).
 */
public final class ErrorClassifier {
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_CAMERA = 2;
    public static final int ERROR_AUDIO = 3;
    public static final int ERROR_VIDEO_CODEC = 4;
    public static final int ERROR_AUDIO_CODEC = 5;

    private ErrorClassifier() {
    }

    public static int classify(int what, int extra) {
        switch (what) {
            case ERROR_NETWORK:
            case ERROR_CAMERA:
            case ERROR_AUDIO:
            case ERROR_VIDEO_CODEC:
            case ERROR_AUDIO_CODEC:
                return what;
            default:
                return 0;
        }
    }
}
