// Stand-in for AOSP's FrameSequence (frameworks/ex/framesequence, not a Maven artifact): decodes
// the first frame of an animated image with BitmapFactory; no further frames.
package android.support.rastermill;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class FrameSequence {
    private final Bitmap firstFrame;

    private FrameSequence(Bitmap firstFrame) {
        this.firstFrame = firstFrame;
    }

    /** The sequence in the stream, or null when the stream holds no image. */
    public static FrameSequence decodeStream(InputStream stream) {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        return bitmap == null ? null : new FrameSequence(bitmap);
    }

    Bitmap getFirstFrame() {
        return firstFrame;
    }
}
