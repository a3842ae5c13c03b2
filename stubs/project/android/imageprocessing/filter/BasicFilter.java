package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Stand-in for AndroidFastImageProcessing's basic filter (a renderer that is both a texture
 * source and target; the library is not served). It filters nothing.
 */
public abstract class BasicFilter extends GLTextureOutputRenderer {
}
