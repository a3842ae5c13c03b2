package project.android.imageprocessing.output;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Stand-in for AndroidFastImageProcessing's texture consumer (the target of a filter chain; the
 * library is not served).
 */
public interface GLTextureInputRenderer {
    void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData);
}
