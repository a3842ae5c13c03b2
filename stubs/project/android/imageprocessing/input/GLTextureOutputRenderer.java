package project.android.imageprocessing.input;

import project.android.imageprocessing.GLRenderer;

/**
 * Stand-in for AndroidFastImageProcessing's texture-producing renderer (the source of a filter
 * chain; the library is not served). It draws nothing.
 */
public abstract class GLTextureOutputRenderer extends GLRenderer {
}
