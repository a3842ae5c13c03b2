package project.android.imageprocessing;

/**
 * Stand-in for the GL renderer base of the vendor's modified AndroidFastImageProcessing library
 * (package project.android.imageprocessing, not served). There is no GL renderer here: the type
 * only lets the pipeline's interfaces name their processors.
 */
public abstract class GLRenderer {
}
