package com.dorviria.pipline.MomoInterface.source;

public interface AdvancedBeautyControl extends BeautyControl {
    /**
     * The processor type is named by the image processing library as it stands.
     */
    void setProcessor(project.android.imageprocessing.b.a_2 processor);

    void initialize();

}
